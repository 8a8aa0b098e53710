package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selravel.jwhelper.library.LibraryException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Represents a specific chapter of a bible in a specific publication
 */
public class BibleChapterIdent extends ChpIdentOfBible implements ChpIdentByKeyWithParent {
	public int chapter;
	public IdentFactoryBible$BookPubIdentKeyImpl mBiblePubIdent;
	// Currently not in use
	public int startVerse = -1;
	public int endVerse = -1;
	/**
	 * Key layout is a BK or BS prefix, a bible key, then a two-digit book and a three-digit
	 * chapter. For example, "BK_nwtsty-E-2019_40005" is book 40, chapter 5. The pattern is
	 * anchored, so trailing text fails.
	 */
	public static final Pattern PATTERN_BIBLE_CHAPTER_KEY = Pattern.compile("^(BK|BS)_([A-Za-z0-9]+-[A-Z]{1,2}-[0-9]{4})_([0-9]{2})([0-9]{3})$");

	/**
	 * Creates a bible chapter key. This is supposed to be used when such a key is needed here inside our app, w/out public access, bible keys like nwt need to be converted to appBibleKey
	 * @param bibleIdentKey does not need to be appBibleKey
	 * @param convertToAppKey if true input key will be converted to proper appBibleKey (see also {@link BibleIdKey#createAppBibleKey})
	 */
	public static @Nullable String createBibleChpKey(String bibleIdentKey, int bookIndex, int chapterIndex, boolean convertToAppKey) {
		if (bibleIdentKey != null) {
			try {
				if (convertToAppKey) {
					Matcher matcher = BibleIdKey.BIBLE_KEY_PATTERN.matcher(bibleIdentKey);
					if (matcher.matches()) {
						String bibleName = matcher.group(1);
						if (bibleName.startsWith("nwt")) {
							// Only nwt names are rewritten to the app key. Other translations keep
							// the given key unchanged.
							Locale locale = BibleIdKey.getLocaleForWolKey(matcher.group(2));
							if (locale == null) {
								throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Not a bible key "+bibleIdentKey);
							}
							bibleIdentKey = BibleIdKey.createAppBibleKey(bibleName, locale);
						}
					} else {
						// This is caught below, as are LibraryExceptions from createAppBibleKey,
						// so callers get null and never the exception.
						throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Not a bible key "+bibleIdentKey);
					}
				}
				// Book is padded to two digits and chapter to three, with the English locale so
				// the digits stay ASCII. A book index of 100 or more produces a key
				// PATTERN_BIBLE_CHAPTER_KEY no longer parses.
				return "BK_" + bibleIdentKey + "_" + (String.format(Locale.ENGLISH, "%02d", bookIndex) + String.format(Locale.ENGLISH, "%03d", chapterIndex));
			} catch (LibraryException e) {
			}
		} else {
			LocalDate$ThrowHelper.illegalState("BibleIdentKey is null!");
			return null;
		}
		LocalDate$ThrowHelper.illegalState("BibleIdentKey is invalid! ".concat(bibleIdentKey));
		return null;
	}

	/**
	 * Get book index if key is a local created bible key (starts with BK_)
	 * @return -1 on fail
	 */
	public static int getBookIndexOfChapterKey(String chapterKey) {
		Matcher matcher = PATTERN_BIBLE_CHAPTER_KEY.matcher(chapterKey);
		if (!matcher.find()) {// not a key we can handle
			return -1;
		}
		// Group 3 is always two digits, so parseInt cannot fail once find() succeeds. find() acts
		// like matches() because the pattern is anchored.
		return Integer.parseInt(matcher.group(3));
	}

	/**
	 * Get chp index if key is a local created bible key (starts with BK_)
	 * @return -1 on fail
	 */
	public static int getChapterIndexOfChapterKey(String chapterKey) {
		Matcher matcher = PATTERN_BIBLE_CHAPTER_KEY.matcher(chapterKey);
		if (!matcher.find()) {// not a key we can handle
			return -1;
		}
		return Integer.parseInt(matcher.group(4));
	}

	/**
	 * Check if given key (eq mepsKey) is a key for a bible text
	 */
	public static boolean isBibleTextKey(String chapterKey) {
		Matcher matcher = PATTERN_BIBLE_CHAPTER_KEY.matcher(chapterKey);
		if (matcher.matches()) {
			// BS keys match the pattern too but are reported as not bible text.
			return matcher.group(1).equals("BK");
		}
		return false;
	}

	@Override
	public final String getChapterKey() {
		// The stored key is used as is, without conversion to an app key.
		return createBibleChpKey(bibleIdentKey, bookIdx, chapter, false);
	}

	@Override
	public final Locale getLocale() {
		// The parent publication's locale wins. The key-derived locale is only a fallback, and the
		// result is null if neither works.
		if (mBiblePubIdent != null) {
			return mBiblePubIdent.getLocale();
		}
		try {
			return BibleIdKey.getLocaleForBibleKey(bibleIdentKey);
		} catch (LibraryException e) {
			LocalDate$ThrowHelper.illegalState(bibleIdentKey, "Cannot detect locale, weather biblePubIdent nor bibleKey use-able! ");
		}
		return null;
	}

	@NonNull
	@Override
	public final LibraryRootItemIdent getParentIdent() {
		return mBiblePubIdent;
	}

	@NonNull
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("(");
		sb.append(bibleIdentKey).append(", bk ").append(bookIdx).append(",chp ").append(chapter).append(")");
		return sb.toString();
	}
}
