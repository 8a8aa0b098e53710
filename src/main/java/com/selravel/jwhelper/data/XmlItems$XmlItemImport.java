package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Returns nothing, so failures surface only through the declared exceptions.
 */
public interface XmlItems$XmlItemImport<E> {
    /**
     * Import xml element.
     * 
     * @param xmlEntry pull parser item at the tag position
     * @param caller caller (parent) object
     */
    void readFromXml(ReadXML xmlEntry, E caller) throws IOException, XmlPullParserException;
}
