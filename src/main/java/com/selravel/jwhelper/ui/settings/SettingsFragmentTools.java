/*
 * Declares an empty interface with no members, used only as a type.
 */
package com.selravel.jwhelper.ui.settings;

public interface SettingsFragmentTools {
}
