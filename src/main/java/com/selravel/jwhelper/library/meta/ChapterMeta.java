/*
 * Holds a chapter's print name, book name and internal publication name, read from and written to
 * the XML child tags chPrnt, bk and sbk. getPrintableName picks the best available label, and
 * writeToXml uses that label for chPrnt. After a save and reload, a chapter without a print name
 * therefore carries the upper-cased internal name as its print name.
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
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Meta information of a chapter, it defines the printable name
 */
public final class ChapterMeta implements ReadFromXml, WriteToXml, MetaInfo {

    public String printName;

    public String pubIntName;

    public String bookName;

    @Override
    public final String getPrintableName() {
        // Falls back from printName to the upper-cased pubIntName, e.g. null and "gen" give "GEN";
        // returns null when both are missing.
        if (printName != null)
            return printName;
        if (pubIntName != null)
            return pubIntName.toUpperCase();
        return null;
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        XmlPullParser parser = (XmlPullParser) reader.mParser;
        // Reads child elements until the enclosing end tag; an empty text value is stored as null
        // so that getPrintableName's fallback still applies.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tagName = parser.getName();
            if (tagName.equals("chPrnt")) {
                String text = parser.nextText();
                printName = "".equals(text) ? null : text;
            } else if (tagName.equals("bk")) {
                String text = parser.nextText();
                bookName = "".equals(text) ? null : text;
            } else if (tagName.equals("sbk")) {
                String text = parser.nextText();
                pubIntName = "".equals(text) ? null : text;
            } else {
                Log.e("ChapterMeta", "Unknown tag found " + tagName);
                reader.skip();  // unknown tag gets ignored
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder(getClass().getSimpleName());
        result.append("@").append(hashCode()); //NON-NLS
        // Shows at most the first 10 characters of printName, or "null" when it is unset.
        result.append("{").append(String.format("%.10s", printName)).append("}");
        return result.toString();
    }

    @Override
    public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        boolean hadValue = false;
        ArrayList pendingStartTags = (ArrayList) writer.findLevel;
        if (pendingStartTags == null) {
            pendingStartTags = new ArrayList<>();
            writer.findLevel = pendingStartTags;
        }
        // The meta start tag is queued on the writer's pending list, created on first use, rather
        // than appended directly.
        pendingStartTags.add(writer.makeStartTag("meta", null)); // NON-NLS
        if (pubIntName != null) {
            writer.appendTag("sbk", pubIntName); //NON-NLS
            hadValue = true;
        }
        if (bookName != null) {
            writer.appendTag("bk", bookName); //NON-NLS
            hadValue = true;
        }
        String name = getPrintableName();
        if (name != null) {
            writer.appendTag("chPrnt", TextUtils.htmlEncode(name)); //NON-NLS
            hadValue = true;
        }
        // With no child written, the queued start goes to flushLastStart instead of being closed,
        // and false is returned.
        if (hadValue) {
            writer.appendEndTag("meta");
        } else {
            writer.flushLastStart();
        }
        return hadValue;
    }
}
