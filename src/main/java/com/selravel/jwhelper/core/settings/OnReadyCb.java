/*
 * Callback for settings being ready (with a read-only flag), needing setup, or incompatible.
 */
package com.selravel.jwhelper.core.settings;

public interface OnReadyCb {
	void onSettingsReady(AppSettingsImpl settings, boolean isReadOnlyMode);
	void onSetupNeeded(AppSettingsImpl settings);
	void onIncompatible(AppSettingsImpl settings, int incompatibleVersion);
}
