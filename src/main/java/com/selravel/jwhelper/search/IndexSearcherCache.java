/*
 * Keeps at most three per-locale index searchers open and creates each on first request from the
 * locale's search index directory. Entries expire five minutes after creation, or when a fourth
 * locale pushes one out. Every removal closes the searcher through onRemoval, which is registered
 * as the cache's removal listener.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class IndexSearcherCache implements RemovalListener<Locale, IndexChapterSearcher> {
	public LoadingCache<Locale, IndexChapterSearcher> mCache;
	public final StorageInfoFactory.StorageSearchIndex mStorage;

	public IndexSearcherCache(StorageInfoFactory.StorageSearchIndex storage) {
		CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
		// With a limit of three, requesting a fourth locale evicts one existing searcher, and
		// onRemoval closes it.
		cacheBuilder.maximumSize(3);
		// Guava runs expiry during later cache accesses, so a searcher is closed on the first
		// access after five minutes rather than at that exact moment.
		cacheBuilder.expireAfterWrite(5, TimeUnit.MINUTES);
		cacheBuilder.removalListener(this);
		mCache = cacheBuilder.build(new CacheLoader() {
			@Override
			public Object load(Object o) throws Exception {
				return createItem((Locale) o);
			}
		});
		mStorage = storage;
	}
	
	/**
	 * Builds a searcher on the locale's index directory; the storage must be a StorageDefault for
	 * the cast to succeed.
	 */
	public final IndexChapterSearcher createItem(Locale loc) {
		String ident = "Create new IndexSearcher for " + loc;
		File indexSearchDir = new File(((StorageDefault) mStorage).getSearchIndexPath(loc));
		IndexChapterSearcher ret = new IndexChapterSearcher(indexSearchDir);
		return ret;
	}
	
	/**
	 * Serializes lookups on this cache instance and wraps loader failures in IOException.
	 */
	public IndexChapterSearcher getIndexSearcher(Locale loc) throws IOException {
		synchronized (this) {
			try {
				return mCache.get(loc);
			} catch (ExecutionException executionEx) {
				throw new IOException(executionEx);
			}
		}
	}

	/**
	 * Called for every removal cause, including expiry, size eviction and replacement, and closes
	 * the removed searcher.
	 */
	public void onRemoval(final RemovalNotification<Locale, IndexChapterSearcher> removal) {
		String warn = "IndexSearcher for " + removal.getKey() + " removed from cache";
		removal.getValue().close();
	}
}
