/*
 * Identifies a locally stored chapter by a ready-made chapter key and its locale, as SearchIndexer
 * collects them from the chapterText folder. The indexer argument is not kept.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

public class LocalChapterIdent implements ChapterIdentificationByKey {
    public final Locale locale;
    public final String chapterKey;

    public LocalChapterIdent(SearchIndexer searchIndexer, Locale locale, String chapterKey) {
        this.locale = locale;
        this.chapterKey = chapterKey;
    }

    @Override
    public String getChapterKey() {
        return chapterKey;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }
}
