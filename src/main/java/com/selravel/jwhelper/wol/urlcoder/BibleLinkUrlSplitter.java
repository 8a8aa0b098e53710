/*
 * Reads a bible link through a regex matcher whose groups hold the locale (1), pub name (2), book
 * number (3) and verse data (6). Locale, name, book and URL come straight from those groups. The
 * four chapter and verse getters delegate to a VerseDecoder, which prepareVerseDecoder builds
 * once, on first use, from the verse data, the book index and a bible key derived from name and
 * locale.
 */
package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistry;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Splits link into data, based on regex-matcher
 *
 */
public final class BibleLinkUrlSplitter implements BibleUrlSplitter {
    // group 1 = locale, group 2 = pub name, group 3 = book number, group 6 = verse data
    public final Matcher mMatcher;
    /**
     * Stays null until prepareVerseDecoder succeeds; if building it throws, it stays null and the
     * next getter tries again.
     */
    public VerseDecoder mVerseDecoder = null;
    public final BibleStructInfoRegistry mBibleStructureInfo;

    public BibleLinkUrlSplitter(Matcher matcher, BibleStructInfoRegistry bibleStructureInfo) {
            mMatcher = matcher;
            mBibleStructureInfo = bibleStructureInfo;
    }

	@Override
    public String extractChapterKeyLink() throws WolException {
        final String appKey = IdentFactoryBible.createAppBibleKey(getBibleName(), getLocale());
        // Each hyphen of the app bible key becomes a slash before the link tail is appended.
        final StringBuilder builder = new StringBuilder(appKey.replaceAll("-", "/"));
        builder.append(mMatcher.group(0).substring(mMatcher.end(2))); // chapter (and paragraph reference) no real key coding, just stuff that does not belong to pub name
        return builder.toString();
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(2);
    }

    @Override
    public int getBookIdx() throws WolException {
        // Book numbers in the link count from 1, so "40" becomes index 39.
        return WolUrlCoderBible.parseIntOrException(mMatcher.group(3)) - 1;
    }

    @Override
    public int getEndChp() throws WolException {
        prepareVerseDecoder();
        return mVerseDecoder.getEndChp();
    }

    @Override
    public int getEndPar() throws WolException {
        prepareVerseDecoder();
        return mVerseDecoder.getEndPar();
    }

    @Override
    public int getStartChp() throws WolException {
        prepareVerseDecoder();
        return mVerseDecoder.getStartChp();
    }

    @Override
    public int getStartPar() throws WolException {
        prepareVerseDecoder();
        return mVerseDecoder.getStartPar();
    }

    @Override
    public Locale getLocale() {
        return DateRange.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public String getUrl() {
        return mMatcher.group(0);
    }

    public void prepareVerseDecoder() throws WolException {
        if (mVerseDecoder == null) {
            final String bibleKey = IdentFactoryBible.createAppBibleKey(getBibleName(), getLocale()); // we don't know real key, it is derived from name and locale
            IdentFactoryBible$BibleIdKeyImpl bibleIdKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, getLocale());
            // detectVerseDecoder picks the decoder kind from the verse data in group 6; the book
            // index is passed along because the paragraph decoder needs it for its position
            // lookup.
            mVerseDecoder = VerseDecoder.detectVerseDecoder(mMatcher.group(6), getBookIdx(), bibleIdKey, mBibleStructureInfo);
        }
    }
}
