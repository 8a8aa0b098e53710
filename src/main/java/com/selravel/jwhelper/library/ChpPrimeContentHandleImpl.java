/*
 * Content handle for one chapter. It reads the chapter text and meta from the underlying file
 * content under the keys "chapTxt" and "meta", and keeps an availability status. setFileHandle
 * attaches a load listener to the file, and only that listener updates the status. When a load
 * completes, the status becomes AVAILABLE if the text loaded. Otherwise it is STATUS_DISABLED, or,
 * for text reported as not existing and not cached, the status returned by a library download
 * request.
 */
package com.selravel.jwhelper.library;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.container.ChapterTextContainer;
import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.data.FileHandle;
import com.selravel.jwhelper.data.ItemLoadListener$ItemLoadListenerImpl;
import com.selravel.jwhelper.data.ItemLoadingStatus$ItemState;
import com.selravel.jwhelper.data.ItemStatesImpl;
import com.selravel.jwhelper.data.LoadingJobInfo$ItemStates;

import java.util.concurrent.CompletableFuture;

public final class ChpPrimeContentHandleImpl extends FileContentRegistry$FileContentHandle implements ChpPrimeContentHandle, MetaListRegistry$ItemMetaHandle {
    public final ChpKeyIdent chpIdent;
    /**
     * Stays STATUS_UNSET until a load completes on a file set through setFileHandle.
     */
    public DataStatus availStatus = DataStatus.STATUS_UNSET;
    /**
     * Optional; while it is null, chapter text reported as not existing never triggers a download
     * and ends as STATUS_DISABLED.
     */
    public PrimeFileContRegistry$1 unavailableListener;

    public ChpPrimeContentHandleImpl(ChpKeyIdent chpIdent) {
        this.chpIdent = chpIdent;
    }

    @Override
    public final CompletableFuture requestChpTxt() {
        return getFile().requestContent("chapTxt");
    }

    @Override
    public final ChapterTextContainer getChpTxt() {
        return (ChapterTextContainer) getContent("chapTxt", false);
    }

    @Override
    public final MetaInfo getMeta() {
        return (ChapterMeta) getContent("meta", false);
    }

    @Override
    public final DataStatus getAvailStatus() {
        return availStatus;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        mFileHandle = fileHandle;
        // listen for file state changes
        ChapterServiceLoadListener serviceLoadListener = new ChapterServiceLoadListener();
        fileHandle.mFile.addItemLoadOverride(serviceLoadListener);
    }

    private class ChapterServiceLoadListener extends ItemLoadListener$ItemLoadListenerImpl {
        @Override
        public final void onItemLoadComplete(LoadingJobInfo$ItemStates loadingStates, CardView$1 caller) {
            // Any state other than COMPLETE, including COMPLETE_NOT_EXISTING, takes the else
            // branch.
            if (((ItemStatesImpl) loadingStates).get("chapTxt") == ItemLoadingStatus$ItemState.COMPLETE) {
                availStatus = DataStatus.AVAILABLE;
            } else {
                DataStatus fallbackStatus = DataStatus.STATUS_DISABLED;
                if (((ItemStatesImpl) loadingStates).get("chapTxt") == ItemLoadingStatus$ItemState.COMPLETE_NOT_EXISTING
                        && unavailableListener != null) {
                    LibraryInfoCache lib = unavailableListener.this$0.lib;
                    // A download is requested only when the chapter is missing from the local
                    // cache; a cached chapter reported as not existing stays STATUS_DISABLED.
                    if (!lib.isInCache(chpIdent)) {
                        Log.i("PrimeFileContRegistry", "Chapter not in local cache, needs to be downloaded! " + chpIdent);
                        // The status returned by the download request becomes the availability;
                        // false is passed as its second argument.
                        fallbackStatus = lib.requestDownload(chpIdent, false);
                    }
                }
                availStatus = fallbackStatus;
            }
        }
    }

    @Override
    public final String toString() {
        return "ChpPrimeContentHandleImpl@" + Integer.toHexString(hashCode());
    }
}
