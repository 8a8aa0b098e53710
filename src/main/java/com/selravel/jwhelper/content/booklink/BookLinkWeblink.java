/*
 * A book link carrying only a URL, an optional print text and a locale. It is stored as a "weblnk"
 * XML element with a language attribute "l" and child tags "prnt" and "url". read fills the fields
 * from a parser positioned on that start tag, and writeToXml emits the same shape.
 */
package com.selravel.jwhelper.content.booklink;

import android.text.TextUtils;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.LocaleItem;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Booklink that only holds a weblink
 *
 */

public class BookLinkWeblink implements BookLink, LocaleItem, XmlItems$WriteToXml, XmlItems$ReadFromXml {
    public String mUrl;
    public String mPrint;
    public Locale mLocale;

    public BookLinkWeblink() {
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public void read(ReadXML reader) throws IOException, XmlPullParserException {
        reader.requireStartTag("weblnk");
        // The locale is rebuilt from the language code alone, matching what writeToXml stores.
        mLocale = new Locale(reader.getAttribute("l"));

        // Each child start tag is handled until the closing weblnk tag; nextText consumes a
        // child's text and its end tag, so the loop can continue.
        while(reader.mParser.nextTag() != XmlPullParser.END_TAG) {
            String name = reader.mParser.getName();
            if(name.equals("prnt")) {
                mPrint = reader.mParser.nextText();
            }
            else if(name.equals("url")) {
                mUrl = reader.mParser.nextText();
            } else {
                // Unknown children are logged and skipped whole, so extra tags do not stop the
                // read.
                Debug.printError("unknown tag found, file may be created with newer app version!" + name);
                reader.skip();
            }
        }
    }

    @Override
    public String toString() {
        return "BookLinkWeblink{" +
                "url='" + mUrl + '\'' +
                ", print='" + mPrint + '\'' +
                '}';
    }

    @Override
    public boolean writeToXml(WriteXmlImpl writer) throws IOException {
        // A missing URL fails the write. mLocale must also be set, since only its language is
        // written and any country part is dropped.
        if(mUrl == null) {
            throw new IOException("No url set!");
        }
        writer.appendStartTag("weblnk", "l='" + mLocale.getLanguage() + "'");

        if(mPrint != null) {
            // Text is HTML-encoded on write; prnt is omitted when null.
            writer.appendTag("prnt", TextUtils.htmlEncode(mPrint));
        }
        writer.appendTag("url", TextUtils.htmlEncode(mUrl));
        writer.appendEndTag("weblnk");
        return true;
    }
}
