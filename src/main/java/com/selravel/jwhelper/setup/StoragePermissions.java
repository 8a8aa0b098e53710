package com.selravel.jwhelper.setup;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Item to request needed file storage permissions
 */
public abstract class StoragePermissions implements SetupItemInfo {

    /**
     * Returns required permissions for creating the intent by {@link #getRequestContract()}
     */
    public abstract String[] getPermissions();

    /**
     * Returns only GRANTED or DENIED; subclasses may refine DENIED, and UNKNOWN is never returned
     * here.
     */
    public PermissionState getState(Context context) {
        if (isComplete(context)) {
            return PermissionState.GRANTED;
        } else {
            return PermissionState.DENIED;
        }
    }
    /**
     * The contract's createIntent and parseResult drive the request for getPermissions().
     */
    public abstract ActivityResultContract getRequestContract();

    public enum PermissionState {
        UNKNOWN,
        GRANTED,
        DENIED,
        /**
         * Denied and permission request could not open permission request popup,
         * need to handle permission in settings
         */
        DENIED_PERMANENTLY;
    }

}
