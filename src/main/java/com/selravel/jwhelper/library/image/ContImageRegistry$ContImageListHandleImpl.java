/*
 * Per-chapter image-list handle. The constructor wraps the chapter key, media base path and async
 * runner in a ReportExecutor and registers on it a callback bound to this handle. When a file
 * handle is attached, the file's "content" is requested asynchronously and the result goes to a
 * lambda bound to that executor. getImageData later reads one of three image lists back from the
 * executor's fields by ratio code.
 */
package com.selravel.jwhelper.library.image;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.registry.ContImageListHandle;
import com.selravel.jwhelper.wol.SingleBibleChpDwnlTask$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class ContImageRegistry$ContImageListHandleImpl extends FileContentRegistry$FileContentHandle implements ContImageListHandle {
    public final ContImageRegistry registry;
    public final ReportExecutor mImageGroups;
    public boolean downloadTried;

    public ContImageRegistry$ContImageListHandleImpl(ContImageRegistry contImageRegistry, UniqueChpKey chpKey, String publicationMediaBasePath, AsyncTaskHandler asyncRunner) {
        this.registry = contImageRegistry;
        this.downloadTried = false;
        this.mImageGroups = new ReportExecutor(chpKey.chpKey, publicationMediaBasePath, asyncRunner);
        // Assigned only after mImageGroups exists, so the callback's handle already holds its
        // executor.
        this.mImageGroups.reportingAdministrators = new CardView$1(this, asyncRunner, (byte) 23);
    }

    public final ImageList getImageData(int ratio) {
        ReportExecutor reportExecutor = this.mImageGroups;
        // The codes are tested in order: 0, then 1, then RATIO_HIGH, each selecting one executor
        // field; any other code returns null.
        if (ratio == 0) {
            return (ImageList) reportExecutor.defaultExceptionHandler;
        }
        if (ratio == 1) {
            return (ImageList) reportExecutor.processFinisher;
        }
        if (ratio == ContImageListHandle.RATIO_HIGH.intValue()) {
            return (ImageList) reportExecutor.schedulerStarter;
        }
        return null;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        this.mFileHandle = fileHandle;
        // A null handle just clears the stored one and starts no request.
        if (fileHandle != null) {
            fileHandle.mFile.requestContent("content").thenAccept(new SingleBibleChpDwnlTask$$ExternalSyntheticLambda0(this.mImageGroups, (byte) 1));
        }
    }
}
