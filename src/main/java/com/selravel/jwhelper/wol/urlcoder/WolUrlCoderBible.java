/*
 * Turns a bible chapter url into a BlBibleCreator by reading book, chapter range, verse range and
 * locale from a BibleUrlSplitter, then adding the default bible key for that locale. decode builds
 * a fresh creator and fills it. The BlCreator overload casts its argument, so passing a creator of
 * another type throws ClassCastException. Key link and url are passed straight through from the
 * splitter.
 */
package com.selravel.jwhelper.wol.urlcoder;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.DefBibleLookup;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.wol.BlBibleCreator;
import com.selravel.jwhelper.wol.BlCreator;
import com.selravel.jwhelper.wol.WolException;

import java.util.regex.Pattern;

public final class WolUrlCoderBible implements WolUrlToBlCoder {
	private static final Pattern URL_PATTERN = Pattern.compile("^.*/r[0-9]+/lp-([a-z]{1,2})/([a-zA-Z0-9]+)(?:/[0-9]+/[0-9]+.*)?");

	public final DefBibleLookup defBibleLookup;
	public final BibleUrlSplitter mSplitter;

	/**
	 * Key id is in url string like
	 * https://wol.jw.org/de/wol/b/r10/lp-x/nwtsty/1/1#v=1:1:3
	 */
	public WolUrlCoderBible(BibleUrlSplitter splitter, DefBibleLookup defBibleLookup) {
		mSplitter = splitter;
		this.defBibleLookup = defBibleLookup;
	}

	/**
	 * Wraps the NumberFormatException thrown for null, empty or non-numeric text, e.g. "12a", in a
	 * WolException, so callers handle a single checked type.
	 */
	public static int parseIntOrException(String str) throws WolException {
		try {
			return Integer.parseInt(str);
		}
		catch (NumberFormatException e) {
			throw new WolException(e);
		}
	}

	@Override
	@NonNull
	public BlCreator decode() throws WolException {
		BlBibleCreator creator = new BlBibleCreator();
		decodeTo(creator);
		return creator;
	}

	@Override
	public void decodeTo(@NonNull BlCreator blCreator) throws WolException {
		decodeTo((BlBibleCreator) blCreator);
	}

	@Override
	@NonNull
	public String extractChapterKeyLink() throws WolException {
		return mSplitter.extractChapterKeyLink();
	}

	@NonNull
	@Override
	public String getUrl() {
		return mSplitter.getUrl();
	}

	public void decodeTo(@NonNull BlBibleCreator creator) throws WolException {
		BibleUrlSplitter splitter = mSplitter;
		creator.mBibleBook = splitter.getBookIdx();

		int min = splitter.getStartChp();
		creator.mStartChapter = min;
		if (creator.mEndChapter <= 0) {
			creator.mEndChapter = min;
		}
		creator.mEndChapter = splitter.getEndChp();
		// Verse bounds come from the splitter as they are and are stored through the creator's
		// setters, not its fields.
		creator.setStartPar(splitter.getStartPar());
		creator.setEndPar(splitter.getEndPar());
		creator.mLocale = splitter.getLocale();
		BibleIdKey bibleKey = defBibleLookup.getDefBible(splitter.getLocale());
		if (bibleKey != null) { // no default bible is ok here in some cases
			// The cast expects every key from the lookup to be an
			// IdentFactoryBible$BibleIdKeyImpl; any other BibleIdKey type throws
			// ClassCastException.
			creator.setBibleKey$1(((IdentFactoryBible$BibleIdKeyImpl) bibleKey).mBibleKey);
		}
	}
}
