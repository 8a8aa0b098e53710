package com.selravel.jwhelper.library.ident;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.LibraryException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdentFactoryBible {

    public static final Pattern PATTERN_BIBLE_KEY_BASE;

    static {
        Pattern bkKey = BibleIdKey.BIBLE_KEY_PATTERN;
        // Assumes BIBLE_KEY_PATTERN starts with ^ and ends with $; any other first or last
        // character would be cut from the embedded expression.
        String bkKeyMid = bkKey.toString().substring(1, bkKey.toString().length() - 1); // remove ^ start & $ end marker
        // optional legacy language marker, key type, bible key and trailing number
        PATTERN_BIBLE_KEY_BASE = Pattern.compile("^(?:!\\*([a-z]+)\\*!)?(BK|BS|BM)_" + bkKeyMid + "_([0-9]{3,})$");
    }

    /**
     * Two-digit book then three-digit chapter, e.g. "bible01001" gives book 1, chapter 1.
     */
    public static final Pattern LEG_KEY_BIBLE_SUFFIX = Pattern.compile("^bible([0-9]{2})([0-9]{3})$");

    public static boolean isBibleContent(LibraryItemIdent ident) {
        // Typed bible idents pass without a key check; a null ident falls through to false.
        if (ident instanceof BibleChapterIdent || ident instanceof IdentFactoryBible$BookPubIdentKeyImpl || ident instanceof BookIdentBible) {
            return true;
        }
        if (ident instanceof ChpKeyIdent) {
            return PATTERN_BIBLE_KEY_BASE.matcher(((ChpKeyIdent) ident).getChapterKey()).matches();
        }
        return false;
    }

    public static String getBibleIdentKey(String bibleChpKey) {
        Matcher matcher = PATTERN_BIBLE_KEY_BASE.matcher(bibleChpKey);
        // The pattern is anchored, so find only succeeds on a whole-key match.
        if (matcher.find()) {
            // bible key spans groups 3 to 5
            int startKey = matcher.start(3);
            int endKey = matcher.end(5);
            return bibleChpKey.substring(startKey, endKey);
        }
        Debug.printError("Is not a bible chapter key " + bibleChpKey);
        // Callers must handle null for keys that do not match.
        return null;
    }

    public static BibleChapterIdent createChapterIdent(int book, int chapter, String bibleKey) {
        BibleChapterIdent ident = new BibleChapterIdent();
        ident.bookIdx = book;
        ident.chapter = chapter;
        // With a null bibleKey the result is null, so callers must check it.
        if (bibleKey != null) {
            ident.bibleIdentKey = bibleKey;
        } else {
            Debug.printError("BibleKey must not be null");
            ident = null;
        }
        return ident;
    }

    /**
     * Convert a legacy key like bible01001 to a chapter key.
     * @param chpKey key to convert
     * @return converted key or same key if no conversion done
     */
    public static String convertLegacyBibleChpKey(String chpKey, Locale loc) {
        Matcher matcher = LEG_KEY_BIBLE_SUFFIX.matcher(chpKey);
        if (matcher.matches()) {
            String bibleId = BibleIdKey.getLegacyBibleKey(loc);
            return BibleChapterIdent.createBibleChpKey(bibleId, Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), true);
        }
        return chpKey;
    }

    /**
     * Create a media ident with key BM_bibleKey_subKey, locale is taken from the bible key.
     *
     * @param bibleKey
     * @param subKey
     * @return
     */
    public static IdentFactory$ChpIdentImpl createMediaIdent(String bibleKey, String subKey) throws LibraryException {
        // e.g. subKey "001" gives "BM_<bibleKey>_001". isBibleContent only recognises it when
        // subKey has three or more digits.
        String chpKey = "BM_" + bibleKey + "_" + subKey;
        Locale loc = BibleIdKey.getLocaleForBibleKey(bibleKey);
        IdentFactory$ChpIdentImpl ident = new IdentFactory$ChpIdentImpl(chpKey, loc);
        return ident;
    }
}
