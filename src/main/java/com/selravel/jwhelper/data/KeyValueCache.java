/*
 * An LruCache whose capacity is capped by a size derived from the maximum heap. A key that is not
 * cached gives null, since nothing is created on a miss.
 */
package com.selravel.jwhelper.data;

import android.util.LruCache;

public class KeyValueCache<K, V> extends LruCache<K, V> {

	public KeyValueCache() {
		super(calculateMaxSize());
	}
	
	public KeyValueCache(int maxSize) {
		super(Math.min(maxSize, calculateMaxSize()));
	}

	public static int calculateMaxSize() {
		int availableMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// LruCache counts entries here, because sizeOf is not overridden. Example: a 256 MB heap
		// is 262144 KB, which gives 26 entries; small heaps get at least 5.
		int totalSize = availableMemoryKb / 10000;
		final int cacheSize = totalSize < 5 ? 5 : totalSize;
		return cacheSize;
	}

	@Override
	public V create(K key) {
		return null;
	}

}
