/*
 * Moves the app's data folder to a newly chosen storage path. It first commits the new base path
 * without restarting, then runs a FolderMover in the background from the old base path to the new
 * one. Progress reaches the tab's message text through a MoveStatusListener registered with
 * LoadingStatusView, and a MoveFinishedListener carries what is needed when the move ends.
 */
package com.selravel.jwhelper.settings;

import android.view.View;

import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.LoadingStatusView;

import java.io.File;

public class StorageMoveClickListener implements View.OnClickListener {
   public final StorageSpaceCallback callback;

   public StorageMoveClickListener(StorageSpaceCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(View v) {
      callback.tabBasic.mStorageActionBtn.setEnabled(false); // prevent second click
      File newBasePath = TabBasic.commitBasePath(callback.tabBasic, callback.newLocation, callback.selectedPathInfo.path, false, v.getContext().getResources());
      StorageLocation.FolderMover folderMover = new StorageLocation.FolderMover();
      MoveStatusListener statusListener = new MoveStatusListener(this);
      LoadingStatusView.getInstance().mListeners.add(statusListener);
      File oldBasePath = new File(callback.currentStorage.getBasePath(null));
      MoveFinishedListener finishedListener = new MoveFinishedListener(this, statusListener, v, newBasePath);
      folderMover.mSource = oldBasePath;
      folderMover.mDestination = newBasePath;
      folderMover.mCallback = finishedListener;
      folderMover.executeWithPrio(1);
   }
}
