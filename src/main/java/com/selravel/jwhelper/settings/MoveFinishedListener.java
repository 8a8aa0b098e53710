/*
 * Holds what a folder move needs once it finishes: the move click listener that started it, its
 * status listener, the clicked view and the new base path.
 */
package com.selravel.jwhelper.settings;

import android.view.View;

import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.LoadingStatusView;

import java.io.File;

public class MoveFinishedListener implements StorageLocation.FolderMover.OnFinishedListener {
   public final StorageMoveClickListener clickListener;
   public final LoadingStatusView.StatusUpdateListener status;
   public final View view;
   /**
    * Destination returned by TabBasic.commitBasePath, which is null when that commit failed.
    */
   public final File newBasePath;

   public MoveFinishedListener(StorageMoveClickListener clickListener, LoadingStatusView.StatusUpdateListener statusListener, View view, File newBasePath) {
      this.clickListener = clickListener;
      this.status = statusListener;
      this.view = view;
      this.newBasePath = newBasePath;
   }
}
