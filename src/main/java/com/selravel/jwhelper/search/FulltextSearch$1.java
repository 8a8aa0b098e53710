/*
 * Carries a chapter key and locale in final fields set once by the constructor, and hands them
 * back unchanged through the ChapterIdentificationByKey getters.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

public final class FulltextSearch$1 implements ChapterIdentificationByKey {
    public final String chapterKey;
    public final Locale locale;

    /**
     * Neither argument is checked, so a null is stored and later returned as given.
     */
    public FulltextSearch$1(String chapterKey, Locale locale) {
        this.chapterKey = chapterKey;
        this.locale = locale;
    }

    @Override
    public String getChapterKey() {
        return this.chapterKey;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }
}
