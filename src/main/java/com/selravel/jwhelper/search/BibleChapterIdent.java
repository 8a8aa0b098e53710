/*
 * Identifies one Bible chapter by book index, chapter index and locale. The chapter key is not
 * stored; it is rebuilt on every call from the locale's current default Bible key.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.util.Locale;

public final class BibleChapterIdent implements ChapterIdentificationByKey {
    public final int bookIndex;
    public final int chapterIndex;
    public final Locale locale;

    public BibleChapterIdent(int bookIndex, int chapterIndex, Locale locale) {
        this.bookIndex = bookIndex;
        this.chapterIndex = chapterIndex;
        this.locale = locale;
    }

    @Override
    public String getChapterKey() {
        StorageBible.BibleIdKey bibleKey = StorageInfoFactory.getDefaultBibleKey(locale);
        // Without a default Bible key for the locale, null is passed as the Bible part of the key.
        // Otherwise the raw key is read through a cast to BibleIdKeyImpl.
        return BookLinkBible.createChapterKey(bibleKey != null ? ((StorageBible.BibleIdKeyImpl) bibleKey).mBibleKey : null, bookIndex, chapterIndex, true);
    }

    @Override
    public Locale getLocale() {
        return locale;
    }
}
