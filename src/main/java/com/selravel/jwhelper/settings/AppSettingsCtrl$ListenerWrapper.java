/*
 * Pairs a change listener with the settings it watches; AppSettingsCtrl.set calls it when one of
 * them changes.
 */
package com.selravel.jwhelper.settings;

public final class AppSettingsCtrl$ListenerWrapper {
    public final AppSettingsCtrl$SettingChangeListener listener;
    public final AppSettings[] observed;
    public AppSettingsCtrl$ListenerWrapper(AppSettingsCtrl$SettingChangeListener set, AppSettings[] obs) {
        listener = set;
        observed = obs;
    }
}
