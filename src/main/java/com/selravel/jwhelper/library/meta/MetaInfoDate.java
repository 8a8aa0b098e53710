/*
 * Adds a calendar date to text meta info and carries it through XML. Reading handles the "dt"
 * element itself and passes every other tag to the parent class's reader. Writing emits an "MtDt"
 * element holding the escaped printable name and, when a date is set, that date, both using the
 * yyyyMMdd pattern.
 */
package com.selravel.jwhelper.library.meta;

import android.text.TextUtils;
import android.util.Log;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetaInfoDate extends MetaInfoText {
    /**
     * Null until a dt tag parses successfully; while null, writeToXml leaves out the dt tag.
     */
    public GregorianCalendar date;

    @Override
    public final boolean readTag(ReadXml readXml) throws IOException, XmlPullParserException {
        final String name = ((XmlPullParser) readXml.mParser).getName();
        if (name.equals("dt")) {
            final String dateText = ((XmlPullParser) readXml.mParser).nextText();
            // The string is parsed in the default time zone, so "20100315" becomes midnight on 15
            // March 2010 local time.
            final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            try {
                final GregorianCalendar parsedDate = new GregorianCalendar();
                parsedDate.setTime(dateFormat.parse(dateText));
                date = parsedDate;
            } catch (ParseException e) {
                // A malformed date is logged and leaves date unchanged, yet the tag still counts
                // as handled.
                Log.e("MetaInfoDate", "Exception parsing date string", e);
            }
            return true;
        } else {
            return super.readTag(readXml);
        }
    }

    @Override
    public final boolean writeToXml(BaseReadXml baseReadXml) throws UnsupportedEncodingException {
        baseReadXml.appendStartTag("MtDt");
        // String.valueOf turns a null name into "null" before it is escaped.
        baseReadXml.appendTag("prnt", TextUtils.htmlEncode(String.valueOf(mPrintName)));
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        if (date != null) {
            baseReadXml.appendTag("dt", simpleDateFormat.format(date.getTime()));
        }
        baseReadXml.appendEndTag("MtDt");
        return true;
    }
}
