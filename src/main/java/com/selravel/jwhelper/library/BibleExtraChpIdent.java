/*
 * Immutable ident for a Bible side chapter; its locale and chapter key are computed once in the
 * constructor.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;

/**
 * Ident for bible side chapters
 *
 */
public final class BibleExtraChpIdent implements ChpKeyIdent {

    public final String bibleIdentKey;
    public final int bookIndex;
    public final int chapter;
    public final String chpKey;
    public final Locale locale;

    public BibleExtraChpIdent(String bibleIdentKey, int bookIndex, int chapter) throws WolException {
        this.bibleIdentKey = bibleIdentKey;
        this.bookIndex = bookIndex;
        this.chapter = chapter;
        // Throws WolException before any key is built if bibleIdentKey does not fit the bible key
        // pattern.
        locale = BibleIdKey.getLocaleForBibleKey(bibleIdentKey);
        // Example: key K, book 3, chapter 12 gives "BS_K_03012". Wider numbers are not truncated,
        // only zero-padded to two and three digits.
        chpKey = "BS_" + this.bibleIdentKey + "_" + String.format(Locale.ENGLISH, "%02d", bookIndex) + String.format(Locale.ENGLISH, "%03d", chapter);
    }

    @Override
    public final String getChapterKey() {
        return chpKey;
    }

    @Override
    public final Locale getLocale() {
        return locale;
    }
}
