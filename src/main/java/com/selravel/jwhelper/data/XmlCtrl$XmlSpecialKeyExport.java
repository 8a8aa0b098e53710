/*
 * Maps a key and parameter to the xml identification used when exporting it.
 */
package com.selravel.jwhelper.data;

public interface XmlCtrl$XmlSpecialKeyExport<K,P> {
    XmlItems$XmLIdentification getKeyXmLIdentification(K key, P param);
}
