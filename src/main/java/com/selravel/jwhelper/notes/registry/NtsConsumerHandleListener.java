/*
 * Reacts to registry handle events, with classId choosing the handling. Class 0 ignores activation
 * changes. On discard, it releases every file registration an AllNtsHandleImpl holds in its file
 * cache. Any other classId treats handles as IndexerHandle: it commits pending Lucene changes of
 * write handles on any activation change and closes the handle on discard.
 */
package com.selravel.jwhelper.notes.registry;

import android.util.Log;

import com.selravel.jwhelper.core.data.registry.HandleActivationListener;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.search.searchIndex.IndexerHandle;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;

import java.io.IOException;
import java.util.Iterator;

public final record NtsConsumerHandleListener(byte classId) implements HandleActivationListener {
    @Override
    public final void onHandleActivationChange(Object key, Object handle, boolean activated) {
        // Class 0 returns at once; every other value casts the handle to IndexerHandle without a
        // type check.
        switch (this.classId) {
            case 0:
                return;
            default:
                IndexerHandle indexerHandle = (IndexerHandle) handle;
                try {
                    // commit pending index changes of writer handles
                    if (indexerHandle instanceof IndexWriteHandle writeHandle) {
                        // This commit runs whether activated is true or false. A null writer, or
                        // one with no uncommitted changes, is left untouched.
                        var writer = writeHandle.luceneWriter;
                        if (writer != null && writer.hasUncommittedChanges()) {
                            writeHandle.luceneWriter.commit();
                        }
                    }
                    return;
                } catch (IOException e) {
                    Log.e("IndexerRegistration", "Commit failed, " + e);
                    return;
                }
        }
    }

    @Override
    public final void onHandleDiscarded(Object key, Object handle) {
        switch (this.classId) {
            case 0:
                UniqueChpKey uniqueChpKey = (UniqueChpKey) key;
                AllNtsHandleImpl allNtsHandleImpl = (AllNtsHandleImpl) handle;

                // release all file locks held for this chapter
                Iterator it = allNtsHandleImpl.mFileHandles.keySet().iterator();
                while (it.hasNext()) {
                    allNtsHandleImpl.mFileCache.unregisterConsumer((ChpIdentNtsTypeKey) it.next(), allNtsHandleImpl);
                }
                allNtsHandleImpl.mFileHandles.clear();
                // Drops the handle's cache reference once all of its keys are released.
                allNtsHandleImpl.mFileCache = null;
                return;
            default:
                // Non-zero class ids close the indexer handle when it is discarded.
                IndexerHandle indexerHandle = (IndexerHandle) handle;
                indexerHandle.close();
                return;
        }
    }
}
