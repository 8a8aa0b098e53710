/*
 * Handles lifecycle events from a handle registry, with classId fixed at construction choosing the
 * behaviour. For classId 0, handles are AllNtsHandleImpl keyed by UniqueChpKey: activation changes
 * are ignored, and on discard the handle unregisters from its file cache under every key in
 * mFileHandles, then drops those handles and the cache. For any other classId, handles are
 * IndexerHandle keyed by Locale: an activation change commits any pending Lucene writes on a write
 * handle, and a discard closes the handle.
 */
package com.selravel.jwhelper.notes.registry;

import android.util.Log;

import com.selravel.jwhelper.core.data.registry.HandleActivationListener;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.search.searchIndex.IndexerHandle;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.apache.lucene.index.IndexWriter;

/**
 * One listener class serves two registries; classId selects the note or the index
 * behaviour.
 */
public final class NtsConsumerRegistration$HandleCleanupListener implements HandleActivationListener {
    // 0: note handles, otherwise: index handles
    public final int classId;

    /**
     * Only 0 is tested, so every nonzero value selects the index behaviour.
     */
    public NtsConsumerRegistration$HandleCleanupListener(int classId) {
        this.classId = classId;
    }

    @Override
    public final void onHandleActivationChange(Object key, Object handle, boolean activated) {
        switch (this.classId) {
            case 0:
                return;
            default:
                // The casts rely on the registry passing key and handle types that match classId,
                // and a mismatch throws ClassCastException.
                Locale locale = (Locale) key;
                IndexerHandle indexerHandle = (IndexerHandle) handle;
                // Handles that are not IndexWriteHandle have no writer and are left untouched.
                if (indexerHandle instanceof IndexWriteHandle) {
                    try {
                        IndexWriteHandle indexWriteHandle = (IndexWriteHandle) indexerHandle;
                        IndexWriter indexWriter = indexWriteHandle.luceneWriter;
                        // Pending Lucene changes are committed on every activation change,
                        // whichever way it goes, since activated is not read. Without uncommitted changes
                        // nothing is written.
                        if (indexWriter != null && indexWriter.hasUncommittedChanges()) {
                            indexWriteHandle.luceneWriter.commit();
                            return;
                        }
                        return;
                    } catch (IOException e) {
                        // The failure is logged and not rethrown, so the registry's activation
                        // change still completes.
                        Log.e("IndexerRegistration", "Commit failed, " + e);
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onHandleDiscarded(Object key, Object handle) {
        switch (this.classId) {
            case 0:
                UniqueChpKey uniqueChpKey = (UniqueChpKey) key;
                AllNtsHandleImpl allNtsHandleImpl = (AllNtsHandleImpl) handle;
                Objects.toString(allNtsHandleImpl);
                Objects.toString(uniqueChpKey);
                HashMap<ChpIdentNtsTypeKey, NtsFileContentHandle> hashMap = allNtsHandleImpl.mFileHandles;
                // Unregistering under each key before clearing the map leaves the cache with no
                // consumer entry pointing at the discarded handle.
                for (ChpIdentNtsTypeKey typeKey : hashMap.keySet()) {
                    allNtsHandleImpl.mFileCache.unregisterConsumer(typeKey, allNtsHandleImpl);
                }
                hashMap.clear();
                allNtsHandleImpl.mFileCache = null;
                return;
            default:
                Locale locale = (Locale) key;
                IndexerHandle indexerHandle = (IndexerHandle) handle;
                Objects.toString(indexerHandle);
                // Every indexer handle is closed on discard, whether it is a write handle or not.
                indexerHandle.close();
                return;
        }
    }
}
