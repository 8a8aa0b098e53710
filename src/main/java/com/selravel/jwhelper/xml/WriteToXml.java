package com.selravel.jwhelper.xml;

import java.io.UnsupportedEncodingException;

/**
 * Implemented by objects that save themselves through a BaseReadXml writer.
 */
public interface WriteToXml {
    /**
     * Save complex object into xml
     *
     * @return true if successful. Object will be skipped (not written) on false
     */
    boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException;
}
