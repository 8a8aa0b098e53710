package com.selravel.jwhelper.data;

// container file detail information
public interface XmlDataParser$XmlDetails {
	/**
	 * Description (type) of content, must match in container and on xml file
	 * @return type of content
	 */
	String getContentDesc();

	/**
	 * writeToXml writes this as file_version text, so 2.0f becomes "2.0".
	 */
	float getFileVersion();

	int getAppVersionCode();
}
