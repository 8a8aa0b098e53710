package com.selravel.jwhelper.data;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.selravel.jwhelper.merged.Toolbar$2;

import java.io.File;

/**
 * Observes a single file by watching its parent directory and posts change notifications
 * to the main thread.
 */
public final class FileChangeObserver extends FileObserver {
  public final File mObservedFile;
  public final String fileName;
  public long mDataTs = -1;
  public DataContentXmlBase$2 mListener;
  public final Handler mHandler = new Handler(Looper.getMainLooper());

  public FileChangeObserver(File fileToObserve) {
    // file doesn't necessarily need to exist at this time
    super(fileToObserve.getParent(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE);
    mObservedFile = fileToObserve;
    fileName = fileToObserve.getName();
  }

  @Override
  public final void onEvent(int fileEventType, String path) {
    // events are reported for the whole directory, only the observed file is of interest
    if (!fileName.equals(path)) {
      return;
    }
    // Kept so a restart can detect edits made while unwatched; lastModified() is 0 when the file
    // is gone.
    mDataTs = mObservedFile.lastModified();
    // Posted to the main looper because FileObserver delivers events on its own thread.
    mHandler.post(new Toolbar$2(this, fileEventType));
  }

  @Override
  public final void startWatching() {
    startWatching(false);
  }

  public final void startWatching(boolean isUpdate) {
    final String asdf = mObservedFile.getName();
    super.startWatching();
    // report a change that happened while the file was not watched
    if (!isUpdate &&  mDataTs > 0 && mDataTs != mObservedFile.lastModified()) {
      mHandler.post(new Toolbar$2(this, FileObserver.MODIFY));
    }
    // Re-read after starting, so the next restart compares against the time watching began.
    mDataTs = mObservedFile.lastModified();
  }

  @Override
  public final void stopWatching() {
    final String asdf = mObservedFile.getName();
    super.stopWatching();
  }
}
