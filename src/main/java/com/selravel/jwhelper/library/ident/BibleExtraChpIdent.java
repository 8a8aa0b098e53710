package com.selravel.jwhelper.library.ident;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.library.LibraryException;

import java.util.Locale;

/**
 * An extra, an additional chpIdent of this book, coming without parent ident, eq is bible study view
 */
public final class BibleExtraChpIdent extends ChpIdentOfBible {

	public final int chapter;

	public BibleExtraChpIdent(int chapter) {
		this.chapter = chapter;
	}

	@Override
	public final String getChapterKey() {
		// Same layout as BK keys but with a BS prefix, so isBibleTextKey is false while the index
		// getters still parse it. For example, book 1, chapter 2 gives "BS_<key>_01002".
		return "BS" + "_" + bibleIdentKey + "_" + String.format(Locale.ENGLISH, "%02d", bookIdx) + String.format(Locale.ENGLISH, "%03d", chapter);
	}

	@Override
	public final Locale getLocale() {
		try {
			return BibleIdKey.getLocaleForBibleKey(bibleIdentKey);
		} catch (LibraryException e) {
			// An unparseable key yields null.
			DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
		}
		return null;
	}
}
