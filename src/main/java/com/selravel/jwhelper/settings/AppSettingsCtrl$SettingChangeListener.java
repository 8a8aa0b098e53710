/*
 * AppSettingsCtrl.set calls this after an observed setting changes, passing the controller.
 */
package com.selravel.jwhelper.settings;

public interface AppSettingsCtrl$SettingChangeListener {
    void onChanged(AppSettings what, AppSettingsCtrl ctrl);
}
