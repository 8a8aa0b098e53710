/*
 * Keeps at most three open Lucene index writers, one per locale, each on the locale's search index
 * directory. Writers are created lazily by the cache loader. On expiry or eviction, onRemoval
 * closes the writer and then its directory, which is when buffered index data is saved. Callers
 * fetch a writer from mCache, add or update documents, and rely on this removal to close it.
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
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class IndexWriterCache implements RemovalListener<Locale, IndexWriter> {
	public LoadingCache<Locale, IndexWriter> mCache;
	public final StorageInfoFactory.StorageSearchIndex mStorage;

	public IndexWriterCache(StorageInfoFactory.StorageSearchIndex storage) {
		CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
		cacheBuilder.maximumSize(3);
		// Expiry only takes effect on a later cache access, so an idle writer stays open until the
		// cache is touched again.
		cacheBuilder.expireAfterWrite(3, TimeUnit.MINUTES); // close index writer (and so save data) 3 min after it was created
		cacheBuilder.removalListener(this);
		mCache = cacheBuilder.build(new CacheLoader() {
			@Override
			public Object load(Object o) throws Exception {
				return build((Locale) o);
			}
		});
		mStorage = storage;
	}
	
	/**
	 * Opens the directory first, then creates the folder if missing and configures a writer that
	 * appends to an existing index or creates a new one. If any step fails, the opened directory
	 * is closed before the exception is rethrown.
	 */
	private IndexWriter build(Locale loc) throws IOException {
		File file = new File(((StorageDefault) mStorage).getSearchIndexPath(loc));
		FSDirectory indexDir = FSDirectory.open(file);
		try {
			if (!file.exists() && !file.mkdirs()) {
				throw new IOException("Index path could not be created! " + file);
			}
			
			// SimpleAnalyzer splits text at non-letters and lowercases it, so searches ignore case
			// and punctuation.
			Analyzer analyzer = new SimpleAnalyzer(Version.LUCENE_36);
			IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_36, analyzer);
			// Buffers up to 5 MB of added documents in memory before flushing a segment to disk.
			writerConfig.setRAMBufferSizeMB(5);
			writerConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
			return new IndexWriter(indexDir, writerConfig);
		} catch (IOException e) {
			indexDir.close();
			throw e;
		} catch (RuntimeException e) {
			indexDir.close();
			throw e;
		}
	}
	
	/**
	 * The directory is read before closing the writer, and the finally block closes it even when
	 * writer.close fails. IOExceptions are only printed.
	 */
	public void onRemoval(final RemovalNotification<Locale, IndexWriter> removal) {
		try {
			String ident = "Close IndexWriter " + removal.getKey();
			IndexWriter writer = removal.getValue();
			Directory dir = writer.getDirectory();
			try {
				writer.close();
			} finally {
				dir.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
