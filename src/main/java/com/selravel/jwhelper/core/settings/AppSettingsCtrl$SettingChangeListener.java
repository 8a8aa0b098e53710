/*
 * Callback run by the settings controller after saving an observed setting.
 */
package com.selravel.jwhelper.core.settings;

public interface AppSettingsCtrl$SettingChangeListener {
    void onChanged(AppSettings setting, AppSettingsImpl session);
}
