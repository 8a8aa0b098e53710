/*
 * Links the storage-path spinner with StorageSettingsViewModel in both directions. As an Observer,
 * it moves the spinner to the entry whose path matches the model's base path. As a selection
 * listener, it records the user's choice in the model and sets storageAction from the chosen
 * entry's prio, starting an asynchronous load for prio 2. The spinner is read from the
 * ConverterManager's iInstantConverters field on each call rather than being cached.
 */
package com.selravel.jwhelper.ui.settings.basic;

import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner.ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.wol.PubInfoLoadTask;
import com.selravel.jwhelper.wol.SavePubInfoTask;

import com.selravel.jwhelper.merged.ConverterManager;

public final class StorageSelectionListener implements ExtendedOnItemSelectedListener, Observer {

    public final ConverterManager lifecycleProvider;
    public final StorageSettingsViewModel viewModel;

    public StorageSelectionListener(ConverterManager lifecycleProvider, StorageSettingsViewModel viewModel) {
        this.lifecycleProvider = lifecycleProvider;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object value) {
        final String currentPath = (String) value;

        // Entries are matched against the current value of basePathLiveData, compared as an
        // absolute path string.
        final String basePath = (String) viewModel.basePathLiveData.getValue();
        final ExtendedSpinner spinnerStoragePath = (ExtendedSpinner) lifecycleProvider.iInstantConverters;
        final StorageLocChooserAdapter spinnerAdapter = (StorageLocChooserAdapter)spinnerStoragePath.getAdapter();
        // Stays -1 when no entry matches, for example when the stored base path is not in the
        // list, and that -1 is then passed to setSelection.
        int spinnerPos = -1;
        for (int i = 0; i < spinnerAdapter.getCount(); ++i) {
            final PathInfo pathInfo = (PathInfo) spinnerAdapter.mData.get(i);
            // Entries with a null path are skipped, so this lookup can never select them.
            if (pathInfo.path != null && pathInfo.path.getAbsolutePath().equals(basePath)) {
                spinnerPos = i;
                break;
            }
        }
        spinnerStoragePath.setSelection(spinnerPos);
    }

    @Override
    public final void onItemSelected(AdapterView parent, int position, long id, int reason) {
        // Any reason other than 1 is ignored, and selectedPathInfo and storageAction stay
        // unchanged.
        if (reason == 1) {
            ExtendedSpinner spinnerStoragePath = (ExtendedSpinner) lifecycleProvider.iInstantConverters;
            // The item is taken from the spinner's current selection, not from the position
            // argument.
            PathInfo pathInfo = (PathInfo) spinnerStoragePath.getItemAtPosition(spinnerStoragePath.getSelectedItemPosition());
            final MutableLiveData storageAction = viewModel.storageAction;
            
            viewModel.selectedPathInfo = pathInfo;
            // a measuring of an earlier pick is stale now; prio 2 below sets its own
            viewModel.pendingPathInfo = null;
            // Prio 2 starts an asynchronous load. The state stays CALCULATING and the path stays
            // pending until SavePubInfoTask runs on the main thread. Prio 3 moves straight to
            // COMMIT. Any other prio sets NONE, so no commit from an earlier choice stays pending.
            if (pathInfo.prio == 2) {
                storageAction.setValue(StorageSettingsViewModel$StorageAction.CALCULATING);
                viewModel.pendingPathInfo = pathInfo;
                ((DetailedLoader) viewModel.tools.mAsyncTaskHandler)
                        .addTask(new PubInfoLoadTask(pathInfo, (byte) 2))
                        .thenOnMainThread(new SavePubInfoTask(viewModel, pathInfo, (byte) 9));
            }
            else if (pathInfo.prio == 3) {
                storageAction.setValue(StorageSettingsViewModel$StorageAction.COMMIT);
            }
            else {
                storageAction.setValue(StorageSettingsViewModel$StorageAction.NONE);
            }
        }
    }

    @Override
    public final void onNothingSelected() {
        //nothing
    }
}
