/*
 * Base for XML-backed user-note containers that carry a write-protection flag and reload when
 * their backing file changes on disk. Adding a content-changed notification wraps it and starts
 * one FileObserver on the file's directory. When that file is created, deleted or moved into
 * place, the observer marks the primary tag's content as not loaded and asks the loader to reload.
 */
package com.selravel.jwhelper.chapterData;

import android.os.FileObserver;

import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.DataContentXmlPrimItem$3;
import com.selravel.jwhelper.data.DataLoaderBase$OnPrimeContentChangedNotification;
import com.selravel.jwhelper.data.KeyValueItemAccessList;

import java.io.File;

/**
 * Base class for user related storage.
 */

public abstract class BaseUserNotesContainer<K, E extends KeyValueItemAccessList> extends DataContentXmlPrimItem<K, E> {
    /**
     * Content starts write-protected until setWriteProtection(false) is called.
     */
    public boolean mWriteProtected = true;
    public FileObserver mFileChangeObserver;

    public class FileChangeObserver extends FileObserver {
        public final String fileName; // compare string for file name

        public FileChangeObserver() {
            // Watches the directory, not the file, so a file replaced by a move or recreated after
            // a delete is still seen.
            super(new File(getXmlFileInformation().getFilePath()).getParent(), FileObserver.MOVED_TO | FileObserver.DELETE | FileObserver.CREATE);
            // file name without path
            fileName = new File(getXmlFileInformation().getFilePath()).getName();
        }

        @Override
        public void onEvent(int event, String path) {
            // path is relative to the watched directory, so events for other files there are
            // ignored.
            if (!fileName.equals(path)) {
                return;
            }

            if (event == FileObserver.MOVED_TO || event == FileObserver.CREATE || event == FileObserver.DELETE) {
                // mark content as not loaded and reload it
                String primTagName = BaseUserNotesContainer.this.getPrimTagName();
                ((DataContentLoadControl.ItemsToLoad) BaseUserNotesContainer.this.mLoadingStatus).getInfo(primTagName).mIsLoaded = false;
                BaseUserNotesContainer.this.requestLoaderReload();
            }
        }
    }

    /**
     * Built in write protection
     */
    public boolean isWriteProtected() {
        return mWriteProtected;
    }

    /**
     * Sets if content is write protected
     * @param writeProtected
     */
    public void setWriteProtection(boolean writeProtected) {
        this.getClass().getSimpleName();
        mWriteProtected = writeProtected;
    }

    public void registerFileObserver() {
        getXmlFileInformation().getFilePath();
        // One observer is kept and reused, so repeated registrations do not add watchers;
        // startWatching runs on every call.
        if (mFileChangeObserver == null) {
            mFileChangeObserver = new FileChangeObserver();
        }
        mFileChangeObserver.startWatching();
    }

    /**
     * Add listener
     * Any change to content file will lead to content refresh
     * @param contentChangedNotification
     */
    @Override
    public void addContentChangedNotification(final DataLoaderBase$OnPrimeContentChangedNotification contentChangedNotification) {
        // Wraps the caller's notification before registering it, then starts watching the file.
        addContentChangedNotification(new DataContentXmlPrimItem$3(this, contentChangedNotification));
        registerFileObserver();
    }
}
