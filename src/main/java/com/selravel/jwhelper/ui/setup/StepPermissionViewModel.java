package com.selravel.jwhelper.ui.setup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.setup.StoragePermissions;
import com.selravel.jwhelper.setup.StoragePermissions;

public final class StepPermissionViewModel  extends StepBaseViewModel {

    /**
     * Held here so the click handler in StepPermissionsView can start the request; stays null
     * until the view registers it.
     */
    public ActivityResultLauncher launcher;
    public final MutableLiveData<StoragePermissions.PermissionState> permissionStateLiveData;

    public StepPermissionViewModel(StoragePermissions setupInfo) {
        super(setupInfo);
        // Stays UNKNOWN until the view reads the actual permission state.
        permissionStateLiveData = new MutableLiveData<>(StoragePermissions.PermissionState.UNKNOWN);
    }

    /**
     * Launches the registered request for the step's permissions; the launcher's result callback
     * then reads the state again.
     */
    public void requestPermission() {
        launcher.launch(((StoragePermissions) setupInfo).getPermissions());
    }
}
