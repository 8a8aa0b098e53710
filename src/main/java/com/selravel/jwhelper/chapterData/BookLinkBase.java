/*
 * Shared base for book links that carry a locale. decodeBookLink picks the concrete link class
 * from the current XML tag name. isEqualUntilChapter tells whether two links point at the same
 * chapter while ignoring paragraph details. ParagraphData declares negative sentinel values that
 * paragraph fields hold alongside real paragraph numbers.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public abstract class BookLinkBase implements BookLink, LocaleItem {
	private Locale mLocale;
	/**
	 * The sentinels are negative, so they cannot clash with real paragraph numbers. BookLinkBible
	 * treats UNLIMITED as an open end and reports nothing as included when the start is UNDEFINED.
	 */
	public interface ParagraphData {
		public static final int PARAGRAPHINDEX_UNDEFINED = -3;
		public static final int PARAGRAPHINDEX_UNLIMITED = -2;
		int getStartParagraph();
		int getEndParagraph();
	}
	/**
	 * create empty base object
	 */
	public BookLinkBase() {}
	
	public BookLinkBase(Locale locale) {
		mLocale = locale;
	}
	
	@Override
	public Locale getLocale() {
		return mLocale;
	}
	public void setLocale(Locale locale) {
		mLocale = locale;
	}
	
	/**
	 * Dispatches on the parser's current tag without advancing; BookLinkBible's constructor then
	 * requires and reads that element itself. Any tag other than the two handled ones throws
	 * IllegalStateException, not XmlPullParserException.
	 */
	public static BookLink decodeBookLink(ReadXML xmlSource) throws IOException, XmlPullParserException {
		BookLink link;
		String bookLinkTag = xmlSource.getTagName();
		if (bookLinkTag.equals(BookLinkBible.BASETAG)) {
			link = new BookLinkBible(xmlSource);
		}
		else if (bookLinkTag.equals("citate")) {
			link = new BookLinkPublicationCitate(xmlSource);
		}
		else {
			throw new IllegalStateException("Not implemented "+bookLinkTag);
		}
		return link;
	}
	
    public static boolean isEqualUntilChapter(BookLink latBookLink, BookLink newBookLink) {
    	Debug.print("Booklink equals "+ latBookLink+" --- "+ newBookLink);
        // Both links must be LocaleItems with equal locales. If both are key links, only the key
        // comparison decides and the chapter-key branch is never reached. Any other pairing
        // returns false.
        if (latBookLink instanceof LocaleItem && newBookLink instanceof LocaleItem) {
            if (!((LocaleItem)latBookLink).getLocale().equals(((LocaleItem)newBookLink).getLocale())) {
            	return false;
            }
            // The ident key is compared up to its "#", the book and chapters. For bible links the
            // part after it holds the paragraph range, so differing verses still compare as equal.
            if (latBookLink instanceof BookLinkInterfaces.BookLinkKey && newBookLink instanceof BookLinkInterfaces.BookLinkKey) {
                // For example, 999901003003#h=5:0-8:0 and 999901003003#h=1:0-2:0 compare as equal.
                return ((BookLinkInterfaces.BookLinkKey)latBookLink).getBookLinkIdentKey().split("#")[0].equals(((BookLinkInterfaces.BookLinkKey)newBookLink).getBookLinkIdentKey().split("#")[0]);
            }
            else if (latBookLink instanceof ChapterIdentificationByKey && newBookLink instanceof ChapterIdentificationByKey
                    && ((ChapterIdentificationByKey)latBookLink).getChapterKey().equals(((ChapterIdentificationByKey)newBookLink).getChapterKey())) {
                return true;
            }
        }
        Debug.print("Booklink equals false");
        return false;
    }
}
