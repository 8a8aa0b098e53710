/*
 * Watches one file by observing its parent directory for write-close, move, create and delete
 * events. Events for other names are dropped, and matching ones are posted to the main thread.
 * Each match stores the file's last-modified time in mDataTs, which startWatching uses to spot
 * changes made while watching was stopped.
 */
package com.selravel.jwhelper.core.files;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.selravel.jwhelper.merged.Toolbar$2;

import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;

import java.io.File;

public final class FileChangeObserver extends FileObserver {
	public DataContentXmlBase$2 mListener;
	public final File mObservedFile;
	public final String fileName;

	/**
	 * Time of last change of data in milliseconds
	 */
    public long mDataTs = -1;
	public final Handler mHandler = new Handler(Looper.getMainLooper());

	public FileChangeObserver(File observedFile) {
		super(observedFile.getParent(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO
				| FileObserver.CREATE | FileObserver.DELETE);
		mObservedFile = observedFile;
        fileName = observedFile.getName();
	}
	
	@Override
	public void onEvent(int event, String path) {
        // Path is the entry name relative to the watched directory and may be null; equals then
        // returns false and the event is ignored.
        if (!fileName.equals(path)) {
            return;
        }
        mDataTs = mObservedFile.lastModified();
		mHandler.post(new Toolbar$2(this, event));
	}

    public void startWatching(boolean ignoreFileChange) {
        mObservedFile.getName();
        super.startWatching();
        // Posts a synthetic MODIFY only once a time was recorded. For example, if it was stored as
        // 1000 and the file now reads 2000, a MODIFY is posted and mDataTs becomes 2000.
        if (!ignoreFileChange && mDataTs > 0 && mDataTs != mObservedFile.lastModified()) {
            mHandler.post(new Toolbar$2(this, FileObserver.MODIFY));
        }
        mDataTs = mObservedFile.lastModified();
    }

    @Override
    public void startWatching() {
        startWatching(false);
    }

    @Override
    public void stopWatching() {
        mObservedFile.getName();
        super.stopWatching();
        // do not reset mDataTs here, is needed for check if file changed while paused for example
    }
}
