package com.selravel.jwhelper.data;

import java.util.ArrayList;

/**
 * This list can notify custom callback handles, if changes occur at key list
 */
public class NotifierKeyList extends KeyListBase {
	/**
	 * Raw list; every element must be an ItemLists$ListKeyItemChangeCallBack, or the loop throws
	 * ClassCastException.
	 */
	public ArrayList mChangeListeners;
	/**
	 * 
	 * @param id
	 * @param value
	 * @return null if not in list before, else old value of id
	 */
	@Override
	public Object putItem(Object id, Object value) {
		// Listeners get onInserted for both new keys and replacements, using the key's position
		// after the put.
		Object oldValue = super.putItem(id, value);
		if (mChangeListeners != null) {
			int pos = super.indexOfKey(id);
			for (ItemLists$ListKeyItemChangeCallBack listener : (ArrayList<ItemLists$ListKeyItemChangeCallBack>) mChangeListeners) {
				listener.onInserted(pos, id, value);
			}
		}
		return oldValue;
	}

}
