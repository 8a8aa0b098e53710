/*
 * Holds one paragraph's text, number, type and link number, plus style ranges keyed by style id.
 * read fills the fields from a "par" element's "cnt" attributes and text and hands the "stl"
 * element to TextStylingContainer, and writeToXml emits the same layout.
 * getParagraphTextWithStyling rebuilds spans from the stored start/end pairs on each call without
 * touching mContentText.
 */
package com.selravel.jwhelper.library.container;

import android.text.SpannableStringBuilder;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParagraphMutualData implements WriteToXml, ReadFromXml {
    public SpannableStringBuilder mContentText;
    public int mParagraphNumber;
    public int mLinked2Paragraph;
    public TextStylingContainer mBaseStyleList;
    /**
     * -1 in mContentTyp, mParagraphNumber and mLinked2Paragraph marks a value never set;
     * writeToXml leaves out intNum unless it is above 0, and leaves out link2 when it is -1.
     */
    public int mContentTyp = -1;

    public ParagraphMutualData() {
        this.mLinked2Paragraph = -1;
        this.mParagraphNumber = -1;
    }

    /**
     * Creates the container lazily, so calling this, as writeToXml does, leaves a non-null
     * mBaseStyleList behind even when no styles exist.
     */
    public final TextStylingContainer getBaseStyles() {
        if (this.mBaseStyleList == null) {
            this.mBaseStyleList = new TextStylingContainer();
        }
        return this.mBaseStyleList;
    }

    public final String getParagraphText() {
        SpannableStringBuilder spannableStringBuilder = this.mContentText;
        if (spannableStringBuilder == null) {
            return "";
        }
        return spannableStringBuilder.toString();
    }

    public final SpannableStringBuilder getParagraphTextWithStyling() {
        MetricAffectingSpan span;
        // Built from the plain string, so spans already on mContentText are not carried over.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getParagraphText());
        TextStylingContainer styleList = this.mBaseStyleList;
        if (styleList != null) {
            for (int i = 0; i < styleList.size(); i++) {
                int styleId = styleList.keyAt(i);
                ArrayList arrayList = (ArrayList) styleList.get(styleId);
                if (arrayList != null) {
                    // list holds start/end pairs
                    for (int j = 0; j < arrayList.size(); j += 2) {
                        try {
                            int start = ((Integer) arrayList.get(j)).intValue();
                            int end = ((Integer) arrayList.get(j + 1)).intValue();
                            // Style id -2 becomes superscript plus a RelativeSizeSpan of 0.6;
                            // every other id goes to StyleSpan as a Typeface style, so the pair
                            // [0, 4] under id 1 makes characters 0 to 3 bold.
                            if (styleId == -2) {
                                spannableStringBuilder.setSpan(new SuperscriptSpan(), start, end, 0);
                                span = new RelativeSizeSpan(0.6f);
                            } else {
                                span = new StyleSpan(styleId);
                            }
                            spannableStringBuilder.setSpan(span, start, end, 0);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("TextStylingContainer", "Span position invalid ", e);
                        }
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    @Override // com.selravel.jwhelper.xml.ReadFromXml
    public final void read(ReadXml readXml) throws IOException, XmlPullParserException {
        // Fails unless the parser sits on the "par" start tag; the loop then returns at the
        // matching end tag.
        readXml.requireStartTag("par");
        while (true) {
            XmlPullParser xmlPullParser = (XmlPullParser) readXml.mParser;
            if (xmlPullParser.nextTag() == XmlPullParser.END_TAG) {
                return;
            }
            String name = xmlPullParser.getName();
            if (name.equals("cnt")) {
                this.mContentTyp = readXml.getAttributeAsInteger("parTyp");
                this.mParagraphNumber = readXml.getAttributeAsInteger("intNum");
                this.mLinked2Paragraph = readXml.getAttributeAsInteger("link2");
                // nextText leaves the parser on </cnt>, so the next nextTag moves on to the
                // following sibling.
                this.mContentText = new SpannableStringBuilder(((XmlPullParser) readXml.mParser).nextText());
            } else if (name.equals("stl")) {
                TextStylingContainer baseStyles = getBaseStyles();
                // TextStylingContainer.read returns on </stl>, which requireEndTag then confirms.
                baseStyles.read(readXml);
                this.mBaseStyleList = baseStyles;
                readXml.requireEndTag("stl");
            } else {
                Log.e("ParagraphMutualData", "Unknown tag '" + name + "' found, maybe you try to open a publication loaded by a newer app version");
                readXml.skip();
            }
        }
    }

    @Override
    public final String toString() {
        String preview;
        SpannableStringBuilder spannableStringBuilder = this.mContentText;
        if (spannableStringBuilder != null) {
            int length = spannableStringBuilder.length();
            if (length > 10) {
                length = 10;
            }
            // Shows at most 10 characters, so "Hello wonderful world" appears as
            // ParagraphMutualData{Hello wond}; getSimpleName names the runtime subclass.
            preview = String.valueOf(this.mContentText.subSequence(0, length));
        } else {
            preview = "-";
        }
        return getClass().getSimpleName() + "{" + preview + "}";
    }

    @Override // com.selravel.jwhelper.xml.WriteToXml
    public final boolean writeToXml(BaseReadXml baseReadXml) throws UnsupportedEncodingException {
        baseReadXml.appendStartTag("par");
        String typeAttribute = baseReadXml.makeAttribute("parTyp", String.valueOf(this.mContentTyp));
        String linkAttribute = "";
        String numberAttribute = this.mParagraphNumber > 0 ? baseReadXml.makeAttribute("intNum", String.valueOf(this.mParagraphNumber)) : "";
        if (this.mLinked2Paragraph != -1) {
            linkAttribute = baseReadXml.makeAttribute("link2", String.valueOf(this.mLinked2Paragraph));
        }
        if (getParagraphText() != null) {
            String paragraphText = getParagraphText();
            // Collapses any run of trailing newlines to one: "abc\n\n\n" loses one character per
            // pass and ends as "abc\n".
            while (paragraphText.endsWith("\n\n")) {
                paragraphText = paragraphText.substring(0, paragraphText.length() - 1);
            }
            baseReadXml.appendText(baseReadXml.makeStartTag("cnt", typeAttribute + numberAttribute + linkAttribute) + escapeXmlText(paragraphText) + "</cnt>");
        }
        TextStylingContainer baseStyles = getBaseStyles();
        // getBaseStyles never returns null; an empty container writes nothing because its
        // writeToXml returns early.
        if (baseStyles != null) {
            baseStyles.writeToXml(baseReadXml);
        }
        baseReadXml.appendEndTag("par");
        return true;
    }

    private static String escapeXmlText(String text) {
        // & is replaced first so the entities added for < and > are not escaped again: "a<b & c"
        // becomes "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
