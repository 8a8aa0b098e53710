/*
 * Per-locale cache built on HashMap whose behaviour depends on the owner. For a BibleStringParser
 * owner (classId 0), get returns that locale's unified full book names, loading them from
 * resources on first use. For an HlInfoRegistry owner (classId 1), it acts as a plain map.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class BibleStringParser$LocaleDataCache extends HashMap<Object, Object>  {
    public final byte classId;
    public final Object owner;

    public BibleStringParser$LocaleDataCache(BibleStringParser parser) {
        super();
        classId = 0;
        owner = parser;
    }

    /**
     * Returns the unified full bible book names of the locale, cached per locale
     */
    public final String[] getFullBookNames(Object key) {
        Locale locale = (Locale) key;
        // super.get skips the overridden get, which would call back into this method without end.
        String[] bookNames = (String[]) super.get(locale);
        if (bookNames == null) {
            SearchLocaleRes searchLocaleRes = ((BibleStringParser) owner).localeRes;
            String[] fullNames = searchLocaleRes.getRes(locale).getStringArray(R.array.bible_book_full_names);
            // Stored names pass through the same unifyBookName as the user's input, so
            // decodeBookName can compare the two with startsWith.
            bookNames = Arrays.stream(fullNames).map(name -> ((BibleStringParser) owner).unifyBookName(name, locale)).toArray(String[]::new);
            put(locale, bookNames);
        }
        return bookNames;
    }

    @Override
    public final Object get(Object key) {
        switch (classId) {
            case 0:
                return getFullBookNames(key);
            default:
                return super.get(key);
        }
    }

    public BibleStringParser$LocaleDataCache(HlInfoRegistry owner) {
        super();
        classId = 1;
        this.owner = owner;
    }
}
