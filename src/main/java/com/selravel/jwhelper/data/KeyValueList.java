/*
 * Read access to key-value pairs, by list position or by key.
 */
package com.selravel.jwhelper.data;

public interface KeyValueList<K,V> {
	
	V valueAt(int index);
	
	int size();
	
	K keyAt(int index);
	
	V get(K key);

}
