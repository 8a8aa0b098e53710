/*
 * Reads the parts of a wol Bible url from a URL_PATTERN_WOL_BIBLE matcher, which the caller must
 * already have matched, since the constructor does not check it. Group 1 gives the locale, group 2
 * gives the Bible name, and the decoded Bible position is stored as given.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Verse info in split url basic wol bible url
 */
public final class BibleLinkUrlSplitter implements BibleUrlSplitter {
    public static final Pattern URL_PATTERN_WOL_BIBLE = Pattern.compile("^.*/[a-z]{2}/wol/.*/lp-([a-z]+)/([a-z]+)/(\\d+)/(\\d+)(\\?[=\\w&]*)?(#.{3,})?$");

    public final Matcher mMatcher;
    public final BlBibleCreator decodedData;

    public BibleLinkUrlSplitter(Matcher matcher, BlBibleCreator decodedData) {
        mMatcher = matcher;
        this.decodedData = decodedData;
    }

    @Override
    public Locale getLocale() {
        return BibleIdKey.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(2);
    }

    @Override
    public String extractChapterKeyLink() throws WolUrlNotHandleableException {
        try {
            // The tail after group 2 is appended to the app key, with the key's hyphens turned
            // into slashes, e.g. "/1/3#h=2" taken from ".../lp-x/bk/1/3#h=2".
            return BibleIdKey.createAppBibleKey(getBibleName(), getLocale()).replaceAll("-", "/") + mMatcher.group(0).substring(mMatcher.end(2));
        } catch (LibraryException e) {
            throw new WolUrlNotHandleableException(e);
        }
    }

    @Override
    public BlBibleCreator getTarget() {
        return decodedData;
    }
}
