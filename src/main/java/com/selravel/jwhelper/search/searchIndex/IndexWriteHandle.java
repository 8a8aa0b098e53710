/*
 * Opens and owns a Lucene IndexWriter for one locale's index directory, wrapped in a
 * ChpDataIndexWriter. getIndexWriter creates both on first use through createIndexWriter, which
 * makes the directory if needed and clears a left-over write lock. close commits any pending
 * changes, closes the Lucene writer and drops the wrapper, so the next call reopens it.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import com.selravel.jwhelper.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockReleaseFailedException;

public final class IndexWriteHandle extends IndexManager$IndexerHandle {
    /**
     * Throws IOException when the directory cannot be created or a stuck lock file cannot be
     * deleted.
     */
    public static IndexWriter createIndexWriter(File indexFilePath) throws IOException {
        FSDirectory dir = FSDirectory.open(indexFilePath);
        if (!indexFilePath.exists()) {
            if (!indexFilePath.mkdirs()) {
                throw new IOException("Index path could not be created! " + indexFilePath);
            }
        }

        SimpleAnalyzer analyzer = new SimpleAnalyzer(IndexManager.LUCENE_VERSION);
        IndexWriterConfig iwc = new IndexWriterConfig(IndexManager.LUCENE_VERSION, analyzer);
        // Buffers up to 5 MB of added documents in memory before flushing a segment.
        iwc.setRAMBufferSizeMB(5.0);
        // Appends to an existing index at this path, or creates a new one when none exists.
        iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
        
        // A held lock would make the IndexWriter constructor fail, so it is cleared before the
        // writer is built.
        if (IndexWriter.isLocked(dir)) {
             Log.e("IndexWriteHandle", "Force lock release for " + dir);
             try {
                 IndexWriter.unlock(dir);
             }catch(LockReleaseFailedException e) {
                 // Use workaround
                 File lockFile = new File(indexFilePath, "write.lock");
                 // The lock is the write.lock file inside the index directory; deleting it
                 // directly is the fallback when unlock throws.
                 Log.e("IndexWriteHandle", "Force lock release failed, deleting lockfile manually " + lockFile);
                 if (!lockFile.delete()) {
                     throw new IOException("Could not delete lockfile at " + lockFile);
                 }
             }
        }
        IndexWriter writer = new IndexWriter(dir, iwc);
        return writer;
    }
    
    public final File indexFilePath;
    public final Locale locale;
    public ChpDataIndexWriter writer; // For write version of the index
    public IndexWriter luceneWriter; // For write version of the index
    
    public IndexWriteHandle(File indexFilePath, Locale locale) {
        this.indexFilePath = indexFilePath;
        this.locale = locale;
    }
    
    /**
     * Closes all associated streams if open
     */
    @Override
    public final void close() {
        if (writer != null) {
            try {
                // Pending changes are committed before closing. If the commit fails, the writer is
                // rolled back, discarding those changes, and the error is rethrown to the catch
                // below, where it is only logged.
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
                Debug.printException(e);
            }
            // Clearing the wrapper makes the next getIndexWriter open a new Lucene writer.
            writer = null;
        }
    }
    
    /**
     * Returns writer for index, which is used to update the index.
     * Warning: ensure that either use of the returned index is finished before you close it,
     * or ensure that all other uses of the index are finished and cleanup has to be done on close
     */
    public final synchronized ChpDataIndexWriter getIndexWriter() throws IOException {
        // Synchronized so that all callers share one writer per handle instead of competing for
        // the index lock.
        if (writer == null) {
            luceneWriter = createIndexWriter(indexFilePath);
            writer = new ChpDataIndexWriter(luceneWriter);
        }
        return writer;
    }

    @Override
    public final String toString() {
        return "IndexWriteHandle@" + Integer.toHexString(this.hashCode()) +
                "{locale=" + locale +
                '}';
    }
}
