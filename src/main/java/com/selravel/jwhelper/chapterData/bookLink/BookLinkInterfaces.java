package com.selravel.jwhelper.ChapterData.bookLink;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBase;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.XmlDataChapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.WolParser;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ContentChangedNotification;

import java.io.IOException;
import java.util.Locale;

/**
 * Helper for bookLinks and userBookLinks
 */
public class BookLinkInterfaces {

	/**
	 * Tag for user bonus links
	 */
	public static final String BOOKLINK_TAG_USERBONUSLINK = "ubl";

	/**
	 * @return either a {@link BookLinkBible} or {@link BookLinkPublicationCitate}
	 */
	public static BookLink createBookLink(String chapterKey, int paraStart, int paraEnd, Locale language) {
		BookLinkBase result;
		// Bible keys keep the given range unchanged, including equal start and end.
		if (BookLinkBible.isBibleChapterKey(chapterKey)) {
			result = new BookLinkBible (chapterKey, paraStart, paraEnd, language);
		} else {
			// A publication citate needs a non-empty range, so equal bounds are widened by one
			// paragraph: 5..5 becomes 5..6, and the whole-chapter marker -2..-2 becomes -2..-1.
			if (paraEnd == paraStart) {
				paraEnd = paraStart + 1;
			}
			result = new BookLinkPublicationCitate(chapterKey, paraStart, paraEnd, language);
		}
		return result;
	}

	/**
	 * Reads first Chapterident of list
	 */
	public static BookLink createBookLinkToWholeChapter(InternalNameListener.ChapterIdentList chapterIdentList) {
		// Only the first entry is used; the rest of the list is ignored.
		return createBookLinkToWholeChapter(chapterIdentList.getChapterIdentAt(0));
	}

	/**
	 * Creating a link to whole chapter with prefilled name (if available in DataItem)
	 *
	 * @param chapterIdent
	 * @return {@link BookLinkBible} or {@link com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate}
	 */
	public static BookLink createBookLinkToWholeChapter(DataItem chapterIdent) {
		BookLink result;
		if (chapterIdent instanceof ChapterIdentificationByKey) {
			// -2 as start and end paragraph marks the whole chapter
			result = createBookLink(((ChapterIdentificationByKey) chapterIdent).getChapterKey(), -2, -2, ((ChapterIdentificationByKey) chapterIdent).getLocale());
			// Only publication citates take the printable name; bible links are returned without
			// it.
			if (result instanceof BookLinkPublicationCitate && chapterIdent instanceof InternalNameListener.PrintableName) { // can give us a printable name, add it
				((BookLinkPublicationCitate) result).setPrintableDescription(((InternalNameListener.PrintableName) chapterIdent).getPrintableName());
			}
		} else if (chapterIdent instanceof InternalNameListener.ChapterIdentList) {
			// A list is unwrapped through its first entry until a key-identified chapter is
			// reached.
			result = createBookLinkToWholeChapter((InternalNameListener.ChapterIdentList) chapterIdent);
		} else {
			throw new IllegalStateException("Not implemented yet " + chapterIdent);
		}
		return result;
	}

	/**
	 * Compares two chapters or (bible) links
	 */
	public static boolean compareDataItems (DataItem item1, DataItem item2, boolean bibleLinksCompareFullText, boolean bibleLinksCompareDiffLocale) {
		boolean result;
		// Identical references, including two nulls, are equal without any further checks.
		if(item1 == item2) {
			result = true; // same reference
		} else {
			// Throws only when the references differ; identical items still return true.
			if (bibleLinksCompareDiffLocale) {
				throw new IllegalStateException("localeCompare not implemented yet");
			}
			if (item1 instanceof BookLinkKey && item2 instanceof BookLinkKey) { // compare for equal chapter
				String item1Key = ((BookLinkKey) item1).getBookLinkIdentKey();
				String item2Key = ((BookLinkKey) item2).getBookLinkIdentKey();
				// Without full text, links to different paragraphs of the same chapter compare as
				// equal.
				if (!bibleLinksCompareFullText) {
					// compare only chapters, strip paragraph ranges
					item1Key = WolParser.extractChapterKey(item1Key);
					item2Key = WolParser.extractChapterKey(item2Key);
				}
				Debug.print("compare item " + item1Key + " " + item2Key);
				result = item1Key.equals(item2Key);
			} else { // not bookLinks, can not compare
				result = false;
			}
		}
		return result;
	}

	/**
	 * Compares two bookLink keys
	 */
	public static boolean compareBookLinkKeys(BookLinkKey key1, BookLinkKey key2, boolean withMeta) {
		boolean result;
		// Two null keys count as equal; if only one is null, getBookLinkIdentKey throws
		// NullPointerException.
		if(key1 == key2) {
			result = true; // same reference
		} else {
			String item1Key = key1.getBookLinkIdentKey();
			String item2Key = key2.getBookLinkIdentKey();
			// Without meta, only the chapter part of the keys is compared.
			if (!withMeta) {
				// compare only chapters, strip paragraph ranges
				item1Key = WolParser.extractChapterKey(item1Key);
				item2Key = WolParser.extractChapterKey(item2Key);
			}
			result = item1Key.equals(item2Key);
		}
		return result;
	}

	/**
	 * Create a key for a {@link BookLink} to identify itself.
	 * Type of {@link BookLink} depends on {@link BookLink} parameter AND on tag.
	 * For {@link BookLinkPublicationCitate} a tag is mandatory (bonus BookLinks only).
	 */
	public static BookLinkKey createBookLinkIdentification(DataItem item, String bookLinkTag, boolean linkToWholeChapter) {
		BookLinkKey identification;
		String linkIdentKey;
		// Bible links may have a null tag. Publication citates require one.
		if (item instanceof BookLinkBible) {
			linkIdentKey = BookLinkBible.getBookLinkIdentKey((BookLinkBible) item);
		} else if (item instanceof BookLinkPublicationCitate) {
			if (bookLinkTag == null) {
				throw new IllegalStateException("BookLinkIdentKey for BookLinkPublicationCitate only for bonus BookLinks (must have tag), use link String of jw.org for standard PublicationLinks (e.g. '1200004193#h=3:56-3:501')");
			}
			linkIdentKey = ((BookLinkPublicationCitate) item).getChapterKey();
		} else {
			throw new IllegalStateException("Not implementet yet " + item);
		}
		// Tag and paragraph range are stripped from the key before the tag prefix is added again
		// below.
		if (linkToWholeChapter) { // a link to whole chapter uses the chapter key only
			linkIdentKey = stripChapterKeyOnly(linkIdentKey);
		}
		// The result has the form "!*tag*!key", for example "!*ubl*!KEY".
		identification = createBookLinkIdentification(createBookLinkIdentTag(bookLinkTag) + linkIdentKey);
		return identification;
	}
    public static String createBookLinkIdentTag(String tag) {
		// Wraps the tag as "!*tag*!". stripBookLinkIdentTag relies on the closing "*!".
		return "!*" + tag + "*!";
	}

	public static String stripBookLinkIdentTag(String inputWithTag) {
		// Uses the last "*!", so everything up to and including it is removed: "!*ubl*!KEY" gives
		// "KEY". Input without a tag is returned unchanged.
		int lastIndexTag = inputWithTag.lastIndexOf("*!");
		if (lastIndexTag >= 0) { // has bonuslink identifier tag
			lastIndexTag += "*!".length();
		} else {
			lastIndexTag = 0;
		}
		// return stripped key
        return inputWithTag.substring(lastIndexTag);
	}

	/**
	 * The tag is removed first so that the chapter-key extraction sees the bare key.
	 */
	public static String stripChapterKeyOnly(String inputWithTag) {
		// strip possible user bonus link tag
		inputWithTag = stripBookLinkIdentTag(inputWithTag);
		// strip possible paragraph range of citate
		inputWithTag = WolParser.extractChapterKey(inputWithTag);
		// return stripped key
		return inputWithTag;
	}

	public static BookLinkKey createBookLinkIdentification (final String keyString) {
		Debug.print("createBookLinkIdentification from " + keyString);
		// The key string is captured once and returned as it is by getBookLinkIdentKey.
		BookLinkKey key = new BookLinkKey() {
			@Override
			public String getStartTagIdent() {
				return BookLinkBible.createStartTagIdent(keyString);
			}

			@Override
			public String getTagName() {
				return BASETAG;
			}

			@Override
			public String getBookLinkIdentKey() {
				return keyString;
			}
		};
		// wrap key for comparison in sets
		key = new ParagraphBookLinkUserNotesList.BookLinkKeyCompareWrapper(key);
		return key;
	}

	public interface DataItem { // tag interface
	}

	public interface BookLinkKey extends XmlDataChapter.XmLIdentification {
		String BASETAG = "blnk";
        String getBookLinkIdentKey();
    }

	public interface BookLinkNotesParent extends UserNoteList.UserNoteListTypeInfo {
		void addBonusBookLink(UserNoteList.UserNoteListType type, BookLink link) throws IOException;

		ParagraphBookLinkUserNotesList getBookLinkNotes(UserNoteList.UserNoteListType type, boolean createIfNotExists);

		void addBookLinkNotesChangedNotification(ContentChangedNotification bookLinkNotesNotification);

		void removeBookLinkNotesChangedNotification(ContentChangedNotification bookLinkNotesNotification);
	}

	// Marker interface
	public interface BookLinkUserNotes {}
}
