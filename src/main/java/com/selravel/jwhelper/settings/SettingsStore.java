/*
 * One backing store for settings. AppSettingsCtrl reads from it, then writes and commits.
 */
package com.selravel.jwhelper.settings;

public interface SettingsStore {
    Object get(AppSettings what);

    void set(AppSettings what, Object value);

    void commit();
}
