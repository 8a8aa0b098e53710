package com.selravel.jwhelper.data;

/**
 * Base interface to external informations how the xml should be handled
 *
 */
public interface XmlCtrl$XmlHandlingInfo {

}
