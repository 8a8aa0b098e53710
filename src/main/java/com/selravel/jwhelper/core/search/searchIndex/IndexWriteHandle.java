/*
 * Opens a Lucene IndexWriter on the index directory the first time index is called, then reuses it
 * for later calls and passes it to the given Indexer. close commits any pending changes and closes
 * the writer. If the commit fails, it rolls back first. It then clears the field, so the next
 * index call opens a new writer. Opening creates the directory if it is missing. It also clears a
 * leftover write lock, first through IndexWriter.unlock and then by deleting write.lock.
 */
package com.selravel.jwhelper.core.search.searchIndex;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.LockReleaseFailedException;
import org.apache.lucene.util.Version;
import org.joda.time.LocalDate$ThrowHelper;

public final class IndexWriteHandle implements IndexerHandle {
	private static final String TAG = "IndexWriteHandle";
	public static final Version LUCENE_VERSION = Version.LUCENE_47;

	public final File indexFilePath;
	public final Locale locale;
	/**
	 * Null until the first index call, and null again after close.
	 */
	public IndexWriter luceneWriter;

	public IndexWriteHandle(File indexFilePath, Locale locale) {
		this.indexFilePath = indexFilePath;
		this.locale = locale;
	}

	@Override
	public void close() {
		if (luceneWriter != null) {
			try {
				// Commits only when there are uncommitted changes. On an IOException the rollback
				// discards them, and the rethrown exception is logged by the outer catch.
				if (luceneWriter != null && luceneWriter.hasUncommittedChanges()) {
					try {
						luceneWriter.commit();
					} catch (IOException e) {
						luceneWriter.rollback();
						throw e;
					}
				}
				luceneWriter.close();
			} catch (Exception e) {
				Log.e(TAG, "Closing exception", e);
			}
			// Cleared even when closing failed, so the next index call opens a new writer.
			luceneWriter = null;
		}
	}

	public void index(Indexer indexer) throws CorruptIndexException, LockObtainFailedException, IOException {
		if (luceneWriter == null) {
			java.io.File indexDirectory = indexFilePath;
			FSDirectory fsDirectory = FSDirectory.open(indexDirectory);

			if (!indexDirectory.exists()) {
				if (!indexDirectory.mkdirs()) {
					LocalDate$ThrowHelper.ioException(indexDirectory, "Index path could not be created! ");
					return;
				}
			}

			@SuppressWarnings("deprecation")
			SimpleAnalyzer analyzer = new SimpleAnalyzer(LUCENE_VERSION);
			IndexWriterConfig config = new IndexWriterConfig(LUCENE_VERSION, analyzer);
			config.setRAMBufferSizeMB(5);
			// CREATE_OR_APPEND keeps an existing index and creates a new one when none is present.
			config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);

			// A lock still held here would make the IndexWriter constructor fail with
			// LockObtainFailedException.
			if (IndexWriter.isLocked(fsDirectory)) {
				Log.e(TAG, "Force lock release for " + fsDirectory);
				try {
					IndexWriter.unlock(fsDirectory);
				} catch (LockReleaseFailedException e) {
					// Falls back to deleting the lock file by hand, since unlock could not release
					// it.
					File lockFile = new File(indexDirectory, "write.lock");
					Log.e(TAG, "Force lock release failed, deleting lockfile manually " + lockFile);
					if (!lockFile.delete()) {
						LocalDate$ThrowHelper.ioException(lockFile, "Could not delete lockfile at ");
						return;
					}
				}
			}

			luceneWriter = new IndexWriter(fsDirectory, config);
		}
		indexer.index(luceneWriter);
	}

	@Override
	public String toString() {
		return "IndexWriteHandle@"+Integer.toHexString(hashCode())+"{" +
				"locale=" + locale +
				'}';
	}
}
