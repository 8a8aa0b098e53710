/*
 * Adapts two different callbacks into one Consumer. The byte given at construction picks the
 * branch, and that branch casts the shared target to the type it needs. A caller must therefore
 * pair classId with a matching target, or accept throws ClassCastException.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.search.index.NtsIndexer;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * One Consumer with two behaviours chosen by classId: 0 completes the future held in this$1
 * with a chapter ident, any other value indexes notes through this$1.
 */
public final class MeetingItemSearch$1$1 implements Consumer {
    /**
     * Zero selects chapter completion, and every other value selects notes indexing.
     */
    public final byte classId;
    public final Object this$1;

    public MeetingItemSearch$1$1(Object target, byte classId) {
        this.classId = classId;
        this.this$1 = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Object target = this.this$1;
        switch (this.classId) {
            case 0:
                ChpKeyIdent chpKeyIdent = (ChpKeyIdent) obj;
                // A null ident is ignored, so the future stays incomplete and anyone waiting on it
                // keeps waiting.
                if (chpKeyIdent != null) {
                    ((CompletableFuture) ((MetadataRepo) target).mRootNode).complete(chpKeyIdent);
                    return;
                }
                return;
            default:
                NtsIndexer ntsIndexer = (NtsIndexer) obj;
                try {
                    ((IndexWriteHandle) target).index(ntsIndexer);
                    return;
                } catch (IOException e) {
                    Log.e("ContentIndexer", "Error indexing notes", e);
                    return;
                }
        }
    }
}
