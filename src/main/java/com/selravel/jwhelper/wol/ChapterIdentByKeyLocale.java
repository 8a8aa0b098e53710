/*
 * Immutable pair of a chapter key and a locale that identifies a chapter; both fields are public
 * and final, are not checked for null, and the getters return them unchanged.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

public final class ChapterIdentByKeyLocale implements ChapterIdentificationByKey{
    public final String chapterKey;
    public final Locale locale;

    public ChapterIdentByKeyLocale(String chapterKey, Locale locale){
        this.chapterKey = chapterKey;
        this.locale = locale;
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
