/*
 * Extends the XML content base with a public comparer for keys of type K.
 */
package com.selravel.jwhelper.data;

public class DataContentXmlMutual<K> extends DataContentXmlBase {
	public KeyListBase.KeyCompare<K> mKeyComparer;
}
