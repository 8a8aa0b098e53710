package com.selravel.jwhelper.xml;

/**
 * Header values read by {@link ReadXml#startXmlParse()}. -1 and null mark entries that were
 * missing (older twin: com.selravel.xml.ReadXML$XmlHeader).
 */
public final class LoadedXmlDetails implements XmlDetails {
	public String contentDesc = null;
	public float fileVersion = -1;
	public int appVersion = -1;

	@Override
	public String getContentDesc() {
		return contentDesc;
	}

	@Override
	public float getFileVersion() {
		return fileVersion;
	}
}
