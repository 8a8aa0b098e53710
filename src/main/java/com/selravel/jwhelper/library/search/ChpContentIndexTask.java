/*
 * Background task that writes one chapter's content into the search index for the chapter's
 * locale, using the indexer it was given. While it holds the IndexTaskManager lock it registers
 * the manager as a write consumer and gets a write handle. It skips the write when the manager
 * reports the chapter and indexer type as already indexed. It then unregisters the consumer. Task
 * identity is the chapter identity, so duplicate tasks for one chapter can be recognised.
 */
package com.selravel.jwhelper.library.search;

import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.core.search.searchIndex.IndexWriteConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.tasks.ChpContentIndexTaskDesc;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class ChpContentIndexTask implements AsyncTask, DescribingTask, IndexWriteConsumer {
    public final ChpContentIndexer indexer;
    public final ChpKeyIdent chpIdent;
    public final IndexTaskManager registry;

    public ChpContentIndexTask(IndexTaskManager registry, ChpKeyIdent chpIdent, ChpContentIndexer indexer) {
        this.indexer = indexer;
        this.chpIdent = chpIdent;
        this.registry = registry;
    }

    @Override
    public final TaskDesc describeTask() {
        return new ChpContentIndexTaskDesc(this, 1);
    }

    /**
     * Only chpIdent is compared, so a text task and a notes task for the same chapter are equal.
     * hashCode follows chpIdent to match.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof ChpContentIndexTask)) {
            return false;
        }
        ChpContentIndexTask chpContentIndexTask = (ChpContentIndexTask) obj;
        return ZipUtil.isLibraryIdentEqual(this.chpIdent, chpContentIndexTask.chpIdent);
    }

    public final int hashCode() {
        return this.chpIdent.hashCode();
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget target) {
        IndexTaskManager registry = this.registry;
        ChpKeyIdent chpIdent = this.chpIdent;
        ChpContentIndexer indexer = this.indexer;
        // Locking on the manager serialises register, check, write and unregister across all tasks
        // that share it. This keeps one task's consumer from being unregistered while another is
        // still writing.
        synchronized (registry) {
            try {
                try {
                    // The write handle is tied to the chapter's locale, so each locale's index
                    // gets its own writer registration.
                    IndexWriteHandle handle = ((MetadataRepo) registry.indexRegistry).register(chpIdent.getLocale(), registry);
                    int type = indexer.getType();
                    // Example: if the manager already lists this chapter for type 1 (chapter
                    // text), only a log line is written and no documents are added.
                    if (registry.isIndexed(chpIdent, type)) {
                        Log.i("ContentIndexer", "Index for " + chpIdent + " " + DataSource$IntEnumAndStringHelpers.indexTypeName(type) + " already up-to-date");
                    } else {
                        handle.index(indexer);
                        chpIdent.toString();
                    }
                } catch (Exception e) {
                    // Any Exception from register, check or index is logged and swallowed. The
                    // returned future still completes normally with null, so callers cannot see
                    // the failure.
                    Log.e("ContentIndexer", "Indexing of " + chpIdent + "failed! ", e);
                }
            } catch (Throwable th) {
                // Only a Throwable that is not an Exception reaches here. The consumer is
                // unregistered before it is rethrown, so the registration is not left behind.
                MetadataRepo metadataRepo = (MetadataRepo) registry.indexRegistry;
                Locale locale = chpIdent.getLocale();
                ((IndexConsumerRegistry) metadataRepo.mRootNode).unregisterConsumer(locale, registry);
                throw th;
            }
            // This is the normal path, reached after success or after a logged Exception. It
            // releases the locale registration made above.
            MetadataRepo metadataRepo = (MetadataRepo) registry.indexRegistry;
            Locale locale = chpIdent.getLocale();
            ((IndexConsumerRegistry) metadataRepo.mRootNode).unregisterConsumer(locale, registry);
            // The work is done synchronously, so the returned future is already complete.
            return CompletableFuture.completedFuture(null);
        }
    }
}
