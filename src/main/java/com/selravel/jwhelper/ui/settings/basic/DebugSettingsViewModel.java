/*
 * Exposes the debug-mode setting as LiveData for the settings screen. It is seeded from
 * AppSettings when the model is built and kept in step through a change listener registered for
 * that one key.
 */
package com.selravel.jwhelper.ui.settings.basic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class DebugSettingsViewModel extends ViewModel {

    public final MutableLiveData debugModeLiveData;
    public final PrimeToolsImpl tools;

    public DebugSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        final AppSettingsImpl appSettings = tools.getSettings();
        // Read once here; later values can arrive only through the listener registered next.
        debugModeLiveData = new MutableLiveData(appSettings.getBoolean(AppSettings.SET_DEBUG_MODE));
        appSettings.addSettingChangeListener(new ContMainView$3(this, (byte) 29),
                AppSettings.SET_DEBUG_MODE);
    }

}
