/*
 * Defines a placeholder book link that holds only a plain string and has no XML content of its
 * own. Writing produces nothing, and reading skips the element. The no-argument constructor leaves
 * mDummyString null.
 */
package com.selravel.jwhelper.ChapterData;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * Dummy bookLink holding only a plain string
 */
public class BookLinkDummy extends BookLinkBase implements XmlDataChapter.XmlImportExport<BookLinkDummy> {
    protected static final String BASETAG = "dummy";
    protected String mDummyString;

    public BookLinkDummy(String simpleString) {
        super(null);
        mDummyString = simpleString;
    }

    @SuppressWarnings("unused") // mainly for xml creation
    public BookLinkDummy() {
        super(null);
    }

    public String getContentText() {
        return mDummyString;
    }

    @Override
    public String getPrintableDescription(Context context, Locale locale) {
        return "BookLinkDummy";
    }

    @Override
    public boolean equals(BookLink data) {
        // No dummy compares equal to any link, not even to itself.
        return false;
    }

    @Override
    public boolean writeToXml(CacheFileRoutines.TextWriter writer, BookLinkDummy data) throws IOException {
        // nothing to write
        return true;
    }

    /**
     * Advances the parser until nextTag returns an end tag, leaving the parser on it. The data
     * argument is not filled, so mDummyString keeps its constructed value.
     */
    @Override
    public void readFromXml(ReadXML xmlData, BookLinkDummy data) throws IOException, XmlPullParserException {
        // skip entry to end
        while (xmlData.nextTag() != XmlPullParser.END_TAG);
    }
}
