/*
 * Reacts to handle lifecycle events for two registries, chosen by kind. With kind 0 the keys are
 * locales and the handles are index handles: any activation change commits a write handle's
 * pending Lucene changes, and discarding a handle closes it. Any other kind deals with
 * chapter-keyed notes handles. It does nothing on activation changes, and on discard it
 * unregisters from the file cache under each file-handle key, then clears the map and drops the
 * cache and registry references.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import com.selravel.jwhelper.content.chapter.notes.AllNtsHandleImpl;
import com.selravel.jwhelper.content.chapter.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.data.ConsumerRegistration$HandleActivationListener;
import com.selravel.jwhelper.library.UniqueChpKey;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import org.apache.lucene.index.IndexWriter;

public final class IndexConsumerRegistration$2 implements ConsumerRegistration$HandleActivationListener {
    private static final String TAG = "IndexerRegistration";
    public final int kind;

    public IndexConsumerRegistration$2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onHandleActivationChange(Object key, Object handle, boolean isActive) {
        switch (kind) {
            case 0: {
                Locale key_ = (Locale) key;
                IndexManager$IndexerHandle handle_ = (IndexManager$IndexerHandle) handle;
                if (handle_ instanceof IndexWriteHandle) {
                    try {
                        IndexWriteHandle handle2 = (IndexWriteHandle) handle_;
                        IndexWriter writer = handle2.luceneWriter;
                        if (writer != null) {
                            // isActive is not checked, so a commit happens on both activation and
                            // deactivation; hasUncommittedChanges avoids a commit when nothing
                            // changed.
                            if (writer.hasUncommittedChanges()) {
                                handle2.luceneWriter.commit();
                            }
                        }
                    } catch (IOException e) { //TODO add onError function to HandleActivationListener?
                        Log.e(TAG, "Commit failed, " + e);
                    }
                }
                return;
            }
            default: {
                UniqueChpKey key_ = (UniqueChpKey) key;
                AllNtsHandleImpl handle_ = (AllNtsHandleImpl) handle;
                return;
            }
        }
    }

    @Override
    public void onHandleDiscarded(Object key, Object handle) {
        switch (kind) {
            case 0: {
                Locale key_ = (Locale) key;
                IndexManager$IndexerHandle handle_ = (IndexManager$IndexerHandle) handle;
                IndexManager$IndexerHandle handle2 = handle_;
                // The handle is closed whether it is a write or a search handle.
                handle2.close();
                return;
            }
            default: {
                UniqueChpKey key_ = (UniqueChpKey) key;
                AllNtsHandleImpl handle_ = (AllNtsHandleImpl) handle;
                // The loop only reads the keys, and the map is cleared after it, so the map is not
                // changed during iteration.
                for (ChpIdentNtsTypeKey nts : (Set<ChpIdentNtsTypeKey>) handle_.mFileHandles.keySet()) {
                    handle_.mFileCache.unregisterConsumer(nts, handle_);
                }
                handle_.mFileHandles.clear();
                // After this the handle no longer refers to the file cache or the content
                // registry.
                handle_.mContentRegistry = null;
                handle_.mFileCache = null;
                return;
            }
        }
    }
}
