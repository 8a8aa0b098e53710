package com.selravel.jwhelper.search;

import android.content.Context;

import com.selravel.jwhelper.R;

import java.util.Locale;

import com.selravel.jwhelper.merged.ReportLocator;

public final class SearchLocaleRes extends ReportLocator {
    public SearchLocaleRes(Context context, byte classId) {
        super(context, classId);
    }

    public final String getFullBibleBookName(int bookIndex, Locale locale) {
        // bookIndex is a position in the localized bible_book_full_names array; out-of-range values throw.
        return getRes(locale).getStringArray(R.array.bible_book_full_names)[bookIndex];
    }
}
