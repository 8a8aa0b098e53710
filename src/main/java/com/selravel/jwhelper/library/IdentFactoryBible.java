/*
 * Builds and parses the string keys for Bible chapters, media items and translations, and decides
 * whether an identifier is Bible content. PATTERN_BIBLE_KEY_BASE recognises chapter keys with BK,
 * BS or BM prefixes, with an optional "!*letters*!" prefix in front. createAppBibleKey turns a
 * translation name and locale into a full translation key: it uses createBibleKey for the nwt
 * family and the per-language TRANSLATIONS tables otherwise. createBibleChpKey and
 * convertLegacyBibleChpKey call it when they normalise keys.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdentFactoryBible {
    /**
     * Embeds the source text of BibleIdKey.BIBLE_KEY_PATTERN with its first and last characters
     * cut off, then requires an underscore and at least three digits up to the end.
     */
    public static final Pattern PATTERN_BIBLE_KEY_BASE = Pattern
            .compile("^(?:!\\*([a-z]+)\\*!)?(BK|BS|BM)_"+ BibleIdKey.BIBLE_KEY_PATTERN.toString().substring(1, BibleIdKey.BIBLE_KEY_PATTERN.toString().length()-1)
                    + "_([0-9]{3,})$");

    /**
     * Lookup tables for createAppBibleKey; an entry is returned whole when its bible name matches
     * the requested name.
     */
    public static final String[] TRANSLATIONS_ENGLISH = {"Rbi8-E-1984","int-E-1985","bi10-E-1611","bi22-E-1901","by-E-1972","rh-E-1897"};
    public static final String[] TRANSLATIONS_GERMAN =  {"Rbi8-X-1986"};
    public static final String[] TRANSLATIONS_TAGALOG = {"bi12-TG-2000"};

    /**
     * Matches "bible" followed by exactly five digits, read as a two-digit book and a three-digit
     * chapter; for example, "bible43003" gives book 43, chapter 3.
     */
    public static final Pattern LEG_KEY_BIBLE_SUFFIX = Pattern.compile("^bible([0-9]{2})([0-9]{3})$");

    public static BibleChapterIdent createChapterIdent(int bookIndex, int chapter, String bibleKey) {
        BibleChapterIdent ident = new BibleChapterIdent();
        ident.mBookIndex = bookIndex;
        ident.chapter = chapter;
        // A null key throws; book and chapter are stored without any range check.
        if (bibleKey == null) {
            throw new IllegalStateException("BibleKey must not be null");
        }
        ident.mBibleIdentKey = bibleKey;
        return ident;
    }

    /**
     * @param bibleKey the regular bible chapter ident key is BK_[bibleKey]_[bookIndex][chpIndex]
     * @return the bible chapter key
     */
    public static String createBibleChpKey(String bibleKey, int bookIndex, int chpIndex, boolean saveToNewCreateKey) {
        if (bibleKey == null) {
            throw new IllegalStateException("BibleIdentKey is null!");
        }
        try {
            StringBuilder createdKey = new StringBuilder();
            createdKey.append("BK_");
            // Only with this flag set is the key validated and possibly replaced; otherwise any
            // non-null string is appended as is.
            if (saveToNewCreateKey) {
                Matcher extractMat = BibleIdKey.BIBLE_KEY_PATTERN.matcher(bibleKey);
                if (!extractMat.matches()) {
                    throw new WolException(3, "Not a bible key " + bibleKey);
                }
                String bibleName = extractMat.group(1);
                // Group 2 supplies the locale for the replacement; names outside the nwt family
                // keep the given key.
                if (bibleName.startsWith("nwt")) {
                    // overwrite with the app's translation key
                    bibleKey = createAppBibleKey(bibleName, DateRange.getLocaleForWolKey(extractMat.group(2)));
                }
            }
            createdKey.append(bibleKey);
            createdKey.append("_");
            // Book is zero-padded to two digits and chapter to three, so book 1, chapter 3 gives
            // "01003"; larger values just produce more digits.
            createdKey.append(String.format(Locale.ENGLISH, "%02d", bookIndex)+String.format(Locale.ENGLISH, "%03d", chpIndex));
            return createdKey.toString();
        } catch (WolException e) {
            throw new IllegalStateException("BibleIdentKey is invalid! " + bibleKey);
        }
    }

    /**
     * @param wolBibleName bible name, for example nwtsty, int or bi10
     * @return the app bible key for the name and locale
     * @throws WolException if not implemented for the name or locale
     */
    public static String createAppBibleKey(String wolBibleName, Locale locale) throws WolException {
        // The bare name "nwt" is treated as "nwtsty" before the family check below.
        if (wolBibleName.equals("nwt")) {
            wolBibleName = "nwtsty";
        }
        if (wolBibleName.startsWith("nwt")) {
            // English and Tagalog keep 2019, German uses 2018, and any other language throws; for
            // example, "nwt" with a German locale becomes createBibleKey("nwtsty", 2018, locale).
            int year = 2019;
            if (!Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
                if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
                    year = 2018;
                } else if (!locale.getLanguage().equals("tl")) {
                    throw new WolException(3, "Not implemented for locale " + locale);
                }
            }
            return createBibleKey(wolBibleName, year, locale);
        }
        String[] translations;
        // Compares the language only, so region variants such as en_US also select the English
        // table.
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            translations = IdentFactoryBible.TRANSLATIONS_ENGLISH;
        } else if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
            translations = IdentFactoryBible.TRANSLATIONS_GERMAN;
        } else if (locale.getLanguage().equals("tl")) {
            translations = IdentFactoryBible.TRANSLATIONS_TAGALOG;
        } else {
            throw new WolException(3, "Locale " + locale + " not implemented!");
        }

        // Returns the first entry whose name part, as given by BibleIdKey.getBibleNameFromKey,
        // equals the requested name; if none matches, this throws.
        for (String translation : translations) {
            if (BibleIdKey.getBibleNameFromKey(translation).equals(wolBibleName)) {
                return translation;
            }
        }
        throw new WolException(3, "Not implemented for " + wolBibleName + "," + locale);
    }

    public static String createBibleKey(String bibleName, int year, Locale locale) {
        // Joins the name, the locale key from DateRange.getWolLocaleKey and the year with hyphens.
        return bibleName + "-" + DateRange.getWolLocaleKey(locale) + "-" + year;
    }

    public static IdentFactory$ChpIdentImpl createMediaIdent(String mKey, String mediaPrintName) throws WolException {
        // A media key is the BM prefix, then the key, then the print name; the locale is looked up
        // from mKey, and that lookup may throw WolException.
        String bibleIdentKey = "BM_"+mKey+"_"+mediaPrintName;
        return new IdentFactory$ChpIdentImpl(bibleIdentKey, BibleIdKey.getLocaleForBibleKey(mKey));
    }

    public static String getBibleIdentKey(String chpKey) {
        Matcher mat = PATTERN_BIBLE_KEY_BASE.matcher(chpKey);
        // The pattern is anchored at both ends, so find here acts as a full match and the whole
        // chapter key must fit.
        if (!mat.find()) {
            throw new IllegalStateException("Is not a bible chapter key " + chpKey);
        }
        // bibleIdentKey is group 3, 4, 5
        return chpKey.substring(mat.start(3), mat.end(5));
    }

    public static boolean isBibleContent(LibraryItemIdent ident) {
        // The three Bible-specific types qualify by type alone, another ChpKeyIdent only if its
        // whole chapter key fits PATTERN_BIBLE_KEY_BASE, and null never qualifies.
        if (ident instanceof BibleChapterIdent
            || ident instanceof IdentFactoryBible$BookPubIdentKeyImpl
            || ident instanceof BookIdentBible) {
            return true;
        } else if (ident instanceof ChpKeyIdent) {
            String key = ((ChpKeyIdent) ident).getChapterKey();
            Matcher bibleMatcher = PATTERN_BIBLE_KEY_BASE.matcher(key);
            if (bibleMatcher.matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCompatibleTranslations(String trans1, String trans2) {
        // Identical strings are compatible without any pattern check.
        if (trans1.equals(trans2)) {
            return true;
        }
        // special recognitions of compatible translations
        Pattern createAchievementIndexMatchReg = BibleIdKey.BIBLE_KEY_PATTERN;
        Matcher chpMat1 = createAchievementIndexMatchReg.matcher(trans1);
        Matcher chpMat2 = createAchievementIndexMatchReg.matcher(trans2);
        // Both keys must parse and share group 2 of BIBLE_KEY_PATTERN; after that, the names "nwt"
        // and "nwtsty" in any pairing are compatible, and every other pair of differing names is
        // not.
        if (chpMat1.matches()
                && chpMat2.matches()
                && chpMat1.group(2).equals(chpMat2.group(2))) {
            String bible1Name = chpMat1.group(1);
            String bible2Name = chpMat2.group(1);

            if (bible1Name.matches("^nwt(?:sty)?$")
                    && bible2Name.matches("^nwt(?:sty)?$")) {
                // nwt and nwtsty are compatible
                return true;
            }
        }
        return false;
    }

    public static String convertLegacyBibleChpKey(String legacyKey, Locale locale) {
        Matcher bibleMatcher = LEG_KEY_BIBLE_SUFFIX.matcher(legacyKey);
        // For example, "bible01001" becomes createBibleChpKey(legacy key for the locale, 1, 1,
        // true), so an nwt legacy key is also mapped to the app key; keys that don't match are
        // returned unchanged.
        if (bibleMatcher.matches()) {
            String bibleKey = BibleIdKey.getLegacyBibleKey(locale);
            return createBibleChpKey(
                bibleKey,
                Integer.parseInt(bibleMatcher.group(1)),
                Integer.parseInt(bibleMatcher.group(2)),
                true);
        }
        return legacyKey;
    }
}
