/*
 * Rebuilds the whole search index for one locale on the worker. It can first delete the locale's
 * index directory when mDumpOldIndex is set. It then indexes, in order, the locale's publications,
 * its default Bible if one is configured, and all notes. It always closes the IndexTaskManager
 * afterwards. Tasks are equal per locale, so at most one rebuild per locale is considered
 * distinct.
 */
package com.selravel.jwhelper.library.search;

import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class ReIndexTask implements AsyncTask, DescribingTask {
    /**
     * Set by the caller before runTask to force deletion of the existing index folder. It starts
     * false.
     */
    public boolean mDumpOldIndex;
    public final Locale mLocale;
    public final LibraryInfoCacheImpl lib;
    public final CardView$1 storageFactory;
    public final IndexTaskManager indexer;

    public ReIndexTask(Locale locale, LibraryInfoCacheImpl lib, CardView$1 storageFactory, IndexTaskManager indexer) {
        this.mDumpOldIndex = false;
        this.mLocale = locale;
        this.lib = lib;
        this.storageFactory = storageFactory;
        this.indexer = indexer;
    }

    @Override
    public final TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.msg_init_indexing);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReIndexTask.class != obj.getClass()) {
            return false;
        }
        // Only the locale matters for equality; the other fields are not compared.
        return this.mLocale.equals(((ReIndexTask) obj).mLocale);
    }

    public final int hashCode() {
        // The class name is mixed into the hash, so this task's hash differs from a bare Locale
        // hash.
        return Objects.hash(this.mLocale, "ReIndexTask");
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget blDecodeTarget) {
        // The manager receives the worker's decode target before any indexing call uses it.
        this.indexer.asyncLoader = blDecodeTarget;
        if (this.mDumpOldIndex) {
            Log.i("ReIndexTask", "Dumping old search index for " + this.mLocale);
            System.currentTimeMillis();
            // Example: a locale segment "en" gives "<storage>/en.searchIndex/". The folder is
            // removed only when it exists.
            File file = new File(((File) this.storageFactory.getStorageLocation().mEmojiCharArray).getAbsolutePath() + "/" + MetadataRepo.getLocaleSegment(this.mLocale) + ".searchIndex/");
            if (file.exists()) {
                Trace.removeFileOrFolder(file);
            }
            Objects.toString(this.mLocale);
            System.currentTimeMillis();
        }
        CompletableFuture completableFuture = new CompletableFuture();
        try {
            this.indexer.indexPublications(this.mLocale);
            BibleIdKey defaultBible = this.lib.blKeyFactory.defBibleLookup.getDefBible(this.mLocale);
            // Bible indexing is skipped when the locale has no default Bible.
            if (defaultBible != null) {
                this.indexer.indexBible(defaultBible);
            }
            this.indexer.indexAllNts(this.mLocale);
            completableFuture.complete(null);
        } catch (IOException e) {
            completableFuture.completeExceptionally(e);
        } finally {
            // The manager is closed on success and on failure, so one task instance leaves it
            // closed after every run.
            this.indexer.close();
        }
        // All work runs synchronously, so the future is already completed when it is returned.
        return completableFuture;
    }
}
