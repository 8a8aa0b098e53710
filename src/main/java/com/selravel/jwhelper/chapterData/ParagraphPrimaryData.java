/*
 * Holds the saved content of one chapter paragraph: its type, paragraph number, an optional link
 * to another paragraph, the plain text and the base styling spans grouped by style id. readFromXml
 * fills an instance from a par element with a cnt child for text and attributes and an stl child
 * for styles. writeToXml emits the same cnt and stl elements, so the two must stay in step.
 * getParagraphTextWithStyling builds a new SpannableStringBuilder on each call and leaves the
 * stored text untouched.
 */
package com.selravel.jwhelper.chapterData;

import android.text.SpannableStringBuilder;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All content data of a chapter paragraph which needs to be saved in a non seperated structure,
 * If user can select text or select a paragraph control, the data of this paragraph must 
 * have a unique id (==paragraph number)
 */
public class ParagraphPrimaryData implements XmlItems$XmlImportExport {
    public int mContentTyp = -1;
    /**
     * -1 means no link, and writeToXml then leaves out the link2 attribute.
     */
    public int mLinked2Paragraph = -1;// parNumber of paragraph, source is reference (ft mark)
    public int mParagraphNumber = -1;
    public Integer FootnoteCount = Integer.valueOf(0);
    
    public SpannableStringBuilder mContentText;
    
    public StylingList mBaseStyleList;
    
    public ParagraphPrimaryData() {
        
    }
    
    public StylingList getBaseStyles(boolean createNew) {
        // With createNew false, a missing list stays null, which getParagraphTextWithStyling
        // relies on to skip styling.
        if (createNew && mBaseStyleList == null) {
            mBaseStyleList = new StylingList();
        }
        return mBaseStyleList;
    }
    
    public String getParagraphText() {
        // Without text the result is an empty string, never null.
        if (mContentText == null) {
            return "";
        }
        
        return mContentText.toString();
    }
    /**
     * Get the paragraph text with its base styling, but without any user style highlighting
     */
    public SpannableStringBuilder getParagraphTextWithStyling() {
        SpannableStringBuilder spanned = new SpannableStringBuilder(getParagraphText());
        StylingList list = getBaseStyles(false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                int style = list.keyAt(i);
                // The key comes from the list itself, so an existing SpanList is returned here.
                SpanList span = list.getStyling(style, false);
                if (span.mSpanList == null) {
                    continue;
                }
                // style -2: superscript with smaller text, other styles: android typeface style
                for (int s = 0; s < span.mSpanList.size(); s = s+2) {
                    int start = 0;
                    int end = 0;
                    try {
                        start = span.mSpanList.get(s).intValue();
                        end = span.mSpanList.get(s+1).intValue();
                        MetricAffectingSpan spanStyle;
                        // Style -2 becomes superscript at 0.6 size; any other key goes straight to
                        // StyleSpan as a Typeface style, e.g. 1 gives bold.
                        if (style == -2) {
                            spanned.setSpan(new SuperscriptSpan(), start, end, 0);
                            spanStyle = new RelativeSizeSpan(0.6f);
                        } else {
                            spanStyle = new StyleSpan(style);
                        }
                        spanned.setSpan(spanStyle, start, end, 0);
                    } catch (IndexOutOfBoundsException e) {
                        Debug.printError(e.getMessage());
                    }
                }
            }
        }
        return spanned;
    }
    
    @Override
    public void readFromXml(ReadXML reader, Object itemToWriteTo) throws IOException, XmlPullParserException {
        final ParagraphPrimaryData data = (ParagraphPrimaryData) itemToWriteTo;
        reader.requireStartTag("par");
        while(reader.nextTag() != XmlPullParser.END_TAG) {
            String tagName = reader.getName();
            if (tagName.equals("cnt")) {
                // Each cnt attribute is optional, and an absent one leaves the field at its
                // current value.
                Integer intValue = reader.getAttributeAsInteger("parTyp");
                if (intValue != null) {
                    data.mContentTyp = intValue.intValue();
                }
                intValue = reader.getAttributeAsInteger("intNum");
                if (intValue != null) {
                    data.mParagraphNumber = intValue.intValue();
                }
                intValue = reader.getAttributeAsInteger("link2");
                if (intValue != null) {
                    data.mLinked2Paragraph = intValue.intValue();
                }
                data.setParagraphText(reader.nextText());
            } else if (tagName.equals("stl")) {
                // Spans are added to the existing base list, or to a new one, which readFromXml
                // fills in place.
                StylingList styleList = data.getBaseStyles(true);
                styleList.readFromXml(reader, styleList);
                data.mBaseStyleList = styleList;
                reader.requireEndTag("stl");
            } else {
                Debug.printError("unknown note tag found, maybe you try to open a publication loaded by a newer app version");
                // Unknown child elements are skipped whole, so the known parts of the file still
                // load.
                reader.skip();
            }
        }
    }
    
    public void setParagraphText(String text) {
        mContentText = new SpannableStringBuilder(text);
    }

    private static String escapeXmlText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        String out = "-";
        if (mContentText != null) {
            int maxLength = 10;
            int length = mContentText.length();
            // Shows at most the first 10 characters, e.g. "In the beginning" becomes "In the beg".
            if (length > maxLength) {
                length = maxLength;
            }
            out = "";
            out += mContentText.subSequence(0, length);
        }
        return getClass().getSimpleName()+"{"+out+"}";
    }

    @Override
    public boolean writeToXml(TextWriter writeTo, Object itemToWrite) throws IOException {
        final ParagraphPrimaryData data = (ParagraphPrimaryData) itemToWrite;
        String linked2Another = "";
        if (data.mLinked2Paragraph != -1) {
            linked2Another = WriteXML.makeAttribute("link2", data.mLinked2Paragraph+"");
        }
        String parNumberString = "";
        // Only numbers above 0 are saved, so a paragraph number of 0 or -1 produces no intNum
        // attribute.
        if (data.mParagraphNumber > 0) {
            parNumberString = WriteXML.makeAttribute("intNum", data.mParagraphNumber+"");
        }
        String contentTypeString = WriteXML.makeAttribute("parTyp", Integer.valueOf(data.mContentTyp).toString());
        // getParagraphText returns "" rather than null, so a cnt element is written in every case.
        if (data.getParagraphText() != null) {
            String paragraphTextSaved = data.getParagraphText();
            // reduce trailing line breaks to a single one
            while (paragraphTextSaved.endsWith("\n\n")) {
                paragraphTextSaved = paragraphTextSaved.substring(0, paragraphTextSaved.length()-1);
            }
            // The text is escaped for &, < and > before it goes between the tags.
            writeTo.append("<cnt "+contentTypeString+parNumberString+linked2Another+">"+escapeXmlText(paragraphTextSaved)+" </cnt>\n"); 
        }
        // Passing true creates an empty list when none exists; an empty list writes nothing, so no
        // stl element appears.
        StylingList list = data.getBaseStyles(true);
        if (list != null) {
            list.writeToXml(writeTo);
        }
        return true;
    }
}
