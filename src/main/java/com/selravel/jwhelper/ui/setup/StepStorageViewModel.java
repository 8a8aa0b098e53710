/*
 * Holds the state of the storage-location setup step: the candidate paths and the selected path,
 * each as LiveData that StepStorageView observes. update rebuilds the list from a MetadataRepo
 * over the app settings, puts a placeholder entry at its head and seeds the selection from the
 * repo. commitPath writes the selected path to the base-path setting and then waits for the
 * settings loader.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import com.selravel.jwhelper.core.storage.AvailableStorage$PathList;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.setup.StorageSetupInfo;

import org.joda.time.LocalDate$ThrowHelper;

public final class StepStorageViewModel extends StepBaseViewModel {
    public MetadataRepo storagePathList;
    public final MutableLiveData<AvailableStorage$PathList> pathListLiveData = new MutableLiveData<>();
    public final MutableLiveData<PathInfo> selectedPathLiveData = new MutableLiveData<>();

    public StepStorageViewModel(final StorageSetupInfo setupInfo){
        super(setupInfo);
    }

    public final void commitPath() throws StorageException {
        final PathInfo pathInfo = selectedPathLiveData.getValue();
        // The placeholder that update adds has a null path and prio -2, so selecting it falls into
        // this branch, as does any entry with prio 0 or less.
        if (pathInfo == null || pathInfo.path == null || pathInfo.prio <= 0) {
            LocalDate$ThrowHelper.illegalState("Noting selected");
            return;
        }
        // The path is stored in its absolute form. The callback's three outcomes (setup needed,
        // incompatible and ready) all call onStepChange, so the step is re-evaluated however
        // loading ends.
        tools.getSettings().set(AppSettings.SET_BASEPATH, pathInfo.path.getAbsolutePath());
        tools.getSettings().settingsLoader.waitUntilReady(new OnReadyCb(){
            @Override
            public void onSetupNeeded(final AppSettingsImpl appSettings) {
                onStepChange();
            }

            @Override
            public void onIncompatible(final AppSettingsImpl appSettings, final int incompatibleVersion) {
                onStepChange();
            }

            @Override
            public void onSettingsReady(final AppSettingsImpl appSettings, final boolean result) {
                onStepChange();
            }
        }, true);
    }

    @Override
    public final boolean update(final Context context) {
        // A new MetadataRepo is built on each update, and updatePathList fills its mRootNode only
        // while that is still null.
        storagePathList = new MetadataRepo(tools.getSettings(), new UpdateInfoParser((byte) 1));
        if (storagePathList.mRootNode == null) {
            storagePathList.updatePathList();
        }
        // The placeholder is inserted at index 0 of the repo's own list object. The list published
        // to pathListLiveData therefore starts with an entry that has no path, -1 for used and
        // free space, and prio -2.
        final AvailableStorage$PathList copyStorage = (AvailableStorage$PathList) storagePathList.mRootNode;
        // entry without path on top of the list
        final PathInfo copyStorageEntry = new PathInfo();
        copyStorageEntry.msg = null;
        copyStorageEntry.used = -1L;
        copyStorageEntry.freeSpace = -1L;
        copyStorageEntry.path = null;
        copyStorageEntry.prio = -2;
        copyStorage.add(0, copyStorageEntry);
        pathListLiveData.setValue(copyStorage);
        // set current path from storage (maybe empty)
        if (storagePathList.mRootNode == null) {
            storagePathList.updatePathList();
        }
        // mTypeface is cast to PathInfo as the initial selection. If it is null, StepStorageView's
        // indexOf finds nothing and the spinner keeps its selection.
        selectedPathLiveData.setValue((PathInfo) storagePathList.mTypeface);
        return super.update(context);
    }
}
