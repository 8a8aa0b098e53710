/*
 * Signals an XML file version outside an accepted range and keeps the version found and both
 * bounds.
 */
package com.selravel.jwhelper.xml;

import org.xmlpull.v1.XmlPullParserException;

public final class FileVersionMissmatchException extends XmlPullParserException {
    public final float mFileVersion;
    public final float minValid;
    public final float maxValid;

    public FileVersionMissmatchException(float fileVersion, float minValid, float maxValid) {
        // A version of zero or less counts as missing; otherwise a version of 2.0 with bounds 1.0
        // and 3.0 makes the message end in Found 2.0, exp 1.0-3.0.
        super("Xml header file_version missmatch! " + (fileVersion > 0 ? "Found " + fileVersion+", exp "+minValid + "-" + maxValid: "No file version found found!"));
        this.minValid = minValid;
        this.maxValid = maxValid;
        mFileVersion = fileVersion;
    }

    @Override
    public final String toString() {
        return "FileVersionMissmatchException{" +
                "fileVersion=" + mFileVersion +
                ", minValid=" + minValid +
                ", maxValid=" + maxValid +
                '}';
    }
}
