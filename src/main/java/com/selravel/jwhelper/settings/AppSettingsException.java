/*
 * A checked exception that carries only a message; getAutoDwnlSettings catches it.
 */
package com.selravel.jwhelper.settings;

public final class AppSettingsException extends Exception {

    public AppSettingsException(String message) {
        super(message);
    }

}
