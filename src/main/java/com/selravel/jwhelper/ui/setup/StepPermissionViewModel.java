package com.selravel.jwhelper.ui.setup;

import androidx.activity.result.ActivityResultRegistry$2;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.setup.StoragePermissions;
import com.selravel.jwhelper.setup.StoragePermissions$PermissionState;

public final class StepPermissionViewModel  extends StepBaseViewModel {

    /**
     * Held here so the click handler in StepPermissionsView can start the request; stays null
     * until the view registers it.
     */
    public ActivityResultRegistry$2 launcher;
    public final MutableLiveData<StoragePermissions$PermissionState> permissionStateLiveData;

    public StepPermissionViewModel(StoragePermissions setupInfo) {
        super(setupInfo);
        // Stays UNKNOWN until the view reads the actual permission state.
        permissionStateLiveData = new MutableLiveData<>(StoragePermissions$PermissionState.UNKNOWN);
    }
}
