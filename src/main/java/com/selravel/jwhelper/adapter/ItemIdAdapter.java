package com.selravel.jwhelper.Adapter;

/**
 * AdapterMultiLevel uses this to turn a stored item id back into a position inside a child
 * adapter.
 */
public interface ItemIdAdapter {
	/**
	 * Finds the adapter position of an item by its id.
	 * @param itemId id of the item
	 * @return adapter position of the item
	 */
	int getItemPosition(long itemId);
}
