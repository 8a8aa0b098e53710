/*
 * Checked exception whose message states that versions are incompatible and carries both the
 * settings version and the app version numbers.
 */
package com.selravel.jwhelper.core.settings;

import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

public final class IncompatibleSettingsException extends Exception {
	public IncompatibleSettingsException(int settingsVersion, int appVersion) {
		super(DataSource$IntEnumAndStringHelpers.concat("Version incompatible, settingsVersion:", settingsVersion, appVersion, ", appVersion:"));
	}
}
