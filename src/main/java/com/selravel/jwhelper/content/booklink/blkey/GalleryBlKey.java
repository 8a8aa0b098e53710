/*
 * Parses gallery keys: the compare location is the final run of five or more digits, and the
 * translation is the 'r' segment that PATTERN_RKEY finds before '/lp-'.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GalleryBlKey implements BlKeySplitter {
    /**
     * E.g. 'x/gallery/r1/lp-e/y/7/12345#z' gives location '12345' and translation 'r1'.
     */
    public static final Pattern PATTERN_GALLERY_KEY = Pattern.compile("^.*/gallery/(r\\d+)/.+/.+/\\d+/(\\d{5,})(#.*)?$");
    public final Matcher matcher;
    public final String translationCmp;

    public GalleryBlKey(Matcher matcher) {
        this.matcher = matcher;
        String galleryPart = matcher.group(0);
        Matcher rMatcher = BlKeyFactory.PATTERN_RKEY.matcher(galleryPart);
        // "*" (no translation of its own) when no "/lp-" segment follows the "r<digits>" segment.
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
        // No verse part exists, so the copy shares the same matcher.
        return new GalleryBlKey(matcher);
    }
}
