/*
 * BiFunction with two behaviours chosen by the constructor. Kind 0 turns a loaded ChapterNts into
 * an NtsIndexer for a given chapter and note list type. It first unregisters a notes consumer,
 * then stamps the indexer with the notes storage file's modification time. Kind 1 runs a
 * TaskFuture$TaskFunction on a result and an exception and keeps its return value in state; if the
 * function throws, it completes the owner's future exceptionally.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.dataloader.TaskFuture$TaskFunction;
import com.selravel.jwhelper.storage.StorageChpNts;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class IndexManager$8 implements BiFunction {
    private static final String TAG = "DetailedLoader";
    public final int kind;
    public final Object owner;
    public final Object payload;
    /**
     * For kind 0 this holds the UserNoteListType; for kind 1 it starts as null and later receives
     * the task function's result.
     */
    public Object state;

    public IndexManager$8(IndexManager manager, ChpKeyIdent chpIdent, UserNoteListType listType) {
        kind = 0;
        owner = manager;
        payload = chpIdent;
        state = listType;
    }

    public IndexManager$8(CardView$1 taskFuture, TaskFuture$TaskFunction function) {
        kind = 1;
        this.owner = taskFuture;
        payload = function;
    }

    @Override
    public final Object apply(Object arg, Object arg2) {
        switch (kind) {
            case 0: {
                ChapterNts mIn = (ChapterNts) arg;
                Throwable e = (Throwable) arg2;
                MainActivityViewModel$NoOpChpNtsConsumer consumer = new MainActivityViewModel$NoOpChpNtsConsumer(1);
                IndexManager manager = (IndexManager) owner;
                MenuHostHelper nts = manager.ntsManager;
                ChpKeyIdent chpIdent = (ChpKeyIdent) payload;
                nts.unregisterChpNtsConsumer(chpIdent, consumer);
                // The StorageChpNts is built only to get the notes file path; File.lastModified
                // gives 0 when that file is missing.
                long lastMod = new File(new StorageChpNts(chpIdent, (UserNoteListType) state, manager.storageFactory.getStorageLocation(), 0).mFile).lastModified();
                return new NtsIndexer((ChpKeyIdent) payload, mIn, (UserNoteListType) state, lastMod);
            }
            default: {
                Throwable exception = (Throwable) arg2;
                try {
                    // The exception from the previous stage is handed to the task function instead
                    // of being rethrown here.
                    state = ((TaskFuture$TaskFunction) payload).apply(arg, exception);
                } catch (Exception e2) {
                    Log.e(TAG, "Exception in TaskFutureImpl " + e2);
                    Debug.printException(e2);
                    ((CompletableFuture) ((CardView$1) owner).mCardBackground).completeExceptionally(e2);
                }
                // The return value is always null; the result is kept only in state.
                return null;
            }
        }
    }
}
