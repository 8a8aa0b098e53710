package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.Locale;

/**
 * This class is used for equals-check, to find matching chapter(key) in lists
 * It has a different than normal implementation of .equals, it compares two chapterKeys disregarding their nwt bible edition
 * This way comparing "nwt-E-2013:1:1" with "nwtsty-E-2017:1:1" would be a match.
 */
public final class ChapterIdentCompareWrapper implements ChpKeyIdent {

    private final String compareString;

    public ChapterIdentCompareWrapper(ChpKeyIdent chapterKey) {
        // Prefix "nwt" plus up to three lowercase letters, one or two capitals and a 20xx year is
        // rewritten, e.g. "nwt-E-2013:1:1" becomes "nwtsty-E-2017:1:1"; other keys stay unchanged.
        this.compareString = chapterKey.getChapterKey().replaceAll("nwt[a-z]{0,3}-([A-Z]{1,2})-20\\d\\d", "nwtsty-$1-2017");
    }

    public ChapterIdentCompareWrapper(String chapterKey) {
        this.compareString = chapterKey.replaceAll("nwt[a-z]{0,3}-([A-Z]{1,2})-20\\d\\d", "nwtsty-$1-2017");
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ChpKeyIdent) {
            // Both sides are normalized, so keys of different nwt editions for the same
            // chapter match.
            String compareString = new ChapterIdentCompareWrapper((ChpKeyIdent)obj).compareString;
            return this.compareString.equals(compareString);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the normalized string, consistent with equals between wrappers.
        return compareString.hashCode();
    }

    @Override
    public String toString() {
        return DataSource$IntEnumAndStringHelpers.concat(new StringBuilder(ChapterIdentCompareWrapper.class
                .getSimpleName()).append("("), compareString, ")");
    }

    @Override
    public Locale getLocale() {
        // A wrapper carries no locale.
        return null;
    }

    @Override
    public String getChapterKey() {
        return compareString;
    }
}
