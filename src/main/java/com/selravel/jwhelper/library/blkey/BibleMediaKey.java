/*
 * Wraps an already matched BM_ key and exposes the whole key plus a book-chapter compare string
 * with the middle segment removed. Translation and paragraph compare strings keep the interface
 * defaults.
 */
package com.selravel.jwhelper.library.blkey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Key of a bible media link (BM_...)
 */
public final class BibleMediaKey implements BlKeySplitter {
    public static final Pattern PATTERN_BIBLE_MEDIA_CHAPTER_KEY = Pattern.compile("^(BM)_([A-Za-z0-9]+-[A-Z]{1,2}-[0-9]{4})_([0-9]{3,})$");
    public final Matcher matcher;
    public final String baseCmp;

    public BibleMediaKey(Matcher matcher) {
        this.matcher = matcher;
        // Removes every occurrence of group 2 plus "_", so a key such as "BM_abc-X-1234_001"
        // compares as "BM_001".
        baseCmp = matcher.group(0).replace(matcher.group(2) + "_", "");
    }

    @Override
    public String getKeyString() {
        return matcher.group(0);
    }

    @Override
    public String getCmpBkChpString() {
        return baseCmp;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        // The copy shares the same matcher, so its compare strings are unchanged.
        return new BibleMediaKey(matcher);
    }
}
