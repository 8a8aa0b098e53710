/*
 * Splits a finder URL matched by URL_PATTERN_FINDER_BIBLE into locale, bible name and an
 * eight-digit start reference with an optional eight-digit end reference. The constructor joins
 * groups 2 and 3 and runs PATTERN_FINDER over them, so getTarget can read book, chapter and verse
 * fields from separate groups. getTarget builds a BlBibleCreator from those fields on its first
 * call and caches it in decodedData.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleFinderUrlSplitter implements BibleUrlSplitter {
    /**
     * Group 1 is the locale letters, group 2 the start reference, group 3 the optional end
     * reference and group 4 the optional pub value used as the bible name.
     */
    public static final Pattern URL_PATTERN_FINDER_BIBLE = Pattern.compile("^.*\\/finder\\\\?.*wtlocale=([A-Z]{1,3}).*bible=(\\d{8})(?:-(\\d{8}))?(?:.*pub=([a-z0-9]+))?");

    public final Matcher mMatcher;
    public final Matcher mBiblePathMatcher;
    /**
     * Each reference splits into 2 book digits, 3 chapter digits and 3 verse digits, e.g.
     * "01002003" gives "01", "002" and "003".
     */
    public static final Pattern PATTERN_FINDER = Pattern.compile("^(\\d{2})(\\d{3})(\\d{3})(?:-(\\d{2})(\\d{3})(\\d{3}))?$");
    public BlBibleCreator decodedData;

    public BibleFinderUrlSplitter(Matcher theMatcher) {
        // Pattern does not override equals, so this accepts only matchers built from this exact
        // Pattern instance.
        if (!theMatcher.pattern().equals(URL_PATTERN_FINDER_BIBLE)) {
            throw new IllegalArgumentException("Matcher must fit Splitter pattern");
        }
        mMatcher = theMatcher;

        // The matcher must already have matched, or group() throws; e.g. "40005003" and "40005012"
        // join to "40005003-40005012".
        String data = mMatcher.group(2) + (mMatcher.group(3)!=null ? "-"+mMatcher.group(3) : "");
        mBiblePathMatcher = PATTERN_FINDER.matcher(data);
        // find() must run before getTarget reads groups from this matcher.
        mBiblePathMatcher.find();
    }

    @Override
    public Locale getLocale() {
        return BibleIdKey.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public String extractChapterKeyLink() {
        return mMatcher.group(2);
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(4);
    }

    @Override
    public BlBibleCreator getTarget() throws WolUrlNotHandleableException {
        final Matcher data = mBiblePathMatcher;

        if (decodedData == null) {
            try {
                BlBibleCreator blBibleCreator = new BlBibleCreator(0);
                // Books are stored zero-based, so "01" becomes 0.
                blBibleCreator.mBibleBook = Integer.parseInt(data.group(1)) - 1;
                blBibleCreator.setBibleKey(BibleIdKey.createAppBibleKey(getBibleName(), getLocale()));
                blBibleCreator.mLocale = getLocale();
                blBibleCreator.setStartChp(Integer.parseInt(data.group(2)));
                // Without an end reference the range stays within the start chapter.
                blBibleCreator.mEndChapter = data.group(5) == null ? Integer.parseInt(data.group(2)) : Integer.parseInt(data.group(5));
                // verse "000" and end verse "999" are both mapped to -2
                blBibleCreator.setStartPar("000".equals(data.group(3)) ? -2 : Integer.parseInt(data.group(3)));
                int endPar;
                if (data.group(6) == null) {
                    // Without an end reference the end verse equals the start verse.
                    endPar = "000".equals(data.group(3)) ? -2 : Integer.parseInt(data.group(3));
                } else {
                    endPar =  Integer.parseInt(data.group(6));
                }
                blBibleCreator.setEndPar(endPar == 999 ? -2 : endPar);
                decodedData = blBibleCreator;
            } catch (LibraryException e) {
                throw new WolUrlNotHandleableException(e);
            }
        }

        return decodedData;
    }
}
