/*
 * Reacts to the user picking a storage location in the chooser spinner by deciding, from the
 * picked path's prio, what the storage action button offers. For prio 2 paths, free space is first
 * measured in the background and the result goes to a StorageSpaceCallback. Prio 3 paths get a
 * commit button wired to a StorageCommitClickListener, and any other prio hides the button.
 * Selections not made by the user, such as the initial one, are ignored.
 */
package com.selravel.jwhelper.settings;

import android.view.View;
import android.widget.AdapterView;

import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.storage.StorageLocation;

import java.io.File;

public class StorageLocationSelectedListener implements ExtendedSpinner.ExtendedOnItemSelectedListener {
   public final TabBasic tabBasic;
   /**
    * Storage that was in use when the tab was built; it is passed on so that a later move knows
    * its source folder.
    */
   public final StorageLocation currentStorage;
   public final StorageLocation newLocation;

   public StorageLocationSelectedListener(TabBasic tabBasic, StorageLocation currentStorage, StorageLocation newLocation) {
      this.tabBasic = tabBasic;
      this.currentStorage = currentStorage;
      this.newLocation = newLocation;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id, int triggerAction) {
      // only handle if it was an user action
      if (triggerAction != 1)
         return;
      StorageLocation.PathInfo selectedPathInfo = (StorageLocation.PathInfo) parent.getItemAtPosition(position);
      if (selectedPathInfo.prio == 2) {
         // calculate the space of the selected path first
         tabBasic.mStorageWarnMsg.setText(R.string.msg_wait_calculation_space);
         StorageLocation.StorageSpaceCalculator calculator = new StorageLocation.StorageSpaceCalculator();
         StorageSpaceCallback callback = new StorageSpaceCallback(tabBasic, newLocation, selectedPathInfo, currentStorage);
         calculator.executeWithPrio(1, new File[]{selectedPathInfo.path});
         calculator.calcCallback = callback;
      } else if (selectedPathInfo.prio == 3) {
         tabBasic.mStorageWarnMsg.setText(R.string.settings_basic_storage_msg_change);
         tabBasic.mStorageActionBtn.setText(R.string.label_commit);
         tabBasic.mStorageActionBtn.setOnClickListener(new StorageCommitClickListener(this, selectedPathInfo));
         tabBasic.mStorageActionBtn.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
         tabBasic.mStorageActionBtn.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent, int position) {

   }
}
