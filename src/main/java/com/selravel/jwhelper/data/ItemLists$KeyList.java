/*
 * Read-only keyed view: list size and the key at a position.
 */
package com.selravel.jwhelper.data;

public interface ItemLists$KeyList<K> {
	
	K getItemIdAt(int position);
	
	int size();
}
