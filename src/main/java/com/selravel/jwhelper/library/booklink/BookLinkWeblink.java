/*
 * Holds a web link as a locale, an optional printed label and a URL, and converts it to and from a
 * weblnk XML element. writeToXml emits the element only when a URL is present, storing the
 * locale's language as attribute l and HTML-encoding the label and URL as child tags. read parses
 * the same shape back, so both methods must keep the same tag and attribute names.
 */
package com.selravel.jwhelper.library.booklink;

import android.text.TextUtils;
import android.util.Log;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.acra.util.UriUtils$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Link to a web url.
 */
public class BookLinkWeblink implements BookLink, WriteToXml, ReadFromXml {
    public Locale mLocale;
    public String mPrint;
    public String mUrl;

    @Override
    public final Locale getLocale() {
        return mLocale;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final boolean writeToXml(BaseReadXml xmlExport) throws UnsupportedEncodingException {
        if (mUrl != null) {
            // Only the language code is written, e.g. a German locale gives l='de'; read rebuilds
            // the Locale from that code alone, so any country part is lost on a round trip.
            xmlExport.appendStartTag("weblnk", "l='" + mLocale.getLanguage() + "'");
            if (mPrint != null) {
                xmlExport.appendTag("prnt", TextUtils.htmlEncode(mPrint));
            }
            xmlExport.appendTag("url", TextUtils.htmlEncode(mUrl));
            xmlExport.appendEndTag("weblnk");
            return true;
        } else {
            // With no URL, no element is appended at all.
            UriUtils$ThrowHelper.illegalState("No url set!");
            return false;
        }
    }


    @Override
    public final void read(ReadXml xmlReader) throws IOException, XmlPullParserException {
        xmlReader.requireStartTag("weblnk");
        mLocale = new Locale(xmlReader.getAttribute("l"));
        XmlPullParser parser = (XmlPullParser) xmlReader.mParser;
        // Note: It's required to consume all sub-tags of this tag.
        // If you fail to consume a tag, you have to skip it's contents.
        // Otherwise the loop switches to the next event and it breaks.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // prnt and url may come in any order, and a missing one leaves its field unchanged.
            if (name.equals("prnt")) {
                mPrint = parser.nextText();
            } else if (name.equals("url")) {
                mUrl = parser.nextText();
            } else {
                Log.e("BookLinkWeblink", "Unknown tag found, file may be created with newer app version!" + name);
                // Unknown children are skipped rather than rejected, so the remaining known tags
                // still load.
                xmlReader.skip();
            }
        }
    }

    @Override
    public final String toString() {
        return "BookLinkWeblink{" +
                "url='" + mUrl + "'" +
                ", print='" + mPrint + "'" +
                '}';
    }
}
