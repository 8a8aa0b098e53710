/*
 * Parses gallery path keys, using the trailing five-or-more-digit number as the book-chapter
 * compare string. The translation compare string comes from an "rN/lp-" path segment, falling back
 * to "*" when none is present.
 */
package com.selravel.jwhelper.library.blkey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GalleryBlKey implements BlKeySplitter {
    public static final Pattern PATTERN_GALLERY_KEY = Pattern.compile("^.*/gallery/(r\\d+)/.+/.+/\\d+/(\\d{5,})(#.*)?$");
    public static final Pattern PATTERN_RKEY = Pattern.compile("^.*/(r[0-9]{1,4})/lp-.*$");

    public final Matcher matcher;
    public final String translationCmp;
    public GalleryBlKey(Matcher matcher) {
        this.matcher = matcher;
        String stuff = matcher.group(0);
        Matcher rMatcher = PATTERN_RKEY.matcher(stuff);
        // find r key used for translation compare
        translationCmp = rMatcher.matches() ? rMatcher.group(1) : "*";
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
        return translationCmp;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        // The copy shares the matcher, so the fragment and compare strings are kept.
        return new GalleryBlKey(matcher);
    }
}
