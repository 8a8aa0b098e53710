/*
 * Runs one chapter indexer as a background task. runTask registers with IndexManager for the
 * chapter's locale to get a write handle, skips the work when isIndexed reports the stored text
 * index as current, and otherwise hands the indexer to the handle's ChpDataIndexWriter. The
 * registration is released in every path, and failures are only logged, so the returned future
 * always completes normally.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import androidx.appcompat.app.ActionBar;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.wol.TaskLibCatListLoad$2;

import java.util.concurrent.CompletableFuture;

/**
 * Background task for indexing any type of chapter content data
 */
public final class ChpContentIndexTask extends DetailedTask implements IndexWriteConsumer {
    private static final String TAG = "ChpContentIndexTask";
    public final ChpContentIndexer indexer;
    public final IndexManager mManager;

    public ChpContentIndexTask(IndexManager manager, ChpContentIndexer indexer) {
        this.indexer = indexer;
        mManager = manager;
    }

    @Override
    public TaskDesc describeTask() {
        return new TaskLibCatListLoad$2(this, 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChpContentIndexTask)) {
            return false;
        }
        ChpContentIndexTask peer = (ChpContentIndexTask) obj;
        // Only the chapter identity is compared, so two tasks for the same chapter are equal even
        // when their indexers produce different document types.
        return ActionBar.isLibraryIdentEqual(indexer.chpIdent, peer.indexer.chpIdent);
    }

    @Override
    public int hashCode() {
        return indexer.chpIdent.hashCode();
    }

    @Override
    public CompletableFuture<Void> runTask(BackgroundRunnable cleanup) {
        ChpKeyIdent ident = indexer.chpIdent;
        try {
            // The write registration is taken before the up-to-date check and released in the
            // finally block, which also runs on the early return below.
            IndexWriteHandle handle = mManager.register(ident.getLocale(), this);
            // isIndexed only compares against the chpTxt metadata, so this check looks at the text
            // data whatever type this task's indexer writes.
            if (mManager.isIndexed(ident)) {
                Log.i(TAG, "Index for "+ident+" CHP_TXT already up-to-date");
                return CompletableFuture.completedFuture(null);
            }
            ChpDataIndexWriter writer = handle.getIndexWriter();
            writer.index(indexer);
        } catch (Exception e) {
            Log.e(TAG, "Indexing of " + ident + "failed! "+e);
            Debug.printException(e);
        } finally {
            mManager.unregister(ident.getLocale(), this);
        }
        return CompletableFuture.completedFuture(null);
    }
}
