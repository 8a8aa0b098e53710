/*
 * Base class for a Parcelable LRU cache whose keys are KeyValueCacheCompare$Wrapper objects.
 * Subclasses define key equality and hashing, and they write keys that are not Parcelable. The
 * cache is created on the first call to getCache, with a capacity from getMaxEntriesCount.
 * writeToParcel writes the entry count and then, for each key in a snapshot, the key followed by
 * its value.
 */
package com.selravel.jwhelper.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate$ThrowHelper;

public abstract class KeyValueCacheCompare<K, V> implements Parcelable {
    /**
     * Null until getCache first runs, so code should read it through getCache.
     */
    public KeyValueCacheCompare$MyLruCache mCacheContent;

    public final KeyValueCacheCompare$MyLruCache getCache() {
        KeyValueCacheCompare$MyLruCache cache = this.mCacheContent;
        if (cache == null) {
            KeyValueCacheCompare$MyLruCache newCache = new KeyValueCacheCompare$MyLruCache(getMaxEntriesCount());
            this.mCacheContent = newCache;
            return newCache;
        }
        return cache;
    }

    public int getMaxEntriesCount() {
        // Max heap in KiB divided by 10000; for example, a 256 MiB heap gives 262144 / 10000 = 26
        // entries, while a 48 MiB heap gives 4 and is raised to 5.
        int countOfCachedimages = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 10000;
        if (countOfCachedimages < 5) {
            return 5;
        }
        return countOfCachedimages;
    }

    public abstract boolean isEqual(K second, K first);

    public abstract int getKeyHashCode(K first);

    public void writeKeyToParcel(K key, Parcel dest) {
        // The default throws IllegalStateException, so any subclass whose keys are not Parcelable
        // must override this.
        throw new IllegalStateException("You must override writeKeyToParcel(Parcel dest, int flags) to use Parcelable");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Going through getCache means that writing an unused instance creates an empty cache and
        // writes a count of 0.
        LruCache cache = getCache();
        // The loop iterates over this fixed copy, which LruCache orders least recently used first,
        // so changes to the cache during writing do not affect it.
        Map snapshot = cache.snapshot();
        dest.writeInt(snapshot.size());
        for (KeyValueCacheCompare$Wrapper wrapper : (Set<KeyValueCacheCompare$Wrapper>) snapshot.keySet()) {
            Object key = wrapper.mKey;
            // A Parcelable key writes its own fields directly, with no type marker before them.
            if (key instanceof Parcelable) {
                ((Parcelable) key).writeToParcel(dest, flags);
            } else {
                this.writeKeyToParcel((K) key, dest);
            }
            // A key evicted since the snapshot yields null here, because create never supplies a
            // value, so the value held in the snapshot is written instead.
            Object value = cache.get(wrapper);
            if (value == null) {
                value = snapshot.get(wrapper);
            }
            if (!(value instanceof Parcelable)) {
                // A value that is not Parcelable is reported through
                // LocalDate$ThrowHelper.illegalState, and the loop stops if that call returns.
                LocalDate$ThrowHelper.illegalState("You must override writeKeyToParcel(Parcel dest, int flags) to use Parcelable");
                break;
            }
            dest.writeParcelable((Parcelable) value, flags);
        }
    }

}
