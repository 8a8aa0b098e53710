package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * Just a base interface to give subclass the ability to store and receive data from string
 */
public interface XmlData {

	/**
	 * writes data of this class to XML string
	 * @throws IOException if writer.append fails
	 */
	void exportToString(CacheFileRoutines.TextWriter writer) throws IOException;
	
	/**
	 * Reads data to this class from XML
	 * @param parser the parser to read from
	 * @throws XmlPullParserException exception of template parser
	 * @throws IOException file reading exception of template parser
	 */
	void importFromString(ReadXML parser) throws IllegalStateException, XmlPullParserException, IOException;
	
	/**
	 * Tag that opens this data in XML, with additionalAttributes inserted. Implementations written
	 * without tags may return null.
	 */
	String getStartTag(String additionalAttributes);

	/**
	 * Counterpart of getStartTag, closing the same element.
	 */
	String getEndTag(); 

}
