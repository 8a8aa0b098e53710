package com.selravel.jwhelper.data;

/**
 * Handle of a data file, handed out by DataFileRegistry to its consumers.
 */
public final class FileHandle {
    /**
     * Fixed for the handle's lifetime; another file needs another FileHandle.
     */
    public final DataContentXmlBase mFile;

    public FileHandle(DataContentXmlBase readerHandle) {
        mFile = readerHandle;
    }

    @Override
    public final String toString() {
        return "FileHandle{"+mFile+"}";
    }
}
