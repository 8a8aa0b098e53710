/*
 * Year used as a grouping criterion, read from and written to an MtYr element with a single yr
 * child; years sort newest first.
 */
package com.selravel.jwhelper.library.meta;

import android.util.Log;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Grouping criteria, represents a year number
 */
public final class MetaInfoYear implements MetaInfo, WriteToXml, ReadFromXml, Comparable {
    public int mYear;
    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
            String tagName = ((XmlPullParser) reader.mParser).getName();
            switch (tagName) {
                case "yr":
                    // The text must be an integer, otherwise Integer.parseInt throws
                    // NumberFormatException out of read.
                    mYear = Integer.parseInt(((XmlPullParser) reader.mParser).nextText());
                    break;
                default:
                    Log.e("MetaInfoYear", "Unknown tag found, gets ignored " + tagName);
                    reader.skip();  // unknown tag gets ignored
            }
        }
    }

    @Override
    public final String getPrintableName() {
        // An unread year prints as "0", the int default.
        return String.valueOf(mYear);
    }

    @Override
    public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
        writer.appendStartTag("MtYr"); //NON-NLS
        writer.appendTag("yr", String.valueOf(mYear)); //NON-NLS
        writer.appendEndTag("MtYr");
        return true;
    }

    @Override
    public final int compareTo(Object other) {
        // Only a MetaInfoYear can be compared; any other type raises ClassCastException.
        MetaInfoYear that = (MetaInfoYear) other;
        if (this.mYear == that.mYear) {
            return 0;
        }
        // Reversed order: 2021 against 2019 gives -1, so the later year sorts first.
        return this.mYear > that.mYear ? -1 : 1;  // DESCENDING
    }
}
