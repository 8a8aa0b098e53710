/*
 * Parses a bible location key of the form translation path, book, chapter and an optional '#'
 * verse fragment, and derives the three compare strings that BlKeyCompareWrap uses for equality.
 * The book/chapter string leaves the translation out. The translation string folds 'nwt' keys that
 * share a middle segment together. The paragraph string is a normalised verse range computed once
 * in the constructor. cloneForChpOnly drops the fragment and yields an instance with an empty
 * paragraph string, so the copy compares on chapter and translation only.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import android.util.Log;

import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.urlcoder.VerseDecoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleBlKey implements BlKeySplitter{
    /**
     * Groups: 1 is the translation path, 2 is '/book/chapter', 3 is the one-based book, 4 is the
     * chapter and 5 is the optional fragment; e.g. 'abc/X/1234/43/3#v=43:3:16' gives '/43/3' and
     * '#v=43:3:16'.
     */
    public static final Pattern PATTERN_BIBLE_KEY = Pattern.compile("^([a-zA-Z0-9]+/[a-zA-Z]+/[0-9]{4})(/([0-9]+)/([0-9]+))([#].*)?");
    public final Matcher matcher;
    public final String preparedParKey;
    public int startPar;
    public int endPar;
    public int endChp;

    /**
     * Used for chapter-only copies: the empty paragraph string makes every such key of one chapter
     * and translation compare equal.
     */
    public BibleBlKey(Matcher matcher) {
        this.matcher = matcher;
        preparedParKey = "";
    }

    public BibleBlKey(Matcher matcher, LibraryInfoCache structInfo){
        this.matcher = matcher;
        String cmpPar;
        try {
            int chpNr = Integer.parseInt(matcher.group(3)) - 1; // zero based book index
            int startChp;
            String protVersesStr = matcher.group(5);
            if (protVersesStr == null){
                // no part/verse info, whole chapter
                startChp = Integer.parseInt(matcher.group(4));
                startPar = 1;
                endChp = startChp;
                // Whole chapter: verses 1 to the chapter's verse count, looked up with zero-based
                // book and chapter indexes.
                endPar = BookLinkBible.CHAPTER_VERSES[chpNr][startChp - 1];
            } else {
                // got protocol and verses info
                String bibleKey = getBibleKey();
                IdentFactoryBible$BibleIdKeyImpl bibleKeyObj = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, BibleIdKey.getLocaleForBibleKey(bibleKey));
                VerseDecoder parseStr = VerseDecoder.detectVerseDecoder(protVersesStr, chpNr, bibleKeyObj, structInfo);

                startChp = parseStr.getStartChp();
                startPar = parseStr.getStartPar();
                endChp = parseStr.getEndChp();
                endPar = parseStr.getEndPar();
            }
            // E.g. book 43, chapter 3, verses 16 to 18 gives '42_3:16-42_3:18'; the book part is
            // the zero-based index.
            cmpPar = chpNr + "_" + startChp + ":" + startPar + "-" + chpNr + "_" + endChp + ":" + endPar;

        } catch (WolException e) {
            Log.e("BibleBlKey", "Failed to decode bible key info "+e);
            // Fallback to the raw key text, so the key only matches keys written identically.
            cmpPar = matcher.group(0);
        }
        preparedParKey = cmpPar;
    }

    /**
     *
     * @param bibleKey        bibleKey with "-" separators, written with "/" in the result
     * @param book        zero based book No
     * @param startPar        paragraph or verse
     */
    public static String createBibleKey(String bibleKey, int book, int chapter, int startPar, int endChapterNr, int endPar){
        // E.g. ('abc-X-1234', 42, 3, 16, 3, 18) gives 'abc/X/1234/43/3#v=43:3:16-43:3:18'; an
        // endChapterNr of zero or less leaves out the end part.
        String key = (bibleKey == null ? "null" : bibleKey.replace("-", "/")) + "/"+ (book+1) +
                "/"+chapter+"#v="+(book+1)+":"+chapter+":"+startPar;
        if (endChapterNr > 0){
            key += "-"+(book+1)+":"+(endChapterNr)+":"+endPar;
        }

        return key;
    }

    public String getBibleKey() {
        return matcher.group(1).replace("/", "-");
    }

    @Override
    public String getKeyString() {
        return matcher.group(0);
    }

    @Override
    public String getCmpBkChpString() {
        return matcher.group(2);
    }

    @Override
    public String getCmpTranslationString() {
        String bibleKey = getBibleKey();
        // Group 1 holds two slashes, so the key always has two dashes; 'nwt-X-1234' becomes
        // 'nwt_X'.
        if (bibleKey.startsWith("nwt")){
            // all nwt keys of one language compare as the same translation
            bibleKey = "nwt_" + bibleKey.substring(bibleKey.indexOf("-")+1, bibleKey.lastIndexOf("-"));
        }
        return bibleKey;
    }

    @Override
    public String getCmpParString() {
        return preparedParKey;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        String completeKey = matcher.group(0);
        // replace removes the fragment text; rematching rebuilds the groups for a key with no
        // group 5.
        if (matcher.group(5) != null) {
            completeKey = completeKey.replace(matcher.group(5), "");
        }
        Matcher matcher = PATTERN_BIBLE_KEY.matcher(completeKey);
        if (!matcher.matches()) {
            throw new IllegalStateException("Problem with key " + completeKey);
        }
        return new BibleBlKey(matcher);
    }
}
