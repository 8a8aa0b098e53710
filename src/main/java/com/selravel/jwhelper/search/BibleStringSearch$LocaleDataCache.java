/*
 * LRU cache keyed by Locale. Its create hook makes an empty LocaleData on a miss, so get never
 * returns null, and the caller fills in the book names later.
 */
package com.selravel.jwhelper.search;

import android.util.LruCache;

import java.util.Locale;

public final class BibleStringSearch$LocaleDataCache extends LruCache<Locale, BibleStringSearch$LocaleDataCache$LocaleData> {

    public BibleStringSearch$LocaleDataCache(int cacheSize) {
        super(cacheSize);
    }

    @Override
    public final BibleStringSearch$LocaleDataCache$LocaleData create(final Locale key) {
        return new BibleStringSearch$LocaleDataCache$LocaleData(this);
    }
}
