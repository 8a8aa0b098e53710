package com.selravel.jwhelper.library.ident;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.library.LibraryException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Implementing classes provide specific access to bible publications. A BibleIdentKey is some sort of key to get access to a defined bible translation. The bible text itself is not provided by this interface
 */
public interface BibleIdKey extends LibraryItemIdent {
	/**
	 * Groups are the name, the locale code (one or two uppercase letters) and a four-digit year,
	 * as in "nwtsty-E-2019".
	 */
	Pattern BIBLE_KEY_PATTERN = Pattern.compile("^([A-Za-z0-9]+)-([A-Z]{1,2})-([0-9]{4})$"); //bibleKey

	/**
	 * Lookup compares names only and the first entry wins, so names must be unique within each
	 * language list.
	 */
	String[] TRANSLATIONS_ENGLISH = {"Rbi8-E-1984", "int-E-1985",  "bi10-E-1611", "bi22-E-1901", "by-E-1972","rh-E-1897"};
	String[] TRANSLATIONS_GERMAN = {"Rbi8-X-1986"};
	String[] TRANSLATIONS_TAGALOG = {"bi12-TG-2000"};

	/**
	 * Create bible identifying key, which is used internally.
	 * @param bibleName as int name from book ident eq 'nwtsty'
	 * @param locale locale as provided from db
	 * @return bible ident key, eq 'nwtsty-E-2019'
	 * @throws LibraryException in case given params cannot be handled
	 */
	static String createAppBibleKey(String bibleName, Locale locale) throws LibraryException{
		// Plain "nwt" becomes "nwtsty" before the year lookup, so German gives "nwtsty-X-2018".
		if (bibleName.equals("nwt")) {
			bibleName = "nwtsty";
		}
		// nwt editions get a fixed year per language. Any other name must appear in that
		// language's translation list.
		if (bibleName.startsWith("nwt")) {
			int year = -1;
			if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
				year = 2019;
			} else if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
				year = 2018;
			} else if (locale.getLanguage().equals("tl")) {
				year = 2019;
			} else {
				throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Not implemented for locale "+ locale);
			}
			return createBibleKey(bibleName, year, locale);
		} else {
			String[] bibleKeys;
			if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
				bibleKeys = TRANSLATIONS_ENGLISH;
			} else if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
				bibleKeys = TRANSLATIONS_GERMAN;
			} else if (locale.getLanguage().equals("tl")) {
				bibleKeys = TRANSLATIONS_TAGALOG;
			} else {
				throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Locale "+ locale + " not implemented!");
			}
			for (String bibleKey : bibleKeys) {
				if (BibleIdKey.getBibleNameFromKey(bibleKey).equals(bibleName)) {
					return bibleKey;
				}
			}
		}
		// Reached when the name is not in the list for the locale.
		throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Not implemented for "+ bibleName +"," + locale);
	}

	/**
	 * Create condensed bible key
	 * @param bibleName eq 'nwtsty'
	 * @param year bible year eq 2019
	 * @return bibleKey eq 'nwtsty-E-2019'
	 */
	static String createBibleKey(String bibleName, int year, Locale locale) {
		String loc = getWolLocaleKey(locale);
		return bibleName + "-" + loc + "-" + year;
	}

	static String getBibleNameFromKey(String bibleKey) throws LibraryException {
		Matcher matcher = BIBLE_KEY_PATTERN.matcher(bibleKey);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Seems not to be a bible key "+bibleKey);
	}

	/**
	 * Get legacy bible key
	 * @param locale
	 * @return bibleKey or null if not implemented
	 */
	static String getLegacyBibleKey(Locale locale) {
		String bibleKey = null;
		// Comparison is by language only, so the country is ignored.
		if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			// NWT 2013
			bibleKey = "nwt-E-2013";
		} else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			// German Rbi8
			bibleKey = "Rbi8-X-1986";
		} else if (locale.getLanguage().equals("tl")) { // tagalog
			bibleKey = "bi12-TG-2000";
		}
		return bibleKey;
	}


	/**
	 * Get the locale some bible is made for
	 * @param bibleKey bible key, eq "nwtsty-E-2019"
	 * @return Locale or null
	 */
	static Locale getLocaleForBibleKey(String bibleKey) throws LibraryException {
		Matcher matcher = BIBLE_KEY_PATTERN.matcher(bibleKey);
		// find() behaves like matches() here because the pattern is anchored.
		if (!matcher.find()) {// not a link we can handle
			throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Url seems not to be a bible url! "+bibleKey);
		}
		return getLocaleForWolKey(matcher.group(2));
	}

	/**
	 * @param wolLocaleKey bible locale code "E", "X", "TG"
	 * @return app locale eq "en", "de", "tl" or null
	 */
	static Locale getLocaleForWolKey(String wolLocaleKey) {
		// Case-insensitive, so "tg" and "TG" both map to Tagalog.
		wolLocaleKey = wolLocaleKey.toLowerCase();
		if (wolLocaleKey.equals("e")) {
			return Locale.ENGLISH;
		} else if (wolLocaleKey.equals("x")) {
			return Locale.GERMAN;
		} else if (wolLocaleKey.equals("tg")) {
			return new Locale("tl");
		}
		LocalDate$ThrowHelper.illegalState("Not implemented for ".concat(wolLocaleKey));
		return null;
	}

	/**
	 * @param mepsLocale locale used in our app
	 * @return locale used by wol system, eg in bible or video book keys
	 */
	static String getWolLocaleKey(Locale mepsLocale) {
		String loc = mepsLocale.getLanguage();
		if (loc.equals("en")) { // each language has its own wol code used:
			loc = "E";
		} else if (loc.equals("de")) {
			loc = "X";
		} else if (loc.equals("tl")) {// here it's not a direct iso to wol code translation
			loc = "TG";
		} else {
			DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(mepsLocale, "Not implemented for ");
			return null;
		}
		return loc;
	}

	/**
	 * Check if both bible keys are same or at least compatible
	 */
	static boolean isCompatibleTranslations(String appBibleKey, String otherBibleKey) {
		// Identical keys count as compatible even when they are not bible keys.
		if (appBibleKey.equals(otherBibleKey)) {
			return true;
		}

		Matcher matcher1 = BIBLE_KEY_PATTERN.matcher(appBibleKey);
		Matcher matcher2 = BIBLE_KEY_PATTERN.matcher(otherBibleKey);

		if (matcher1.matches() && matcher2.matches()) {
			// Otherwise both need the same locale code and names of nwt or nwtsty. The year is
			// ignored, so "nwt-E-2013" and "nwtsty-E-2019" are compatible.
			if (matcher1.group(2).equals(matcher2.group(2))) {
				String bible1 = matcher1.group(1);
				String bible2 = matcher2.group(1);
				if (bible1.matches("^nwt(?:sty)?$") && bible2.matches("^nwt(?:sty)?$")) {
					return true;
				}
			}
		}

		return false;
	}
}
