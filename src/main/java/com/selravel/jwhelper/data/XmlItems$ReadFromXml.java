/*
 * Contract for items that fill their own state by reading from a ReadXML source.
 */
package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlItems$ReadFromXml {
	void read(ReadXML reader) throws IOException, XmlPullParserException;
}
