/*
 * An IOException that getStoreForKey throws; AppSettingsCtrl logs it instead of failing.
 */
package com.selravel.jwhelper.settings;

import java.io.IOException;

public final class SettingsStorehouse$NotAvailableException extends IOException {
    public SettingsStorehouse$NotAvailableException(String s) {
        super(s);
    }
}
