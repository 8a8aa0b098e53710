/*
 * Meta entry made of a print name and an optional extra label. read walks the child tags and hands
 * each to readTag, which subclasses can extend; writeToXml emits only the print name inside an
 * MtTxt element.
 */
package com.selravel.jwhelper.library.meta;

import android.text.TextUtils;
import android.util.Log;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetaInfoText implements MetaInfo, WriteToXml, ReadFromXml {

    public String mPrintName;
    public String extraLabel;


    public final void addExtraLabel(String label) {
        // Labels are joined with one space, e.g. "A" then "B" gives "A B".
        if (extraLabel == null) {
            extraLabel = label;
        } else {
            extraLabel = extraLabel + " " + label;
        }
    }

    @Override
    public String getPrintableName() {
        return mPrintName;
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
            // The tag name is taken before readTag runs, since that call may move the parser on.
            String tagName = ((XmlPullParser) reader.mParser).getName();
            if (readTag(reader)) {
                continue;
            }

            Log.e("MetaInfoText", "Unknown tag found, gets ignored "+tagName);
            reader.skip();  // unknown tag gets ignored
        }
    }

    /**
     * Returns true when the tag was consumed; an override must return false for tags it doesn't
     * handle so that read skips them.
     */
    public boolean readTag(ReadXml reader) throws IOException, XmlPullParserException {
        String tagName = ((XmlPullParser) reader.mParser).getName();
        if (tagName.equals("prnt")) {
            mPrintName = ((XmlPullParser) reader.mParser).nextText();
        } else {
             return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "{" + mPrintName + "}";
    }

    @Override
    public boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        writer.appendStartTag("MtTxt"); //NON-NLS
        // String.valueOf turns a null print name into the text "null".
        writer.appendTag("prnt", TextUtils.htmlEncode(String.valueOf(mPrintName))); //NON-NLS
        writer.appendEndTag("MtTxt");
        return true;
    }
}
