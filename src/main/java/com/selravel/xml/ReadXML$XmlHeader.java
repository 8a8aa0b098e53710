/*
 * Holds the three header values that ReadXML.startXmlParse reads before the content element.
 */
package com.selravel.xml;

public final class ReadXML$XmlHeader {
	public float mFileVers;
	public int mAppVers;
	public String mContDesc;
}
