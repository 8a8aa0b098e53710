/*
 * Immutable pairing of a change listener with the settings it watches; the settings controller
 * scans the observed array on each save to pick whom to call.
 */
package com.selravel.jwhelper.core.settings;

public final class AppSettingsCtrl$ListenerWrapper {
    public AppSettingsCtrl$ListenerWrapper(AppSettingsCtrl$SettingChangeListener listener, AppSettings[] observed) {
        this.listener = listener;
        this.observed = observed;
    }
    public final AppSettingsCtrl$SettingChangeListener listener;
    public final AppSettings[] observed;
}
