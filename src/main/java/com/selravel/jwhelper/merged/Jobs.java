package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.SettingsStore;

import java.util.HashMap;

/**
 * In-memory settings store (setting level 3): values live only as long as the app process,
 * so commit has nothing to write.
 */
public final class Jobs implements SettingsStore {
    public final byte classId;
    public final HashMap<AppSettings, Object> values = new HashMap<>();

    public Jobs(byte classId) {
        this.classId = classId;
    }

    @Override
    public final void commit() {
    }

    @Override
    public final Object get(AppSettings option) {
        return values.get(option);
    }

    @Override
    public final void set(AppSettings option, Object value) {
        if (value == null) {
            values.remove(option);
        } else {
            values.put(option, value);
        }
    }
}
