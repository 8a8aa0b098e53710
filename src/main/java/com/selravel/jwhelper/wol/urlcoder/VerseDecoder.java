package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistry;

import java.util.regex.Matcher;

/**
 * Decodes the verse parameter from chapters href of bible overview page
 *
 * In general its a String of comma separated list of either a single verse nbr or a verse range
 */
public interface VerseDecoder {
	/**
	 * Each getter may fail with WolException while the verse string is being read.
	 */
	int getStartPar() throws WolException;
	int getStartChp() throws WolException;
	int getEndPar() throws WolException;
	int getEndChp() throws WolException;

	/**
	 * Tries the verse-by-verse form first and falls back to the paragraph form. Only the paragraph
	 * form registers with bibleStructInfo. A string matching neither throws IllegalStateException,
	 * not WolException.
	 */
	static VerseDecoder detectVerseDecoder(String verseString, int chapter, IdentFactoryBible$BibleIdKeyImpl bookKey, BibleStructInfoRegistry bibleStructInfo) {
		Matcher verseMatcher = BibleVerseByVerseDecoder.VERSE_PATTERN.matcher(verseString);
		if (verseMatcher.find()) {
			return new BibleVerseByVerseDecoder(verseMatcher);
		}
		verseMatcher = BibleVerseByParagraphDecoder.VERSE_PATTERN.matcher(verseString);
		if (!verseMatcher.find()) {
			throw new IllegalStateException("Not a valid string " + verseString);
		}
		bibleStructInfo.registerBibleStructInfo(bookKey, new Object());
		return new BibleVerseByParagraphDecoder(verseMatcher, chapter, bookKey, bibleStructInfo);
	}
}
