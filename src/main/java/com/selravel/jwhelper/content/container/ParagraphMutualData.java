/*
 * Holds one paragraph's text, type, number and link to another paragraph, plus a
 * TextStylingContainer of style ranges, and converts them to and from a "par" xml element.
 * getParagraphTextWithStyling builds a fresh SpannableStringBuilder from the plain text and
 * applies the stored ranges, so spans already on mContentText are not carried over. writeToXml
 * puts the text in a "cnt" child with the properties as attributes and hands styling to
 * TextStylingContainer; read reverses this.
 */
package com.selravel.jwhelper.content.container;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Combines the contained text (paragraphs) with the @{link TextStylingContainer} to get Spannable String
 *
 */
public class ParagraphMutualData implements XmlItems$WriteToXml, XmlItems$ReadFromXml {

    //VALUES
    public Integer FootnoteCount;

    //CONTENT List
    public SpannableStringBuilder mContentText;
    /**
     * Created lazily by getBaseStyles; while null, getParagraphTextWithStyling applies no spans.
     */
    public TextStylingContainer mBaseStyleList;

    //properties:
    public int mContentTyp = -1;
    /**
     * -1 means no link, and writeToXml then leaves out the link2 attribute.
     */
    public int mLinked2Paragraph = -1;
    /**
     * Written as intNum only when greater than zero, so both 0 and -1 are left out.
     */
    public int mParagraphNumber = -1;

    public ParagraphMutualData() {
        FootnoteCount = 0;
    }

    /**
     * Lazily creates an empty container; writeToXml calls this, so after saving the field is never
     * null.
     */
    public TextStylingContainer getBaseStyles() {
        if(mBaseStyleList == null) {
            mBaseStyleList = new TextStylingContainer();
        }
        return mBaseStyleList;
    }

    public String getParagraphText() {
        return mContentText == null ? "" : mContentText.toString();
    }

    public SpannableStringBuilder getParagraphTextWithStyling() {
        SpannableStringBuilder text = new SpannableStringBuilder(getParagraphText());

        if(mBaseStyleList != null) {
            for(int o = 0; o < mBaseStyleList.size(); o++) {
                int styleId = mBaseStyleList.keyAt(o);
                ArrayList<Integer> ranges = (ArrayList<Integer>) mBaseStyleList.get(styleId);
                if(ranges != null) {
                    // Ranges are flat start/end pairs: [0, 5, 10, 12] gives two spans, over 0-5
                    // and 10-12.
                    for (int i = 0; i < ranges.size(); i += 2) {
                        // An odd-length list or a position past the text end throws
                        // IndexOutOfBoundsException, which is logged so the remaining ranges are
                        // still applied.
                        try {
                            int start = ranges.get(i);
                            int end = ranges.get(i+1);
                            Object spanning;
                            // Style id -2 marks superscript and gets a SuperscriptSpan plus a 60%
                            // RelativeSizeSpan over the same range; any other id goes to StyleSpan
                            // as a Typeface style.
                            if(styleId == -2) { // superscript
                                text.setSpan(new SuperscriptSpan(), start, end, 0);
                                spanning = new RelativeSizeSpan(0.6f);
                            } else {
                                spanning = new StyleSpan(styleId);
                            }
                            text.setSpan(spanning, start, end, 0);
                        } catch (IndexOutOfBoundsException ex) {
                            Debug.printError(ex.getMessage());
                        }
                    }
                }
            }
        }
        return text;
    }

    @Override
    public String toString() {
        String content = "-";
        if (mContentText != null) {
            final int maxLen;
            // Shows at most the first 10 characters, e.g. "ParagraphMutualData{Hello worl}" for
            // "Hello world".
            if (mContentText.length() > 10)
                maxLen = 10;
            else
                maxLen = mContentText.length();
            content = "" + mContentText.subSequence(0, maxLen);
        }
        return getClass().getSimpleName() + "{" + content + "}";
    }

    private static String escapeXmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public boolean writeToXml(WriteXmlImpl xml) throws IOException {
        xml.appendStartTag("par");
        String attr, startTag;
        attr = xml.makeAttribute("parTyp", "" + mContentTyp);
        attr += mParagraphNumber > 0 ? xml.makeAttribute("intNum", "" + mParagraphNumber) : "";
        attr += mLinked2Paragraph != -1 ? xml.makeAttribute("link2", "" + mLinked2Paragraph) : "";
        if (getParagraphText() != null) {
            String text = getParagraphText();
            startTag = xml.makeStartTag("cnt", attr);
            // Trailing blank lines are cut to a single newline: "abc\n\n\n" is stored as "abc\n".
            while (text.endsWith("\n\n")) {
                text = text.substring(0, text.length() - 1);
            }
            // Escaping &, < and > keeps the text valid element content; quotes need no escaping
            // outside attributes.
            xml.appendText(startTag + escapeXmlText(text) + "</cnt>");
        }
        //save styling list:
        TextStylingContainer baseStyles = getBaseStyles();
        if(baseStyles != null) {
            // An empty container writes nothing, so a paragraph without styling gets no "stl"
            // child.
            baseStyles.writeToXml(xml);
        }
        xml.appendEndTag("par");
        return true;
    }

    @Override
    public void read(ReadXML xml) throws IOException, XmlPullParserException {
        String tag;
        xml.requireStartTag("par");
        // Each child of "par" is handled until the closing par tag; "cnt" carries attributes and
        // text, "stl" the styling.
        while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
            tag = xml.mParser.getName();
            if (tag.equals("cnt")) {
                mContentTyp = xml.getAttributeAsInteger("parTyp");
                mParagraphNumber = xml.getAttributeAsInteger("intNum");
                mLinked2Paragraph = xml.getAttributeAsInteger("link2");
                // nextText leaves the parser on the cnt end tag, so the loop's nextTag moves on to
                // the next sibling.
                String str = xml.mParser.nextText();
                mContentText = new SpannableStringBuilder(str);
            } else if (tag.equals("stl")) {
                TextStylingContainer baseStyles = getBaseStyles();
                baseStyles.read(xml);
                mBaseStyleList = baseStyles;
                xml.requireEndTag("stl");
            } else {
                Debug.printError("Unknown tag '" + tag + "' found, maybe you try to open a publication loaded by a newer app version");
                // Unknown elements are skipped whole, so the known parts still load.
                xml.skip();
            }
        }
    }

}
