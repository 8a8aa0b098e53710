/*
 * Recognizes media gallery urls ending in an lp- key, a non-digit segment, a number of up to three
 * digits and an optional digit run. It reads only the locale from the language key and cannot
 * produce a chapter link.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * general media gallery.
 */
public final class GalleryUrlSplitter implements UrlSplitter {
    public static final Pattern GALLERY_URL_PATTERN = Pattern.compile(".*/lp-([a-z]+)/\\D+/[0-9]{1,3}/([0-9]*)(?:#.*)?$");

    public final Matcher matcher;

    public GalleryUrlSplitter(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public Locale getLocale() {
        return BibleIdKey.getLocaleForWolKey(matcher.group(1));
    }

    @Override
    public String extractChapterKeyLink() {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Check if is gallery url or not
     */
    public static GalleryUrlSplitter createIfMatchingOrException(String url) throws WolUrlNotHandleableException {
        Matcher matcher = GALLERY_URL_PATTERN.matcher(url);
        final GalleryUrlSplitter splitter;
        // matches() requires the whole url to fit, so a trailing query string makes it fail; a
        // failure ends in the exception below rather than a null return.
        if (matcher.matches()) {
            splitter = new GalleryUrlSplitter(matcher);
        } else {
            splitter = null;
        }
        if (splitter == null) {
            throw new WolUrlNotHandleableException("Seems not to be a gallery url: " + url);
        }
        return splitter;
    }
}
