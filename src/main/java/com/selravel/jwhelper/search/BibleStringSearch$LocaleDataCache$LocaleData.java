/*
 * Per-locale cache entry that holds the lowercased book-name list without spaces or dots, which
 * parseBookNameString fills lazily, plus its owning cache.
 */
package com.selravel.jwhelper.search;

import java.util.ArrayList;

public final class BibleStringSearch$LocaleDataCache$LocaleData {
    public ArrayList mBookNamesLowerCase;
    public final BibleStringSearch$LocaleDataCache mCache;

    public BibleStringSearch$LocaleDataCache$LocaleData(BibleStringSearch$LocaleDataCache cache) {
        mCache = cache;
    }
}
