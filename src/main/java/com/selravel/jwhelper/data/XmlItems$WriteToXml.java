package com.selravel.jwhelper.data;

import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;

/**
 * Stores item to xml
 */
public interface XmlItems$WriteToXml {
	/**
	 * Write own data to xml
	 * @param writeXml target of xml data
	 * @return false if no data has been saved
	 * @throws IOException Error on writing
	 */
	boolean writeToXml(WriteXmlImpl writeXml) throws IOException;
}
