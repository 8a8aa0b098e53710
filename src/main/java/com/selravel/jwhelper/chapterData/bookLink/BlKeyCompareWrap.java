package com.selravel.jwhelper.chapterData.bookLink;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.wol.WolBibleUrlDecoder;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolParser;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps a BlKey so that equals() compares the array built by prepareCompareInfo() rather than the
 * raw key string.
 */
public class BlKeyCompareWrap extends BlKeyCompareWrapBase {

    /**
     * Splits a two letter locale prefix from the following "/wol/..." path.
     */
    public static final Pattern PATTERN_LOCALE_PATH_SUFFIX = Pattern.compile("^(/[a-z]{2})(/wol/.*)");
    /**
     * Extracts the r-key (e.g. "r18") that is followed by an "lp-..." path part.
     */
    public static final Pattern PATTERN_RKEY = Pattern.compile("^/[a-z0-9].*/(r[0-9]{1,4})/lp-.*$");

    public BlKeyCompareWrap(BlKey chapterCache) {
        super(chapterCache);
        // Wrapping an existing wrapper is rejected, so every key has exactly one wrap layer.
        if (chapterCache instanceof BlKeyCompareWrap) {
            throw new IllegalStateException("Double wrap!");
        }
        prepareCompareInfo();
    }

    /**
     * This creates a detailed info string of the contents destination, to match on equals().
     * returned string array can vary in length, due to the given information:
     * Normal string:
     * [0] key,
     * [1] url hash (e.g. '#h=...' WOL Links) or range of chapter (division of the same chapter dismisses),
     * [2] bible identification depending on the given info during creation (nwt, newly created one or any)
     */
    @Override
    public String[] prepareCompareInfo() {
        String startBookLink;
        String[] splittedCompareKeys;
        String iKey = getBookLinkIdentKey();
        if (BlKeyFactory.isBonusBl(iKey)) {
            // Removes the "!*ubl*!" bonus prefix, which is 7 characters long.
            iKey = iKey.substring(7);
        }

        if (BlKeyFactory.isBibleKeyString(iKey)) {
            // this is bible key string with stored verse information in it
            WolBibleUrlDecoder params;
            try {
                startBookLink = BlKeyFactory.stripBookLinkIdentTag(iKey);
                params = new WolBibleUrlDecoder(startBookLink);
                params.getEndVers();
                String bibleKey = params.mBibleKey;
                // A missing bible key becomes "*", and equals() skips any position holding "*".
                String bible = BookLinkBible.convertBibleKeyToAppKey(bibleKey != null ? bibleKey : "*"); // no bible key, make a wildcard out of it
                // Start book 1, chapter 3, verse 5 and end book 1, chapter 3, verse 7 give
                // ["CB1_3", "3:5-1_3:7", bible].
                splittedCompareKeys = new String[]{"CB" + params.getStartBookIdx() + "_" + params.getStartChapter(),
                        params.getStartChapter() + ":" + params.getStartVers() + "-" + params.getEndBookIdx() + "_" + params.getEndChapter() + ":" + params.getEndVers(), bible};
            } catch (WolException e) {
                Debug.printException(e);
                // If decoding fails, the whole key is compared instead, but keys shorter than 5
                // characters are refused.
                if (iKey == null || iKey.length() < 5) {
                    throw new IllegalStateException("Invalid url key! " + iKey);
                }
                splittedCompareKeys = new String[]{iKey};
            }
        } else {
            if (BookLinkBible.isBibleContentKey(iKey)) {
                // a content link in bible, normalize the edition year of the study bible key
                splittedCompareKeys = new String[]{iKey.replaceAll("nwtsty-E-201.", "nwtsty-E-2017")};
            } else if (iKey.contains("gallery") && iKey.contains("nwtsty")) {
                Matcher nwtMatch = PATTERN_LOCALE_PATH_SUFFIX.matcher(iKey);
                Matcher rKeyMatch = PATTERN_RKEY.matcher(iKey);
                if (rKeyMatch.matches()) {
                    /* gallery of the study bible: compare the path without locale prefix and the r-key */
                    String rKey = rKeyMatch.group(1);
                    if (nwtMatch.matches()) {
                        // Group 2 is the path from "/wol/" on, so gallery links that differ only
                        // in their two-letter locale prefix compare equal.
                        splittedCompareKeys = new String[]{nwtMatch.group(2), rKey};
                    } else {
                        splittedCompareKeys = new String[]{iKey, rKey};
                    }
                } else {
                    splittedCompareKeys = new String[]{iKey};
                }
            } else {
                String chapterKey;
                try {
                    chapterKey = WolParser.extractChapterKey(iKey);
                } catch (WolException e) {
                    chapterKey = iKey;
                }
                // check if we have additional url properties info
                int pos = iKey.indexOf("#h=");
                // pos + 3 skips the three characters of "#h=". Without a hash part the array has a
                // single element, so only the chapter key is compared.
                String hashPart = pos >= 0 ? iKey.substring(pos + 3) : "";
                if (hashPart.length() == 0) {
                    splittedCompareKeys = new String[]{chapterKey};
                } else {
                    splittedCompareKeys = new String[] {chapterKey, hashPart};
                }
            }
        }
        // A first element shorter than 5 characters is replaced by "invalid", so this wrapper
        // never equals another.
        if (splittedCompareKeys[0].length() < 5) {
            Debug.printError("CompareString invalid! " + Arrays.toString(splittedCompareKeys) + " from " + iKey);
            splittedCompareKeys[0] = "invalid";
        }
        return splittedCompareKeys;
    }
}
