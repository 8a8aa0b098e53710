/*
 * Keeps the app update check state and the developer mode flag for the about page.
 * availableVersionLiveData starts NOT_CHECKED and updateCheckResult stays null until a check
 * result is stored. devModeEnabledLiveData is seeded from the settings and kept current by a
 * change listener registered for SET_DEV_MODE only.
 */
package com.selravel.jwhelper.ui.settings.about;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.other.UpdateInfo;

public final class VersionViewModel extends ViewModel {
    public final PrimeToolsImpl tools;
    public UpdateInfo updateCheckResult; // if not initialized we have no data yet
    public final MutableLiveData<UpdateCheckResult> availableVersionLiveData = new MutableLiveData<>(UpdateCheckResult.NOT_CHECKED);
    public final MutableLiveData devModeEnabledLiveData;
    public int versionNumberClickCnt = 0;

    public VersionViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        AppSettingsImpl settings = tools.getSettings();
        devModeEnabledLiveData = new MutableLiveData(settings.getBoolean(AppSettings.SET_DEV_MODE));
        // The listener re-reads the setting rather than using the callback arguments, so the
        // LiveData always mirrors the stored value.
        settings.addSettingChangeListener((setting, changedSettings) -> {
            devModeEnabledLiveData.setValue(settings.getBoolean(AppSettings.SET_DEV_MODE));
        }, AppSettings.SET_DEV_MODE);
    }

}
