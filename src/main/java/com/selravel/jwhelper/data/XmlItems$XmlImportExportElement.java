package com.selravel.jwhelper.data;

/**
 * Whole xml element can be read, written and identified
 *
 */
public interface XmlItems$XmlImportExportElement<E> extends XmlItems$XmlImportExport<E>, XmlItems$XmLIdentification {
}
