/*
 * Per-entry callbacks for a change, insertion or removal, each given position, key and item.
 */
package com.selravel.jwhelper.data;

public interface ItemLists$ListKeyItemChangeCallBack<K, I> {
	
	void onChanged(int position, K key, I item);
	
	void onInserted(int position, K key, I item);
	
	void onRemoved(int position, K key, I item);
}
