package com.selravel.jwhelper.core.data.xml;

import com.selravel.jwhelper.xml.ReadXml;

/**
 * Counterpart of XmlToListContent$KeyEncoder; decodes a list key from the XML object.
 */
public interface XmlToListContent$KeyDecoder {
    /**
     * Reads the key from xml.
     */
    Object decodeKeyClass(ReadXml xml);
}
