/*
 * Commits the storage path chosen in the spinner as the new base path and requests an app restart;
 * it is attached to the action button for paths of prio 3.
 */
package com.selravel.jwhelper.settings;

import android.content.res.Resources;
import android.view.View;

import com.selravel.jwhelper.storage.StorageLocation;

public class StorageCommitClickListener implements View.OnClickListener {
   public final StorageLocation.PathInfo selectedPathInfo;
   public final StorageLocationSelectedListener spinnerListener;

   public StorageCommitClickListener(StorageLocationSelectedListener spinnerListener, StorageLocation.PathInfo selectedPathInfo) {
      this.spinnerListener = spinnerListener;
      this.selectedPathInfo = selectedPathInfo;
   }

   @Override
   public void onClick(View v) {
      Resources resources = v.getContext().getResources();
      TabBasic tabBasic1 = spinnerListener.tabBasic;
      StorageLocation newLocation = spinnerListener.newLocation;
      // With doRestart set to true, success restarts the app after 2000 ms; on failure the button
      // shows a path-problem label instead.
      TabBasic.commitBasePath(tabBasic1, newLocation, selectedPathInfo.path, true, resources);
   }
}
