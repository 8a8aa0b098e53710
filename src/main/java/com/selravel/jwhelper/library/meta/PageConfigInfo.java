/*
 * Writes and parses a "pageLayout" XML element that holds an ordered list of page entries for one
 * locale. writeToXml writes nothing and returns false when there are no pages. Otherwise it wraps
 * the output of each page's own writer in start and end tags. read consumes the element from the
 * parser, adds every "page" child as a new entry and skips any other child element.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final public class PageConfigInfo implements WriteToXml, ReadFromXml {
    /**
     * Keeps the pages in document order; read only appends, so reading into a non-empty instance
     * adds to the existing entries.
     */
    final public ArrayList<PageConfigInfo$PageConfig> mPages;
    final public Locale mLocale;

    public PageConfigInfo(Locale locale) {
        mLocale = locale;
        mPages = new ArrayList<>();
    }

    @Override
    public boolean writeToXml(BaseReadXml target) throws UnsupportedEncodingException {
        // Returning before any tag is written means an empty list produces no element at all, not
        // an empty pageLayout.
        if (mPages.size() == 0) {
            return false;
        }
        target.appendStartTag("pageLayout");
        for(int i = 0; i < mPages.size(); i++) {
            mPages.get(i).writeToXml(target);
        }
        target.appendEndTag("pageLayout");

        return true;
    }

    @Override
    public void read(ReadXml reader) throws IOException, XmlPullParserException {
        reader.requireStartTag("pageLayout");
        // Each pass handles one child element; the loop stops as soon as nextTag lands on an end
        // tag instead of a start tag.
        while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
            String name = ((XmlPullParser) reader.mParser).getName();
            if (name.equals("page")) {
                // Each page is constructed with a reference to this parent object before it reads
                // its own content.
                PageConfigInfo$PageConfig page = new PageConfigInfo$PageConfig(this);
                page.read(reader);
                mPages.add(page);
            } else {
                reader.skip();
            }
        }
        reader.requireEndTag("pageLayout");
    }
}
