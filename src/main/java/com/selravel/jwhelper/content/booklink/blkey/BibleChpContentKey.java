/*
 * Recognises chapter content keys made of 'BK_' or 'BS_', the translation, '_', a two-digit book
 * and a three-digit chapter. Static helpers read the type, book and chapter from such keys after
 * removing an optional leading tag. Comparison uses the key without its translation part, and the
 * translation and paragraph strings come from the BlKeySplitter defaults, '*' and ''.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleChpContentKey implements BlKeySplitter {
    public static final Pattern PATTERN_BIBLE_CHAPTER_KEY = Pattern.compile("^(BK|BS)_([A-Za-z0-9]+-[A-Z]{1,2}-[0-9]{4})_([0-9]{2})([0-9]{3})$");
    public final Matcher mMatcher;
    public final String baseCmp;

    /**
     * E.g. 'BK_abc-X-1234_43003' gives the compare string 'BK_43003', which all translations
     * share.
     */
    public BibleChpContentKey(Matcher matcher) {
        mMatcher = matcher;
        // remove bible key part
        baseCmp = matcher.group(0).replace(matcher.group(2) + "_", "");
    }

    @Override
    public String getKeyString() {
        return mMatcher.group(0);
    }

    @Override
    public String getCmpBkChpString() {
        return baseCmp;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        return new BibleChpContentKey(mMatcher);
    }

    public static boolean isBibleTextKey(String key){
        Matcher taggingMatcher = TaggedKeyString.PATTERN_KEY_TAG.matcher(key);
        if (taggingMatcher.matches()){
            key = taggingMatcher.group(2);
        }
        Matcher matcher = BibleChpContentKey.PATTERN_BIBLE_CHAPTER_KEY.matcher(key);
        // 'BS' keys match the pattern but are not text keys.
        return matcher.matches() && matcher.group(1).equals("BK");
    }

    public static int getChapterIndexOfChapterKey(String key){
        Matcher taggingRemMatcher = TaggedKeyString.PATTERN_KEY_TAG.matcher(key);
        if (taggingRemMatcher.matches()){
            key = taggingRemMatcher.group(2);
        }
        Matcher matcher = PATTERN_BIBLE_CHAPTER_KEY.matcher(key);
        if (!matcher.find()){
            return -1;
        }
        // E.g. a key ending in '_43003' gives 3; -1 when the key does not match.
        return Integer.parseInt(matcher.group(4));
    }

    public static int getBookIndexOfChapterKey(String key){
        Matcher taggingRemMatcher = TaggedKeyString.PATTERN_KEY_TAG.matcher(key);
        if (taggingRemMatcher.matches()){
            key = taggingRemMatcher.group(2);
        }
        Matcher matcher = PATTERN_BIBLE_CHAPTER_KEY.matcher(key);
        if (!matcher.find()){
            return -1;
        }
        // Returns the two-digit book field as written, e.g. 43.
        return Integer.parseInt(matcher.group(3));
    }
}
