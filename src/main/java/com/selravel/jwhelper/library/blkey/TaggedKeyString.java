/*
 * Splits a key into an optional leading tag of the form !*letters*! and the remaining text, and
 * rebuilds the key by putting stored tags back in front of that text.
 */
package com.selravel.jwhelper.library.blkey;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.Debug;

/**
 * Key string of BlKey and it's tags
 */
public final class TaggedKeyString {
    /**
     * Stays null when the key has no leading tag; the constructor adds at most one tag.
     */
    public HashSet mTags;
    // the key without any tags (without tagging characters)
    public String untaggedKey;

    /**
     * Tag format: "!*" [a-z]+ "*!"
     */
    public static final Pattern PATTERN_KEY_TAG = Pattern.compile("^(!\\*[a-z]+\\*!)?(.*)$");

    public TaggedKeyString(String linkIdentKey) {
        Matcher matcher = PATTERN_KEY_TAG.matcher(linkIdentKey);
        if (matcher.matches()) {
            String tag = matcher.group(1);
            if (tag != null) {
                mTags = new HashSet();
                mTags.add(tag);
            }
            untaggedKey = matcher.group(2);
        } else {
            Debug.printError("Matcher must match any string!");
            throw new NullPointerException("Matcher must match any string!");
        }
    }

    public final String getBookLinkIdentKey() {
        StringBuilder builder = new StringBuilder();
        if (mTags != null) {
            Iterator iterator = mTags.iterator();
            while (iterator.hasNext()) {
                String tag = (String) iterator.next();
                builder.append(tag);
            }
        }
        builder.append(untaggedKey);
        return builder.toString();
    }
}
