package com.selravel.jwhelper.data;

/**
 * Xml element, with export, and import methods
 *
 */
public interface XmlItems$XmlImportExport<E> extends XmlItems$XmlItemExport<E>, XmlItems$XmlItemImport<E> {
}
