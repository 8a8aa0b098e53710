/*
 * Single-method callback that writes a key object into a BaseReadXml.
 */
package com.selravel.jwhelper.core.data.xml;

import com.selravel.jwhelper.xml.BaseReadXml;

public interface XmlToListContent$KeyEncoder {
    void encodeKey(BaseReadXml xml, Object key);
}
