package com.selravel.jwhelper.ui.settings.basic;

import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.notes.registry.ProjectListRefreshCallback;
import com.selravel.jwhelper.ui.SimpleAdapter;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.wol.TaskPubDwnl$4;

import java.io.File;

import com.selravel.jwhelper.merged.FontRequest;

/**
 * Acts on storage spinner selections and reselects the entry matching the base path whenever the
 * observed value changes.
 */
public final class StorageSettingsSelectionListener implements ExtendedSpinner$ExtendedOnItemSelectedListener, Observer {

  private final StorageSettingsViewModel viewModel;
  private final FontRequest manager;

  public StorageSettingsSelectionListener (FontRequest storageSettings, StorageSettingsViewModel storageSettingsViewModel) {
    manager = storageSettings;
    viewModel = storageSettingsViewModel;
  }

  @Override
  public void onItemSelected(AdapterView parent, int position, long id, int triggerAction) {
    // Only triggerAction 1 (position changed) is acted on; other values leave the view model untouched.
    if (triggerAction == 1) {
      ExtendedSpinner spinner = (ExtendedSpinner) manager.mProviderAuthority;
      PathInfo selectedItem = (PathInfo) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
      MutableLiveData storageAction = viewModel.storageAction;
      viewModel.selectedPathInfo = selectedItem;
      // a measuring of an earlier pick is stale now; prio 2 below sets its own
      viewModel.pendingPathInfo = null;
      // Prio 2 goes to CALCULATING, keeps the path as pending and starts a background task whose
      // result is handled on the main thread. Prio 3 commits at once. Other prio values (such as a
      // read-only folder) have nothing to apply.
      // The folder in use (also when selected in code by onChanged) has nothing to move.
      if (selectedItem.path != null && (selectedItem.path.getAbsolutePath() + "/").equals(viewModel.basePathLiveData.getValue())) {
        storageAction.setValue(StorageSettingsViewModel$StorageAction.NONE);
      } else if (selectedItem.prio == 2) {
        storageAction.setValue(StorageSettingsViewModel$StorageAction.CALCULATING);
        viewModel.pendingPathInfo = selectedItem;
        viewModel.tools.addTask(new TaskPubDwnl$4(selectedItem, (byte) 2))
            .thenOnMainThread(new ProjectListRefreshCallback(viewModel, 7, selectedItem));
      } else if (selectedItem.prio == 3) {
        storageAction.setValue(StorageSettingsViewModel$StorageAction.COMMIT);
      } else {
        storageAction.setValue(StorageSettingsViewModel$StorageAction.NONE);
      }
    }
  }

  @Override
  public void onNothingSelected() {

  }

  @Override
  public void onChanged(Object o) {
    // The value is read from basePathLiveData, not from o.
    String value = (String) viewModel.basePathLiveData.getValue();
    ExtendedSpinner spinner = (ExtendedSpinner) manager.mProviderAuthority;
    SimpleAdapter adapter = (StorageLocChooserAdapter) spinner.getAdapter();
    // position of the entry matching the current base path, -1 if none
    int i = 0;
    while (true) {
      if (i >= adapter.getCount()) {
        i = -1;
        break;
      }
      File path = ((PathInfo) adapter.mData.get(i)).path;
      // Entries without a path never match. The stored base path ends with a folder separator.
      if (path != null && (path.getAbsolutePath() + "/").equals(value)) {
        break;
      }
      i++;
    }
    // When no entry matches, -1 is passed here.
    spinner.setSelection(i);
  }
}
