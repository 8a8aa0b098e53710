/*
 * Reports a version mismatch: current 5 and to 3 give "Version incompatible, settingsVersion:5,
 * appVersion:3".
 */
package com.selravel.jwhelper.settings;

public final class SettingsUpgradeException$IncompatibleSettingsException extends Exception {

    public SettingsUpgradeException$IncompatibleSettingsException(int current, int to) {
        super("Version incompatible, settingsVersion:"+current+", appVersion:"+to);
    }
}
