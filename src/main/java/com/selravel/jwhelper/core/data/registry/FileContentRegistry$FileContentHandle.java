/*
 * Abstract handle that reaches a file and its content through the FileHandle it holds.
 * setFileHandle sets that link, and getFile logs and raises an illegal-state error while the link
 * is null.
 */
package com.selravel.jwhelper.core.data.registry;

import android.util.Log;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;

/**
 * Handle for consumer to get content of file.
 * While active, a file consumer is registered for it at the file.
 */
public abstract class FileContentRegistry$FileContentHandle {

    public FileHandle mFileHandle;
    public FileContentRegistry$FileConsumerImpl registeredFileConsumer;

    /**
     * Reads mFileHandle directly, without getFile's check, so a handle with no FileHandle throws
     * NullPointerException here.
     */
    public final Object getContent(String tag, boolean create) {
        return mFileHandle.mFile.getContent(tag, create);
    }

    public final PrimeToolsImpl getFile() {
        FileHandle fileHandle = mFileHandle;
        if (fileHandle != null) {
            return fileHandle.mFile;
        }
        Log.e("FileContentRegistry", "Handle invalid! " + this);
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(this,
                "This handle is invalid and must not be used anymore! ");
        // Reached only if the illegalState call returns.
        return null;
    }

    /**
     * Goes through getFile, so it gets the same null-handle check before writing with
     * writeToStorage(false).
     */
    public final DetailedLoader$TaskFutureImpl save() {
        return getFile().writeToStorage(false);
    }

    public void setFileHandle(FileHandle fileHandle) {
        mFileHandle = fileHandle;
    }
}
