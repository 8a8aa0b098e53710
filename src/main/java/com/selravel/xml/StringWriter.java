/*
 * Builds text in memory: start strings pile up in mStartString and are put before the content only
 * when the next append arrives, after which they are cleared; flushLastStart does nothing here.
 */
package com.selravel.xml;

public class StringWriter implements TextWriter {
	public String mStartString = "";
	public String mString = "";

	@Override
	public void append(String append) {
		if (mStartString != null) {
			mString += mStartString;
			mStartString = null;
		}
		mString += append;
	}

	@Override
	public void appendStartIfNeeded(String appendStartIfNeeded) {
		if (mStartString == null) {
			mStartString = "";
		}
		mStartString += appendStartIfNeeded;
	}

	@Override
	public void flushLastStart() {
	}
}
