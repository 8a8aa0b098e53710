/*
 * Callbacks that receive the settings controller when it is ready, needs setup, or is
 * incompatible.
 */
package com.selravel.jwhelper.settings;

public interface OnReadyCb {
    void onSettingsReady(AppSettingsCtrl settings);

    void onSetupNeeded(AppSettingsCtrl settings);

    void onIncompatible(AppSettingsCtrl settings);

}
