package com.selravel.jwhelper.data;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

/**
 * A handle between a content consumer and the FileHandle of its file.
 * The FileHandle is set while the handle is active and cleared when it is discarded.
 */
public abstract class FileContentRegistry$FileContentHandle {
    public FileHandle mFileHandle;
    public FileContentRegistry$FileConsumerImpl registeredFileConsumer;

    /**
     * Only valid while the handle is active; mFileHandle is not checked here, unlike in getFile().
     */
    public final Object getContent(final String xPath, boolean forcePathCheck) {
        return mFileHandle.mFile.getContent(xPath, forcePathCheck);
    }

    /**
     * Goes through getFile(), so saving a discarded handle throws IllegalStateException.
     */
    public final CardView$1 save() {
        return getFile().writeToStorage(false);
    }

    public final DataContentXmlBase getFile() {
        if (mFileHandle == null) {
            Log.e("FileContentRegistry", "Handle invalid! "+this);
            throw new IllegalStateException("This handle is invalid and must not be used anymore! "+this);
        }
        return mFileHandle.mFile;
    }

    /**
     * null marks this handle invalid.
     */
    public void setFileHandle(FileHandle newHandle) {
        mFileHandle = newHandle;
    }
}
