/*
 * Splits a wol url that ends in a 5 to 14 digit chapter key, optionally followed by a query and a
 * fragment of at least three characters. The constructor rejects a matcher of another pattern, or
 * one that does not match the whole url, before any group is read.
 */
package com.selravel.jwhelper.urlcoder;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Baseurl of urls without chp data, only chapter key as path
 */
public final class ChpKeyUrlSplitter implements ChpUrlSplitter {
    public static final Pattern URL_PATTERN_DECODED = Pattern.compile("^.*/([a-z]{2})/wol/.*/([0-9]{5,14})(\\?[=\\w&]*)?(#.{3,})?$");

    public final Matcher mMatcher;

    public ChpKeyUrlSplitter(Matcher matcher) throws WolUrlNotHandleableException {
        if (!matcher.pattern().equals(URL_PATTERN_DECODED) || !matcher.matches()) {
            throw new WolUrlNotHandleableException("Matcher must fit Splitter pattern");
        }
        mMatcher = matcher;
    }

    @Override
    public Locale getLocale() {
        String localeCode = mMatcher.group(1);
        return new Locale(localeCode);
    }

    @Override
    public String getChpKey() {
        return mMatcher.group(2);
    }

    @Override
    public String extractChapterKeyLink() {
        // A fragment stays attached to the key, e.g. "1102001#h=3", while the query is dropped.
        return mMatcher.group(2) + (mMatcher.group(4) != null ? mMatcher.group(4) : "");
    }

    @Override
    public String extractParagraphData() {
        return mMatcher.group(4);
    }
}
