package com.selravel.jwhelper.data;

import com.selravel.xml.WriteXmlImpl;

/**
	 * Custom key coder
	 */
	public interface XmlToListContent$KeyEncoder {
		/**
		 * Convert key to special XML data
		 * @param unicoder container file writer
		 * @param key key to encode
		 */
		void encodeKey(WriteXmlImpl unicoder, Object key);
	}
