package com.selravel.jwhelper.data;

/**
 * This list is unguarded and gives access to the items of the out most list.
 *  It is not meant to be used to access the involved lists as read only,
 *  because then callback events will not be triggered!
 * @param <K> Type of key
 * @param <P> Type of value
 */
public interface KeyValueItemAccessList<K, P> extends ItemLists$KeyList<K> {	

	/**
	 * unguarded
	 * @param position
	 * @return null if no item found at index
	 */
	P getItemAt(int position);
	
	/**
	 * @param position
	 * @return null, if index is above list size
	 */
	@Override
	K getItemIdAt(int position);
	
	/**
	 * 
	 * @param id
	 * @param create create entry if not already excist
	 * @return null if not excist and create=false
	 */
	P getItem(K id, boolean create);
}
