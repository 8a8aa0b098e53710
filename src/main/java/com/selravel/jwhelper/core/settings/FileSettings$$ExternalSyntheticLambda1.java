package com.selravel.jwhelper.core.settings;

/**
 * Holds the FileSettings it was created for; createReader registers it as a listener.
 */
public final class FileSettings$$ExternalSyntheticLambda1 {
    public final FileSettings f$0;

    public FileSettings$$ExternalSyntheticLambda1(FileSettings fileSettings) {
        this.f$0 = fileSettings;
    }
}
