package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An item takes over parsing of an element. itemCreatorList is passed along with the parser. A
 * false return means nothing was consumed.
 */
public interface XmlCtrl$XmlSpecialImport<K, P> {
    /**
     * Import xml element.
     * 
     * @param xmlEntry pull parser item at the tag position
     * @param caller caller (parent) object
     * @return true if xml element was imported into caller/side effect (consumed at least one element in parser)
     * @throws IOException passing from parser
     * @throws XmlPullParserException passing from parser
     */
    boolean xmlSpecialImport(ReadXML xmlEntry, Object caller, ItemCreatorList<K, P> itemCreatorList) throws IOException, XmlPullParserException;
}
