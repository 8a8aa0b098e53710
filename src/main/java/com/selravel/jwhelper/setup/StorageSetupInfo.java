/*
 * Storage setup step that counts as complete once a base path has been saved in the app settings;
 * an unset path reads as null and keeps the step incomplete.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;

public final class StorageSetupInfo implements SetupItemInfo {

    public final AppSettingsImpl mSettings;

    public StorageSetupInfo (AppSettingsImpl settings) {
        mSettings = settings;
    }

    @Override
    public final boolean isComplete(Context context) {
        return mSettings.getString(AppSettings.SET_BASEPATH) != null;
    }
}
