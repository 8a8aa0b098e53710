/*
 * Immutable holder for one FileSettings reference, fixed when the handle is constructed.
 */
package com.selravel.jwhelper.core.settings;

public final class FileSettings$ReaderHandle {
    public final FileSettings fileSettings;

    public FileSettings$ReaderHandle(FileSettings fileSettings) {
        this.fileSettings = fileSettings;
    }
}
