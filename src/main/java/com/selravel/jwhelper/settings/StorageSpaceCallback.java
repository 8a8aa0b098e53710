/*
 * Carries the tab, the new location, the selected path and the current storage for a prio 2 path
 * whose space is being calculated; StorageMoveClickListener and MoveStatusListener read these
 * fields.
 */
package com.selravel.jwhelper.settings;

import com.selravel.jwhelper.storage.StorageLocation;

public class StorageSpaceCallback implements StorageLocation.StorageSpaceCalculator.SpaceCalcCallback {
   public final StorageLocation.PathInfo selectedPathInfo;
   public final TabBasic tabBasic;
   public final StorageLocation newLocation;
   public final StorageLocation currentStorage;

   public StorageSpaceCallback(TabBasic tabBasic, StorageLocation newLocation, StorageLocation.PathInfo selectedPathInfo, StorageLocation currentStorage) {
      this.tabBasic = tabBasic;
      this.newLocation = newLocation;
      this.selectedPathInfo = selectedPathInfo;
      this.currentStorage = currentStorage;
   }

}
