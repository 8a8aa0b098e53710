/*
 * Locale setup item backed by app settings: the locale is read fresh from the startup-locale
 * setting on each call, so the step counts as complete only once that setting holds a value.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;

import java.util.Locale;

public final class LocaleSetup extends LocaleInfo {
    public final AppSettingsImpl mSettings;

    public LocaleSetup(AppSettingsImpl settings) {
        // Passes null because getLocale is overridden to read the settings instead.
        super(null);
        mSettings = settings;
    }

    @Override
    public final Locale getLocale() {
        Locale locale = mSettings.getLocale(AppSettings.SET_STARTUP_LOCALE);
        if (locale == null) {
            return null;
        }
        return locale;
    }

    @Override
    public final boolean isComplete(Context context) {
        return getLocale() != null;
    }
}
