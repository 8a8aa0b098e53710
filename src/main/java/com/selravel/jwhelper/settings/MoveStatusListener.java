/*
 * Mirrors folder-move progress into the settings tab's storage message, reaching that view through
 * the click listener's space callback and its TabBasic.
 */
package com.selravel.jwhelper.settings;

import com.selravel.jwhelper.ui.LoadingStatusView;

import java.util.List;

public class MoveStatusListener implements LoadingStatusView.StatusUpdateListener {

   public final StorageMoveClickListener clickListener;

   public MoveStatusListener(StorageMoveClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public void onUpdate(List<LoadingStatusView.JobData> jobData) {
      // Only the first job's message is shown; a null or empty list clears the text.
      if ((jobData != null) && (jobData.size() > 0)) {
         // what a chain....
         String message = jobData.get(0).getMessage(clickListener.callback.tabBasic.mStorageWarnMsg.getContext().getResources());
         clickListener.callback.tabBasic.mStorageWarnMsg.setText(message);
      } else {
         clickListener.callback.tabBasic.mStorageWarnMsg.setText(null);
      }
   }
}
