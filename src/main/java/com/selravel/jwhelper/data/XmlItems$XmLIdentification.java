package com.selravel.jwhelper.data;

/**
 * Start tag and tag name are separate values, though both can be the same string.
 */
public interface XmlItems$XmLIdentification {
    /**
     * @return start Tag (complete), eg "bookmark"
     */
    String getStartTagIdent();

    /**
     * @return xml tagName, eg "bookmark"
     */
    String getTagName();
}
