/*
 * Combines a primary item tag name with file path and head info.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlFileInfoPrimItem extends DataContentXmlBase.XmlPrimItemTagName, XmlCtrl$XmlFileInformationBasic {
}
