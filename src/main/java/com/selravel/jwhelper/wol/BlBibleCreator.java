/*
 * Builds a Bible book link step by step and stores it as a bblLnk element that carries only
 * attributes. The paragraph setters fill the start and end, taking a missing end from the
 * CHAPTER_VERSES table, and isComplete reports whether a book and a start chapter are set.
 * writeToXml and read turn the book, chapter, paragraph and language fields into attributes and
 * back, and read rejects any child element.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.content.booklink.BookLink$ParagraphData;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BlBibleCreator extends BookLinkBible implements BlCreator, XmlItems$WriteToXml, XmlItems$ReadFromXml {

    @Override
    public boolean isComplete() {
        // Book index 0 counts as set, but the start chapter must be at least 1, which matches the
        // mStartChapter - 1 table index used in setEndPar.
        return mBibleBook >= 0 && ((this.mStartChapter) > 0);
    }

    @Override
    public boolean writeToXml(WriteXmlImpl xml) throws IOException {
        // Only the book is checked here, so an unset chapter is written with whatever value is
        // stored; mLocale must be non-null because getLanguage is called on it.
        if (mBibleBook < 0) {
            throw new IllegalStateException("Data incomplete " + mBibleBook);
        }
        String data = "b='" + mBibleBook + "' " +
                "sC='" + mStartChapter + "' " +
                "sP='" + mStartParagraph + "' " +
                "eC='" + mEndChapter + "' " +
                "eP='" + mEndParagraph + "' " +
                "l='" + mLocale.getLanguage() + '\'';
        xml.appendStartTag("bblLnk", data);
        xml.appendEndTag("bblLnk");
        return true;
    }

    @Override
    public void read(ReadXML xmlIn) throws IOException, XmlPullParserException {
        xmlIn.requireStartTag("bblLnk");
        mBibleBook = xmlIn.getAttributeAsInteger("b");
        mStartChapter = xmlIn.getAttributeAsInteger("sC");
        mStartParagraph = xmlIn.getAttributeAsInteger("sP");
        mEndChapter = xmlIn.getAttributeAsInteger("eC");
        mEndParagraph = xmlIn.getAttributeAsInteger("eP");
        // A stored end paragraph of 999 is read back as -2.
        if (mEndParagraph == 999) {
            mEndParagraph = -2;
        }
        mLocale = new Locale(xmlIn.getAttribute("l"));
        // The element holds only attributes, so the next tag must be its end tag, and any child
        // element stops the parse with an exception.
        if (xmlIn.mParser.nextTag() != XmlPullParser.END_TAG) {
            throw new XmlPullParserException("unknown tag found, file may be created with newer app version! " + xmlIn.mParser.getName());
        }
    }

    /**
     * The key can be set only once, and a second call throws even when it passes the same value.
     */
    public void setBibleKey$1(String key) {
        // do not overwrite key
        if (mBibleKey != null) {
            throw new IllegalStateException("No update of bible key allowed!");
        }
        mBibleKey = key;
    }

    public void setEndPar(int parId) {
        // An undefined id makes the end the last verse of the start chapter, so chapter 3 reads
        // CHAPTER_VERSES[book][2]; with no chapter set the end stays -1.
        if (BookLink$ParagraphData.isIdxNotDefined(parId)) {
            // get last id of chapter
            if (mStartChapter > 0) {
                mEndParagraph = CHAPTER_VERSES[mBibleBook][mStartChapter - 1];
            } else {
                // chapter not set yet
                mEndParagraph = -1;
            }
        } else {
            mEndParagraph = parId;
        }
    }

    public void setStartPar(int parId) {
        if (BookLink$ParagraphData.isIdxNotDefined(parId)) {
            // An undefined start id falls back to paragraph 1.
            mStartParagraph = 1; // chapter startid
        } else {
            mStartParagraph = parId;
        }
        // endid may be unset
        if (mEndParagraph <= 0) {
            mEndParagraph = mStartParagraph;
        }
    }

}
