/*
 * Settings values are read and written per AppSettings option, and commit() is a separate call.
 */
package com.selravel.jwhelper.core.settings;

public interface SettingsStore {
	void commit();
	Object get(AppSettings option);
	void set(AppSettings option, Object value);

}
