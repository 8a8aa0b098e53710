package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.search.DateRange;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This pub link is not pointing to a specific bible page, it just contains the name of a bible! For example: https://wol.jw.org/en/wol/b/r1/lp-e/nwt (which points to whole new world translation pub)
 *
 */
public final class BibleListUrlSplitter implements BibleUrlSplitter {
    // group 1 = locale, group 2 = pub name
    public final Matcher mMatcher;
    /**
     * For "/en/wol/b/r1/lp-e/nwt", group 1 is "e" and group 2 is "nwt".
     */
    public final static Pattern PATTERN_FINDER = Pattern.compile("/[a-z]+/wol/(?:binav|b)/[a-z0-9]+/lp-([a-z]+)/([A-Za-z0-9]+)");

    public BibleListUrlSplitter(Matcher matcher) {
        mMatcher = matcher;
    }

    @Override
    public String extractChapterKeyLink() {
        // These links name only a whole bible, so they have no chapter part to build a key from.
        throw new IllegalStateException("Bible list urls cannot be used as keys! " + getUrl());
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(2);
    }

    @Override
    public int getBookIdx() {
        // There is no book, chapter or verse in a list link, so every position getter returns -1.
        return -1;
    }

    @Override
    public int getEndChp() {
        return -1;
    }

    @Override
    public int getEndPar() {
        return -1;
    }

    @Override
    public Locale getLocale() {
        return DateRange.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public int getStartChp() {
        return -1;
    }

    @Override
    public int getStartPar() {
        return -1;
    }

    @Override
    public String getUrl() {
        return mMatcher.group(0);
    }
}
