/*
 * Splits one optional leading '!*<lowercase letters>*!' tag from a key string and can rebuild the
 * full string from the tag set and the untagged key. mTags stays null until a tag is found or a
 * caller adds one; both fields are public and BlKeyFactory changes them.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaggedKeyString  {
    public static final Pattern PATTERN_KEY_TAG = Pattern.compile("^(!\\*[a-z]+\\*!)?(.*)$");
    public HashSet<String> mTags;
    public String untaggedKey;

    public TaggedKeyString(String bookLinkIdentKey) {
        Matcher matcher = PATTERN_KEY_TAG.matcher(bookLinkIdentKey);
        if (!matcher.matches()){
            throw new IllegalStateException("Matcher must match any string!");
        }
        String tag = matcher.group(1);
        if (tag != null) {
            mTags = new HashSet<>(); // only create if needed
            mTags.add(tag);
        }
        untaggedKey = matcher.group(2);
    }

    public String getBookLinkIdentKey() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mTags != null) {
            // HashSet order is unspecified, so with several tags their order in the result can
            // vary.
            for (String s : mTags) {
                stringBuilder.append(s);
            }
        }
        return stringBuilder.append(untaggedKey).toString();
    }
}
