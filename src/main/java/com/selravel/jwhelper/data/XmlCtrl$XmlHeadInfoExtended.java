/*
 * Head info that adds a minimum file version to the reported values.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlHeadInfoExtended extends XmlCtrl$XmlHeadInfo {
    Float getXmlMinFileVersion();
}
