/*
 * Marker type for handling info; declares no methods of its own.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlContentFlatList extends XmlCtrl$XmlHandlingInfo {

}
