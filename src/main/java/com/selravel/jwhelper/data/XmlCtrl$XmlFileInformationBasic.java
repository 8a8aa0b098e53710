/*
 * Xml handling info that also gives a file path and head info.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlFileInformationBasic extends XmlCtrl$XmlHandlingInfo {
    String getFilePath();
    XmlCtrl$XmlHeadInfo getXmlHeadInfo();
}
