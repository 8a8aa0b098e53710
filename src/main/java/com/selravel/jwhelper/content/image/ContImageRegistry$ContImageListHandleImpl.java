/*
 * Registered handle for one chapter's images. It wraps a ReportExecutor built from the chapter
 * key, subdirectory and worker, and that executor holds three image lists. getImageData picks one
 * list by ratio code. setFileHandle loads the file's "content" container asynchronously, then
 * pushes it into the executor and refreshes it. downloadTried starts false on every new handle.
 */
package com.selravel.jwhelper.content.image;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.registry.ContImageListHandle;

import com.selravel.jwhelper.merged.ReportExecutor;

/**
 * The implementation of registered {@link ContImageListHandle}.
 * Here we create data container for all different used images.
 */
public final class ContImageRegistry$ContImageListHandleImpl extends FileContentRegistry$FileContentHandle implements ContImageListHandle {
    public final ReportExecutor mImageGroups;
    public final ContImageRegistry contImageRegistry;
    public boolean downloadTried;

    public ContImageRegistry$ContImageListHandleImpl(ContImageRegistry contImageRegistry, UniqueChpKey chpKey, String subDir, AsyncTaskHandler worker) {
        this.contImageRegistry = contImageRegistry;
        this.downloadTried = false;
        mImageGroups = new ReportExecutor(chpKey.chpKey, subDir, worker);
        mImageGroups.reportingAdministrators = new CardView$1(this,17,worker);
    }

    /**
     * Maps ratio 0 to defaultExceptionHandler, ratio 1 to processFinisher and RATIO_HIGH to
     * schedulerStarter. Any other value returns null, so callers must handle null.
     */
    public ImageList getImageData(int ratio) {
        ReportExecutor imageList = this.mImageGroups;
        if (ratio == 0) {
            return (ImageList) imageList.defaultExceptionHandler;
        }
        if (ratio == 1) {
            return (ImageList) imageList.processFinisher;
        }
        // RATIO_HIGH is unboxed with intValue and checked only after 0 and 1. If it shared either
        // value, the earlier branch would win.
        if (ratio == ContImageListHandle.RATIO_HIGH.intValue()) {
            return (ImageList) imageList.schedulerStarter;
        }
        return null;
    }

    @Override
    public void setFileHandle(FileHandle fileHandle) {
        this.mFileHandle = fileHandle;
        // A null handle only clears the stored handle. Nothing is requested, and whatever
        // container the executor already holds stays in place.
        if (fileHandle != null) {
            // The lambda runs when loading completes, which can be after this method returns.
            // mImageGroups is therefore updated later, not during the call.
            fileHandle.mFile.requestContent("content").thenAccept((container) -> {
                ImageDataContainer imageContainer = (ImageDataContainer) container;
                ReportExecutor imageList = ContImageRegistry$ContImageListHandleImpl.this.mImageGroups;
                // The container is stored and isEnabled cleared before update() runs, so the
                // refresh works on the new data.
                imageList.crashReportDataFactory = imageContainer;
                imageList.isEnabled = false;
                imageList.update();
            });
        }
    }
}
