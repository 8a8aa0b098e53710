package com.selravel.jwhelper.core.settings;

/**
 * Holds the FileSettings it was created for; createReader registers it as a listener.
 */
public final class FileSettings$$ExternalSyntheticLambda1 {
    public final FileSettings fileSettings;

    public FileSettings$$ExternalSyntheticLambda1(FileSettings fileSettings) {
        this.fileSettings = fileSettings;
    }
}
