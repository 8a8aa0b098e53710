/*
 * Reader exception for a header version that is missing or outside the accepted range; it keeps
 * the version found and both bounds for callers and for toString.
 */
package com.selravel.xml;

import com.selravel.jwhelper.data.ReaderTarget$ReaderException;

public final class ReadXML$FileVersionMissmatchException extends ReaderTarget$ReaderException {
	public final float minValid;
	public final float maxValid;
	public final float mFileVersion;

	public ReadXML$FileVersionMissmatchException(float fileVersion, float minValidVersion, float maxValidVersion) {
		// A version of zero or below counts as not found, e.g. the -1 default from a missing
		// header gives the second message.
		super("Xml header file_version missmatch! " + (fileVersion > 0 ? "Found " + fileVersion + ", exp " + minValidVersion + "-" + maxValidVersion : "No file version found found!"));
		minValid = minValidVersion;
		maxValid = maxValidVersion;
		mFileVersion = fileVersion;
	}

	@Override
	public String toString() {
		return ReadXML$FileVersionMissmatchException.class.getSimpleName() + "{fileVersion=" + mFileVersion + ", minValid=" + minValid + ", maxValid=" + maxValid + "}";
	}
}
