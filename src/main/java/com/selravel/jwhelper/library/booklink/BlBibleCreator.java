/*
 * Holds a link to a range of bible chapters and verses, and turns it into per-chapter idents or
 * into an XML element and back. Callers fill the fields directly or through setStartChp,
 * setStartPar, setEndPar and setBibleKey; setStartChp and setStartPar also fill the end value when
 * it is not set yet. chpIdentAt builds one BlBibleChpIdent per chapter on demand, caches it in an
 * array sized by size(), and gives every one the same publication ident. The locale comes from
 * XML, or getLocale derives it lazily from the bible key, and writeToXml needs both a book index
 * and a locale.
 */
package com.selravel.jwhelper.library.booklink;

import com.selravel.jwhelper.Debug;

import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A link to some bible verse (locale is required!)<br>
 * Not immutable! equals() compares bible translations for compatibility only.
 * @see BibleChapterIdent
 */

public final class BlBibleCreator implements BlCreator, WriteToXml, ReadFromXml, ChpIdentList, ParagraphData, BookLink {
	/**
	 * Book index; -1 means unset, and isComplete and writeToXml both require it to be zero or
	 * more.
	 */
	public int mBibleBook = -1;
	public int mStartChapter;
	/**
	 * End chapter; a value of zero or less counts as unset, so size() falls back to the start
	 * chapter.
	 */
	public int mEndChapter = -1;
	public int mStartParagraph = -1;
	/**
	 * End verse; -2 marks the last verse of the chapter, both in chpIdentAt and when a stored 999
	 * is read from XML.
	 */
	public int mEndParagraph = -1;
	public String mBibleKey = null;
	public Locale mLocale;

	/**
	 * Built once from the bible key and locale by the first chpIdentAt call that needs it, then
	 * given to every cached chapter ident.
	 */
	public IdentFactoryBible$BookPubIdentKeyImpl mPublicationIdent;
	/** cache for {@link #chpIdentAt(int)} method */
	public BibleChapterIdent[] mChapterIdents;

	public BlBibleCreator(int linkedSubType) {
	}

	@Override
	public boolean equals(Object obj) {
		// Paragraph fields are not compared, and the translation check runs only when both sides
		// have a bible key, so a link without a key equals any link with the same book and chapter
		// range.
		if(!(obj instanceof BlBibleCreator)) {
			return false;
		}
		BlBibleCreator other = (BlBibleCreator) obj;
		if (this.mBibleBook != other.mBibleBook) {
			return false;
		}
		if (this.mStartChapter!= other.mStartChapter) {
			return false;
		}
		if (this.mEndChapter!= other.mEndChapter) {
			return false;
		}
		if (mBibleKey != null && other.mBibleKey != null) {
			// if bible keys are defined check if compatible
			if (!BibleIdKey.isCompatibleTranslations(mBibleKey, other.mBibleKey)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only the fields that equals always compares, so links that differ only in verses or
		// key hash alike.
		return 31 * (31 * mBibleBook + mStartChapter) + mEndChapter;
	}

	@Override
	public int getEndParagraph() {
		return mEndParagraph;
	}

	@Override
	public Locale getLocale() {
		if(mLocale == null) {
			try {
				// The lookup result is stored, so it runs once on success; on failure the locale
				// stays null and the next call tries again.
				mLocale = BibleIdKey.getLocaleForBibleKey(mBibleKey);
			} catch (LibraryException e) {
				Debug.printError("Locale not set and detecting from bible key failed. " + e);
			}
		}
		return mLocale;
	}

	@Override
	public int getStartParagraph() {
		return mStartParagraph;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean isComplete() {
		return (mBibleBook >= 0 && mStartChapter > 0);
	}

	@Override
	public ChpKeyIdent chpIdentAt(int pIndex) {
		if (mChapterIdents == null) {
			// The cache is sized once from the current chapter range; later changes to
			// mStartChapter or mEndChapter do not resize it.
			mChapterIdents = new BibleChapterIdent[size()];
		}
		BibleChapterIdent currentIdent = mChapterIdents[pIndex];
		if (currentIdent == null) {
			// Example: start 3:4 and end 5:7 give index 0 chapter 3 with verses 4 to -2, index 1
			// chapter 4 with no verse limits set here, and index 2 chapter 5 with verses 0 to 7.
			int currentChapter = mStartChapter + pIndex;
			currentIdent = new BlBibleChpIdent(this);
			((BlBibleChpIdent)currentIdent).bookIdx = mBibleBook;
			((BlBibleChpIdent)currentIdent).chapter = currentChapter;
			if (mBibleKey != null) {
				((BlBibleChpIdent)currentIdent).bibleIdentKey = mBibleKey;
				if (mPublicationIdent == null) {
					BookIdentBible bible = new BookIdentBible(mBibleKey, ConfigUtils.createCatParentIdent(getLocale()));
					mPublicationIdent = new IdentFactoryBible$BookPubIdentKeyImpl(bible, mBibleBook);
				}
				((BlBibleChpIdent)currentIdent).mBiblePubIdent = mPublicationIdent;
				// define verse limits of first and last chapter (a later chapter starts from first verse)
				if (currentChapter == mStartChapter) {
					if (currentChapter==mEndChapter) {
						((BlBibleChpIdent)currentIdent).startVerse = mStartParagraph;
						((BlBibleChpIdent)currentIdent).endVerse = mEndParagraph;
					} else {
						((BlBibleChpIdent)currentIdent).startVerse = ParagraphData.isIdxNotDefined(mStartParagraph)? 0 : mStartParagraph;
						((BlBibleChpIdent)currentIdent).endVerse = -2; // last verse
					}
				} else if (currentChapter == mEndChapter) {
					((BlBibleChpIdent)currentIdent).startVerse = 0;
					((BlBibleChpIdent)currentIdent).endVerse = mEndParagraph;
				}
			} else {
				Debug.printError("BibleKey must not be null");
				// Nothing is cached in this case, so a call made after setBibleKey builds the
				// ident.
				return null;
			}
			mChapterIdents[pIndex] = currentIdent;
		}
		return currentIdent;
	}

	@Override
	public void read(ReadXml parser) throws IOException, XmlPullParserException {
		String TAG = "bblLnk";
		parser.requireStartTag(TAG);
		mBibleBook = parser.getAttributeAsInteger("b");
		mStartChapter = parser.getAttributeAsInteger("sC");
		mStartParagraph = parser.getAttributeAsInteger("sP");
		mEndChapter = parser.getAttributeAsInteger("eC");
		mEndParagraph = parser.getAttributeAsInteger("eP");
		// A stored end verse of 999 is read as -2, the last-verse marker.
		mEndParagraph = mEndParagraph==999? -2: mEndParagraph;
		mLocale = new Locale(parser.getAttribute("l"));
		// The element must be empty; any child element aborts reading.
		if (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
			String seektag = ((XmlPullParser) parser.mParser).getName();
			throw new XmlPullParserException("unknown tag found, file may be created with newer app version! " + seektag);
		}
	}

	/**
	 * Can only set if not set
	 * @param bibleKey
	 */
	public void setBibleKey(String bibleKey) {
		if (mBibleKey == null) {
			mBibleKey = bibleKey;
		} else {
			Debug.printError("No update of bible key allowed!");
		}
	}

	public void setEndPar(int endParagraph) {
		if (ParagraphData.isIdxNotDefined(endParagraph)) {
			if (mStartChapter > 0) {
				// An undefined end verse becomes the verse count of the start chapter, so the link
				// runs to its last verse; without a start chapter it stays -1.
				mEndParagraph = BibleInfo.getBibleVersCount(mBibleBook, mStartChapter);
			} else {
				mEndParagraph = -1;
			}
		} else {
			mEndParagraph = endParagraph;
		}
	}

	public void setStartChp(int chapter) {
		mStartChapter = chapter;
		if (mEndChapter <= 0) {
			mEndChapter = chapter; // set also end if not set
		}
	}

	public void setStartPar(int startParagraph) {
		if (ParagraphData.isIdxNotDefined(startParagraph)) {
			// An undefined start verse becomes verse 1.
			startParagraph = 1;
		}
		mStartParagraph = startParagraph;
		if (mEndParagraph <= 0) {
			mEndParagraph = startParagraph; // set also end if not set
		}
	}

	/**
	 * @return number of chapters linked by this ident
	 */
	@Override
	public int size() {
		int stopper = mEndChapter;
		if (stopper <= 0) {
			// not set -> only the first chapter
			stopper = mStartChapter;
		}
		// Example: chapters 3 to 5 give 3; with the end chapter unset the result is 1.
		return stopper - mStartChapter + 1;
	}

	@Override
	public String toString() {
		return "BookLinkBible: " + mBibleBook + " " + mStartChapter + ":" + mStartParagraph + "-" + mEndChapter + ":" + mEndParagraph + "_" + mBibleKey;
	}

	@Override
	public boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
		// A book index and a locale are required. Other fields are written as they are.
		if(mBibleBook < 0) {
			Debug.printError("Data incomplete " + mBibleBook);
			return false;
		}
		// getLocale may fill mLocale from the bible key here, so a link without a stored locale
		// can still be written.
		Locale locale = getLocale();
		if (locale == null) {
			Debug.printError("Locale missing " + mBibleKey);
			return false;
		}
		StringBuilder entry = new StringBuilder();
		entry.append("b='").append(mBibleBook).append("' ");
		entry.append("sC='").append(mStartChapter).append("' ");
		entry.append("sP='").append(mStartParagraph).append("' ");
		entry.append("eC='").append(mEndChapter).append("' ");
		entry.append("eP='").append(mEndParagraph).append("' ");
		// Only the language part is written, which read turns back into a Locale.
		entry.append("l='").append(locale.getLanguage()).append("'");
		String TAG = "bblLnk";
		writer.appendStartTag(TAG, entry.toString());
		writer.appendEndTag(TAG);
		return true;
	}
}
