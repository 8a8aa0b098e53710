/*
 * Checked exception whose public field is fixed to AppSettings.SET_SECOND_LOCALE in every
 * instance, so callers cannot report a different setting through it.
 */
package com.selravel.jwhelper.ui.menu;

import com.selravel.jwhelper.core.settings.AppSettings;

public final class MenuBarViewModel$NotConfiguredException extends Exception {
    public final AppSettings incompleteSetting = AppSettings.SET_SECOND_LOCALE;
}
