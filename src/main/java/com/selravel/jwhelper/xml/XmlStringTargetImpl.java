/*
 * Collects written XML in memory by appending every piece to mString, after any pending lines that
 * BaseReadXml flushes first; object encoding and decoding are unsupported.
 */
package com.selravel.jwhelper.xml;

import org.joda.time.DateTime;

public final class XmlStringTargetImpl extends BaseReadXml {

    public final StringBuilder mString = new StringBuilder();

    public XmlStringTargetImpl(DateTime lastUpdate) {
        // The update time is kept in the base class field mFileReader.
        super(lastUpdate);
    }

    @Override
    public final void writeToTarget(String text) {
        mString.append(text);
    }

    // writing only, no object encoding supported
    @Override
    public String encode(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object decode(String text) {
        throw new UnsupportedOperationException();
    }
}
