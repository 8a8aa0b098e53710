/*
 * An android LruCache bounded by entry count whose create hook returns null, so a miss in get
 * stays a miss instead of building a value.
 */
package com.selravel.jwhelper.data;

import android.util.LruCache;

public final class KeyValueCacheCompare$MyLruCache extends LruCache {

    public KeyValueCacheCompare$MyLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Object create(Object mapKeyWrap) {
        Object key = ((KeyValueCacheCompare$Wrapper) mapKeyWrap).mKey;
        return null;
    }
}
