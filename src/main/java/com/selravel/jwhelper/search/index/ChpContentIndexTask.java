/*
 * Runs one chapter indexer as a background task, with the whole run synchronized on the
 * IndexTaskManager so that tasks sharing a manager run one at a time. It registers the manager as
 * the write consumer for the chapter locale's index. If the manager reports that chapter and type
 * as already indexed, it skips the indexer; otherwise it passes the indexer to the write handle.
 * In every case the consumer is unregistered afterwards. Equality and hashing both use only the
 * chapter identity, so a text task and a notes task for the same chapter compare equal.
 */
package com.selravel.jwhelper.search.index;

import android.util.Log;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.search.searchIndex.IndexWriteConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.TaskLibCatListLoad$TaskStatusDesc;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class ChpContentIndexTask implements AsyncTask, DescribingTask, IndexWriteConsumer {
    public final ChpContentIndexer indexer;
    public final ChpKeyIdent chpIdent;
    public final IndexTaskManager mManager;

    public ChpContentIndexTask(IndexTaskManager manager, ChpKeyIdent ident, ChpContentIndexer indexer) {
        this.indexer = indexer;
        this.chpIdent = ident;
        mManager = manager;
    }

    @Override
    public final TaskDesc describeTask() {
        return new TaskLibCatListLoad$TaskStatusDesc(this, (byte) 1);
    }

    @Override
    public final int hashCode() {
        return chpIdent.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if(!(obj instanceof ChpContentIndexTask)){
            return false;
        }
        ChpContentIndexTask other = (ChpContentIndexTask) obj;
        return ConfigUtils.isLibraryIdentEqual(chpIdent, other.chpIdent);
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget asyncLoader) {
        // Holding the manager's lock across the isIndexed check and the write stops another task
        // on the same manager from also seeing the chapter as unindexed and writing it a second
        // time.
        synchronized (mManager) {
            try {
                // the manager is registered as write consumer for the locale's index until finished
                IndexWriteHandle handle = ((MetadataRepo) mManager.indexRegistry).register(chpIdent.getLocale(), mManager);
                int type = indexer.getType();
                // The up-to-date check is keyed by the indexer's type: 1 for chapter text and 2
                // for notes. A chapter's text and its notes are therefore checked separately. On a
                // hit the finally block still unregisters the consumer.
                if (mManager.isIndexed(chpIdent, type)) {
                    Log.i("ContentIndexer", "Index for " + chpIdent + " " + DataSource$IntEnumAndStringHelpers.indexTypeName(type) + " already up-to-date");
                    return CompletableFuture.completedFuture(null);
                }
                handle.index(indexer);
            } catch (Exception e) {
                // Failures are only logged. The method still returns a future completed with null,
                // so a caller cannot tell a failed run from a successful one through the result.
                Log.e("ContentIndexer", "Indexing of " + chpIdent + "failed! ", e);
            } finally {
                ((SearchIndexRegistration) ((MetadataRepo) mManager.indexRegistry).mRootNode).unregisterConsumer(chpIdent.getLocale(), mManager);
            }
            // Reached after a write or after a logged failure; both paths give the same completed
            // future.
            return CompletableFuture.completedFuture(null);
        }
    }
}
