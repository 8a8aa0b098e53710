/*
 * Deletes a publication asynchronously. runTask queues a TaskPubDwnl$4 job of kind 1 that receives
 * this task, then chains PubDeleteTask$1 of kind 0 on the main thread. That callback notifies the
 * library of the change and raises any error again. deleteChapterFiles removes the chapter file
 * for each key in a meta list and records failures in mWithError.
 */
package com.selravel.jwhelper.library.tasks;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.TaskPubDwnl$4;

import java.util.concurrent.CompletableFuture;

public final class PubDeleteTask implements AsyncTask {
    /**
     * Sticky failure flag: it starts false and, once a deletion fails, stays true.
     */
    public boolean mWithError = false;
    public final PublicationIdentKey pubIdent;
    public final LibraryInfoCacheImpl lib;
    public final MetadataRepo storage;

    public PubDeleteTask(PublicationIdentKey pubIdent, LibraryInfoCacheImpl lib) {
        this.pubIdent = pubIdent;
        this.lib = lib;
        // The storage is taken from the library once, at construction.
        this.storage = lib.storage;
    }

    /**
     * Deletes all chapter files
     *
     * @param metaInfo all metaInfoFiles
     */
    public final void deleteChapterFiles(MetaInfoList metaInfo) {
        HlPreview mainStorage = (HlPreview) storage.mEmojiCharArray;
        for (int i = 0; i < metaInfo.size(); i++) {
            boolean fileDeleted = mainStorage.deleteChapter((ChpKeyIdent) metaInfo.keyAt(i));
            // A failed delete does not stop the loop; for example, with results true, false, true
            // the remaining chapters are still deleted and the flag ends up true.
            mWithError = !fileDeleted || mWithError;
        }
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget loader) {
        TaskPubDwnl$4 deleteTask = new TaskPubDwnl$4(this, (byte) 1);
        // The returned future is the loader's prevTaskFuture after the main-thread callback was
        // chained onto the delete job.
        return ((DetailedLoader) loader.mCallback).addTask(deleteTask)
                .thenOnMainThread(new PubDeleteTask$1(this, (byte) 0)).prevTaskFuture;
    }
}
