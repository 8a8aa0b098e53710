/*
 * Wraps a matcher over a bible-list URL, taking the locale from group 1 and the bible name from
 * group 2. getTarget builds and caches a BlBibleCreator that carries only the bible key. Such URLs
 * carry no chapter, so extractChapterKeyLink always throws.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleListUrlSplitter implements BibleUrlSplitter {
    public final Matcher mMatcher;
    public BlBibleCreator bibleInfo;

    /**
     * The pattern is not checked, and the matcher must already have matched before any group is
     * read.
     */
    public BibleListUrlSplitter(Matcher matcher) {
        mMatcher = matcher;
    }

    @Override
    public Locale getLocale() {
        return BibleIdKey.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public String extractChapterKeyLink() {
        throw new IllegalStateException("Bible list urls cannot be used as keys! " + mMatcher.group(0));
    }

    @Override
    public BlBibleCreator getTarget() throws WolUrlNotHandleableException {
        if (bibleInfo == null) {
            try {
                BlBibleCreator creator = new BlBibleCreator(0);
                creator.setBibleKey(BibleIdKey.createAppBibleKey(getBibleName(), getLocale()));
                bibleInfo = creator;
            } catch (LibraryException e) {
                throw new WolUrlNotHandleableException(e);
            }
        }
        return bibleInfo;
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(2);
    }

    /**
     * For "/en/wol/b/r1/lp-e/nwt", group 1 is "e" and group 2 is "nwt".
     */
    public static final Pattern PATTERN_FINDER = Pattern.compile("/[a-z]+/wol/(?:binav|b)/[a-z0-9]+/lp-([a-z]+)/([A-Za-z0-9]+)");
}
