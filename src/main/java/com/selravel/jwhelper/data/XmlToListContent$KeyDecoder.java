package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;

/**
 * XmlDataParser always returns the id attribute as an Integer, whatever its classId.
 */
public interface XmlToListContent$KeyDecoder {
		/**
		 * Decode key for keyValueContainer from custom key xml attributes
		 * @param readXML reader, same object we process on current reading
		 * @return identified key / data for finding class
		 */
		Object decodeKeyClass(ReadXML readXML);
	}
