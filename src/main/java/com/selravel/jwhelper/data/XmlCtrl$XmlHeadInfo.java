/*
 * Supplies the head string and file version written for an xml file.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlHeadInfo {
    String getXmlHeadString();
    Float getXmlFileVersion();
}
