/*
 * Plain enum of two constants, NOT_DOWNLOADED and DELETE, with no fields or methods.
 */
package com.selravel.jwhelper.ui.settings.content;

public enum BibleSettingsViewModel$BibleAction {
    NOT_DOWNLOADED, DELETE
}
