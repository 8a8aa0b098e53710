/*
 * A list of text highlight settings that paints itself onto a Spannable and round-trips through
 * XML. apply turns each setting into a span over one clamped range. writeToXml emits a par element
 * with one style child per setting, tagged by a numeric id. read parses that id back into a
 * concrete setting class and appends it, so both directions must agree on the ids.
 */
package com.selravel.jwhelper.highlight;

import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;

import com.selravel.jwhelper.highlight.styles.Background;
import com.selravel.jwhelper.highlight.styles.Bold;
import com.selravel.jwhelper.highlight.styles.Foreground;
import com.selravel.jwhelper.highlight.styles.Italic;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.highlight.styles.Underline;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to manage highlighting at one place
 */
public class HlStyling extends ArrayList<TextHlSetting> implements WriteToXml, ReadFromXml, HlMode {

    /**
     * Owner passed in at construction; HlStyleGroup is one such parent.
     */
    public final HlStyling$UserStyleDataParent mParent;
    public String mLabel;

    public HlStyling(HlStyling$UserStyleDataParent parent) {
        mParent = parent;
    }

    /**
     * Applies highlighting from this styling to the text
     * @param text          Text to apply to
     * @param startPos      Start position for this part
     * @param endPos        End position for this part
     */
    public void apply(Spannable text, int startPos, int endPos) {
        ListIterator<TextHlSetting> spanIterator = listIterator();
        while (spanIterator.hasNext()) {
            TextHlSetting nextSetting = spanIterator.next();
            try {
                int txtLengthPos = text.length(); //margin can cause invalid/out of bound values
                // A start past the text end skips this setting, e.g. start 12 on a 10-char text is
                // logged and the loop moves on to the next setting.
                if (startPos > txtLengthPos) {
                    Log.e(getClass().getSimpleName(), "Span starts behind text end! (Start: " + startPos + ", txtLength: " + txtLengthPos);
                    continue;
                }
                // The end is clamped to the text length, e.g. end 15 on a 10-char text becomes 10.
                int realEndPos = endPos > txtLengthPos ? txtLengthPos : endPos;
                // Each setting supplies its own span object on each call.
                Object span = nextSetting.createSpan();
                text.setSpan(span, startPos, realEndPos, 0);
            } catch (IndexOutOfBoundsException e) {
                Log.e(getClass().getSimpleName(), "Spans invalid", e);
            }
        }
    }

    @Override
    public boolean writeToXml(BaseReadXml xmlWriter) throws UnsupportedEncodingException {
        xmlWriter.appendStartTag("par");
        for (int i = 0; i < size(); i++) {
            TextHlSetting span = get(i);
            // The id comes from the setting's class, and read maps only 100 to 104 back to
            // classes, so a new setting type needs a matching case there.
            int id = TextHlSetting.getXmlIdForHlSetting(span.getClass());
            String item = xmlWriter.makeStartTag("style", "id='"+id+"'");
            xmlWriter.appendText(item);
            span.writeValue(xmlWriter);
            xmlWriter.appendEndTag("style");
            if (mLabel != null) {
                // Escaped so the label cannot break the markup; the parser returns the text with
                // entities decoded.
                xmlWriter.appendTag("lbl", TextUtils.htmlEncode(mLabel));
            }
        }
        xmlWriter.appendEndTag("par");
        return true;
    }

    @Override
    public void read(ReadXml reader) throws IOException, XmlPullParserException {
        reader.requireStartTag("par");
        // Reads child tags until the closing par tag; nextTag skips whitespace between elements.
        while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
            String tagName = ((XmlPullParser) reader.mParser).getName();
            if (tagName.equals("style")) {
                // A missing or non-numeric id attribute makes parseInt throw
                // NumberFormatException.
                int styleId = Integer.parseInt(reader.getAttribute("id"));
                ReadFromXml styleItem;
                if (styleId == 100) {
                    styleItem = new Underline();
                } else if (styleId == 101) {
                    styleItem = new Background();
                } else if (styleId == 102) {
                    styleItem = new Foreground();
                } else if (styleId == 103) {
                    styleItem = new Bold();
                } else if (styleId == 104) {
                    styleItem = new Italic();
                } else {
                    // An unknown id aborts the read, and any settings already added stay in the
                    // list.
                    throw new XmlPullParserException("Not implemented for xmlStyleId " + styleId);
                }
                styleItem.read(reader);
                // Appends to the current contents, because read does not clear the list first.
                add((TextHlSetting) styleItem);
            } else if (tagName.equals("lbl")) {
                // nextText leaves the parser on the lbl end tag, which the end-tag check below
                // expects.
                mLabel = ((XmlPullParser) reader.mParser).nextText();
            } else {
                throw new XmlPullParserException("Unknown tag found " + tagName);
            }
            // Confirms each child is closed before the next nextTag, so a nested element fails the
            // read.
            reader.requireEndTag(tagName);
        }
        reader.requireEndTag("par");
    }

    @Override
    public final String toString() {
        // Prefixes the class name to the list form, e.g. "HlStyling[...]".
        return getClass().getSimpleName() + super.toString();
    }
}
