/*
 * Wraps one FileSettings; createReader adds one to the reader's administrators list.
 */
package com.selravel.jwhelper.settings;

public final class FileSettingsHolder {
    public final FileSettings settings;

    public FileSettingsHolder(FileSettings setts) {
        settings = setts;
    }
}
