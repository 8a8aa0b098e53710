/*
 * Identifies one Bible chapter by a bible key string, a book index and a chapter number, with
 * optional verse bounds and an optional parent publication ident. The chapter key uses only the
 * key, book and chapter. The locale comes from the parent ident when one is set, and otherwise is
 * parsed from the bible key.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;

public class BibleChapterIdent implements ChpIdentByKeyWithParent {
	public String mBibleIdentKey;
	public IdentFactoryBible$BookPubIdentKeyImpl mBiblePubIdent;
	public int mBookIndex;
	public int chapter;
	/**
	 * A value of -1 means no verse bound is set. Neither verse field enters the chapter key or
	 * toString.
	 */
	public int startVerse = -1;
	public int endVerse = -1;

	@Override
	public final String getChapterKey() {
		return IdentFactoryBible.createBibleChpKey(mBibleIdentKey, mBookIndex, chapter, false);
	}

	@Override
	public final String getPrintableName() {
		return null;
	}

	@Override
	public final Locale getLocale() {
		if (mBiblePubIdent != null) {
			return mBiblePubIdent.val$bibleIdentKey.mLocale;
		}
		try {
			return BibleIdKey.getLocaleForBibleKey(mBibleIdentKey);
		} catch (WolException e) {
			// getLocale cannot throw the checked WolException, so a bible key that fails the
			// pattern surfaces here as an unchecked exception.
			throw new IllegalStateException(
					"Cannot detect locale, weather biblePubIdent nor bibleKey use-able! " + mBibleIdentKey);
		}
	}

	@Override
	public final LibraryRootItemIdent getParentIdent() {
		return mBiblePubIdent;
	}

	@Override
	public final String toString() {
		return getClass().getSimpleName() + "(" + mBibleIdentKey + ", bk " + mBookIndex + ",chp " + chapter + ")";
	}

}
