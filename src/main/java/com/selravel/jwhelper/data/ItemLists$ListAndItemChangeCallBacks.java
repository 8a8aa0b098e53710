/*
 * Adds onListChanged, which carries no position, key or item, to the per-entry callbacks.
 */
package com.selravel.jwhelper.data;

public interface ItemLists$ListAndItemChangeCallBacks<K, I> extends ItemLists$ListKeyItemChangeCallBack<K, I> {
	
	void onListChanged();
}
