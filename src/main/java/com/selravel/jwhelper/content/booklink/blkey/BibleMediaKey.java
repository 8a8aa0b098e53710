/*
 * Recognises keys made of 'BM_', the translation, '_' and three or more digits; the compare string
 * drops the translation, e.g. 'BM_abc-X-1234_43003' gives 'BM_43003'. The key has no verse part,
 * so cloneForChpOnly just wraps the same matcher.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleMediaKey implements BlKeySplitter {
    public static final Pattern PATTERN_BIBLE_MEDIA_CHAPTER_KEY = Pattern.compile("^(BM)_([A-Za-z0-9]+-[A-Z]{1,2}-[0-9]{4})_([0-9]{3,})$");
    public final Matcher matcher;
    public final String baseCmp;

    public BibleMediaKey(Matcher matcher) {
        this.matcher = matcher;
        // remove bible key part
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
        return new BibleMediaKey(matcher);
    }
}
