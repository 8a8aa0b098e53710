/*
 * Represents a decoded bible key and supplies the comparison strings that BlKeyCompareWrap uses
 * for equality and hashing. A FullyDrawnReporter holds the pair: its lock is the Matcher over the
 * key text, and its onReportCallbacks is the BlBibleCreator with book, chapters, paragraphs and
 * translation. The paragraph comparison string is fixed in the constructor. The static
 * createBibleKey builds key text from numbers. cloneForChpOnly re-parses the key without its verse
 * part to make a whole-chapter key.
 */
package com.selravel.jwhelper.library.blkey;

import com.selravel.jwhelper.merged.FullyDrawnReporter;

import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.urlcoder.WolBibleUrlDecoder;

import java.util.regex.Matcher;

import com.selravel.jwhelper.Debug;

/**
 * Decodes the blkeys with format [!*bl*!]bibleKey/book/chpnr[#v=book:chp:par-book:chp:par]
 */
public final class BibleBlKey implements BlKeySplitter {

    /**
     * The matcher and the bible creator are read back from here on each call, so the reporter must
     * hold exactly those two types.
     */
    public final FullyDrawnReporter/* <Matcher, BlBibleCreator> */decodedData;

    /**
     * Precomputed once because the fields it is built from never change after construction.
     */
    public final String preparedParKey;

    public BibleBlKey(FullyDrawnReporter/* <Matcher, BlBibleCreator> */decData) {
        decodedData = decData;
        BlBibleCreator blCreator = (BlBibleCreator) decData.onReportCallbacks;
        // When the flag is set, the key names an explicit range with a raw book index, for example
        // book 0, chapter 3, paragraph 5 to chapter 4, paragraph 2 gives "0_3:5-0_4:2".
        if (decData.reportedFullyDrawn) {
            // replaces pattern because this is the full chapter key,
            // but we need only the chp nr key with startPR-endPAr
            preparedParKey =
                    blCreator.mBibleBook + "_" + blCreator.mStartChapter + ":" + blCreator.mStartParagraph + "-" + blCreator.mBibleBook + "_" + blCreator.mEndChapter + ":" + blCreator.mEndParagraph;
        } else {
            // Without the flag, the whole matched key text serves as the paragraph comparison
            // string.
            Matcher matcher = (Matcher) decData.lock;
            String chpNrString = matcher.group(0);
            preparedParKey = chpNrString;
        }
    }

    /**
     * book is zero-based and written plus one, so createBibleKey("a-b", 0, 3, 5, 4, 2) yields
     * "a/b/1/3#v=1:3:5-1:4:2".
     */
    public static String createBibleKey(final String bibleKey, int book, int chp, int startPar, int endChp, int endPar) {
        StringBuilder key = new StringBuilder();
        // Dashes in the translation key become path slashes, and a null key is written as the text
        // "null".
        key.append(bibleKey == null ? "null" : bibleKey.replace("-", "/"));
        key.append("/");
        key.append(book + 1);
        key.append("/");
        key.append(chp);
        key.append("#v=");
        key.append(book + 1);
        key.append(":");
        key.append(chp);
        key.append(":");
        key.append(startPar);
        // Passing an end chapter of zero or below, as the legacy conversion does with -1, leaves
        // out the range and keeps a single start reference.
        if (endChp > 0) {
            key.append("-");
            key.append(book + 1);
            key.append(":");
            key.append(endChp);
            key.append(":");
            key.append(endPar);
        }
        return key.toString();
    }

    @Override
    public String getKeyString() {
        Matcher matcher = (Matcher) decodedData.lock;
        return matcher.group(0);
    }

    @Override
    public String getCmpTranslationString() {
        // NWT hack
        String translation =
                ((BlBibleCreator) decodedData.onReportCallbacks).mBibleKey;
        // NWT translations are compared only by the text between the first and last dash, for
        // example "nwt-xx-yy" becomes "nwt_xx".
        if (translation.startsWith("nwt")) {
            translation = "nwt_"+translation.substring(translation.indexOf("-") + 1, translation.lastIndexOf("-"));
        }
        return translation;
    }

    @Override
    public String getCmpBkChpString() {
        // Group 2 of the bible key pattern is the book and chapter part that keys must share to be
        // equal.
        Matcher matcher = (Matcher) decodedData.lock;
        return matcher.group(2);
    }

    @Override
    public String getCmpParString() {
        return preparedParKey;
    }

    /**
     * Returns new BlKeySplitter with same bible & chp number, if available, but without version data, so all versions are included with complete chapter text
     */
    @Override
    public BlKeySplitter cloneForChpOnly() {
        Matcher chpMatcher = (Matcher) decodedData.lock;
        String chpKey = chpMatcher.group(0);
        // Group 5, when present, is cut out of the full key text before the result is matched
        // again.
        if (chpMatcher.group(5) != null) {
            chpKey = chpKey.replace(chpMatcher.group(5), "");
        }
        // The shortened text must still match the bible key pattern, otherwise no clone is made.
        Matcher matcher = WolBibleUrlDecoder.PATTERN_BIBLE_KEY.matcher(chpKey);
        if (matcher.matches()) {
            BlBibleCreator blCreator = (BlBibleCreator) decodedData.onReportCallbacks;
            // A fresh creator is filled with only translation, book, locale and start chapter, so
            // no end chapter is carried over.
            BlBibleCreator blKey = new BlBibleCreator(0);
            blKey.setBibleKey(blCreator.mBibleKey);
            blKey.mBibleBook = blCreator.mBibleBook;
            blKey.mLocale = blCreator.getLocale();
            blKey.setStartChp(blCreator.mStartChapter);
            // remove range and parapgraph again, like this this will match to any translation including complete chapter
            blKey.setStartPar(1);
            // The end paragraph is the verse count of the start chapter, so the range spans the
            // whole chapter.
            blKey.setEndPar(BibleInfo.getBibleVersCount(blCreator.mBibleBook, blCreator.mStartChapter));
            return new BibleBlKey(
                    new FullyDrawnReporter/* <Matcher, BlBibleCreator> */(matcher, blKey));
        } else {
            // A null result reaches callers such as BlKeyFactory.createBonusKey, which use the
            // clone directly.
            Debug.printError("Problem with key " + chpKey);
            return null;
        }
    }
}
