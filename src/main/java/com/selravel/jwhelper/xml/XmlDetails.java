package com.selravel.jwhelper.xml;

/**
 * From reading an xml file we gained these details
 *
 */
public interface XmlDetails {
	String getContentDesc();

	/**
	 * Checked against the min and max bounds passed to startXmlParse.
	 */
	float getFileVersion();
}
