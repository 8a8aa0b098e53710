package com.selravel.jwhelper.data;

import com.selravel.xml.TextWriter;

import java.io.IOException;

/**
 * caller is typed by E; SimpleXmlInfo passes the nested item itself.
 */
public interface XmlItems$XmlItemExport<E> {
    /**
     * Write xml element.
     * 
     * @return true if anything was written
     */
    boolean writeToXml(TextWriter writer, E caller) throws IOException;
}
