package com.selravel.jwhelper.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implemented by objects that load themselves from a ReadXml.
 */
public interface ReadFromXml {
    /**
     * Load complex object from xml
     *
     * @param reader xml resource
     */
    void read(ReadXml reader) throws IOException, XmlPullParserException;
}
