/*
 * Rebuilds one locale's search index as a background task. If mDumpOldIndex is set, it first
 * deletes that locale's ".searchIndex" folder under the storage location. It then asks the manager
 * to index publications, the default Bible if the library has one, and all notes, in that order.
 * The manager is closed whatever happens. An IOException from any step completes the returned
 * future exceptionally and skips the remaining steps, while other exceptions propagate out of
 * runTask after the manager is closed.
 */
package com.selravel.jwhelper.search.index;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;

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

import com.selravel.jwhelper.merged.IOUtils;

public final class ReIndexTask implements AsyncTask, DescribingTask {
    public final IndexTaskManager manager;
    public final CardView$1 storageFactory;
    public final LibraryInfoCacheImpl lib;
    /**
     * Defaults to false and is never set inside this class, so a caller must set it before runTask
     * to get a rebuild from scratch.
     */
    public boolean mDumpOldIndex = false;
    public final Locale mLocale;

    public ReIndexTask(Locale locale, LibraryInfoCacheImpl infoCache, CardView$1 storageLoc, IndexTaskManager manager) {
        mLocale = locale;
        lib = infoCache;
        storageFactory = storageLoc;
        this.manager = manager;
    }

    /**
     * Updates/reindexes all publications, parsed nts and default bible of given language
     */
    @Override
    public final CompletableFuture runTask(BlDecodeTarget blTarget){
        manager.asyncLoader = blTarget;
        if(mDumpOldIndex){
            Log.i("ReIndexTask", "Dumping old search index for " + mLocale);
            MetadataRepo metaStorage = storageFactory.getStorageLocation();
            // For a storage root R and locale segment S, this folder is R/S.searchIndex/.
            final File searchIndexFolder = new File(((File) metaStorage.mEmojiCharArray).getAbsolutePath() + "/" + MetadataRepo.getLocaleSegment(mLocale) + ".searchIndex/");
            if(searchIndexFolder.exists()){
                IOUtils.removeFileOrFolder(searchIndexFolder);
            }
        }

        // All work happens synchronously inside runTask, so the future is already complete when it
        // is returned.
        CompletableFuture result = new CompletableFuture();
        try {
            manager.indexPublications(mLocale);
            BibleIdKey defBible = lib.getDefBible(mLocale);
            if(defBible != null){
                manager.indexBible(defBible);
            }
            manager.indexAllNts(mLocale);
            result.complete(null);
        } catch (IOException e) {
            result.completeExceptionally(e);
        } finally {
            manager.close();
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ReIndexTask that = (ReIndexTask) o;
        return mLocale.equals(that.mLocale);
    }

    @Override
    public final int hashCode() {
        // Mixing in the class name changes the hash from the locale's own hash. It still agrees
        // with equals, because equal locales always produce equal hashes.
        return Objects.hash(mLocale, "ReIndexTask");
    }

    @Override
    public final TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.msg_init_indexing);
    }
}
