package com.selravel.jwhelper.data;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * Important method is "public E putItem(K key, E value)", which will be used to add or replace item at key
 * For get use get(K id), it gives access to item addressed by id.
 * If you need the item index, use indexOfKey(K).
 * The list is ordered, the items can be accessed by valueAt method. The first position of the list starts with 0
 */
public class KeyListBase<K, E> implements KeyValueList<K, E> {
	public KeyCompare<K> mKeyCompare;
	/**
	 * Keys are Object because they are either raw K values or Wrapper instances, depending on
	 * mKeyCompare.
	 */
	public ListOrderedMap<Object, E> mInnerList = new ListOrderedMap<>();
	
	/**
	 * unguarded
	 * @param index
	 * @return null if no item found at index
	 */
	@Override
	public E valueAt(int index) {
		Iterator<E> it = mInnerList.values().iterator();
		int counter = 0;
		while (it.hasNext()) {
			E item = it.next();
			if (counter == index) {
				return item;
			}
			counter++;
		}
		return null;
	}
	
	@Override
	public int size() {
		return mInnerList.size();
	}
	
	/**
	 * 
	 * @param key
	 * @return null if no value found
	 */
	@Override
	public E get(Object key) {
		// When mKeyCompare is set, stored keys are wrapped, so lookups must wrap too or they never
		// match.
		if (mKeyCompare != null) {
			Wrapper wrapper = new Wrapper(key);
			return mInnerList.get(wrapper);
		} else {
			return mInnerList.get(key);
		}
	}
	
	public int indexOfKey(K key) {
		if (mKeyCompare != null) {
			return mInnerList.indexOf(new Wrapper(key));
		} else {
			return mInnerList.indexOf(key);
		}
	}
	
	public int indexOfValue(E value) {
		Iterator<E> it = mInnerList.values().iterator();
		int counter = 0;
		while (it.hasNext()) {
			E val = it.next();
			if (val == value) {
				return counter;
			}
			counter++;
		}
		return -1;
	}
	
	/**
	 * @param index
	 * @return null, if index is above list size
	 */
	@Override
	public K keyAt(int index) {
		K id = null;
		// Iterates stored keys and unwraps a Wrapper, so callers always get the raw key back.
		Iterator<K> it = (Iterator<K>) mInnerList.keySet().iterator();
		int counter = 0;
		while (it.hasNext()) {
			K key = it.next();
			if (counter == index) {
				if (key instanceof KeyListBase.Wrapper) {
					id = (K) ((KeyListBase.Wrapper) key).mKey;
				} else {
					id = key;
				}
				break;
			}
			counter++;
		}
		return id;
	}
	
	/**
	 * 
	 * @return can be runtime excepption (ClassCastException) if keycompare object is set
	 * If you rely on this, dont use the keycompare object and vice versa
	 */
	public Set<K> keySet() {
		return (Set<K>) mInnerList.keySet();
	}
		
	/**
	 * This method should always be used to add/replace an item
	 * two behaviors:
	 * 1. If this item is not already in the list, then a new entry will be created at the described position
	 * 2. If the item is already in the list, then the old item will be replaced with the new one, 
	 * and the item position will be moved to the described position
	 * @param index target position of item, the first position in list is 0
	 * @param key location of item
	 * @param value
	 * @return null if not in list before, else old value of list position
	 */
	public E putItem(int index, K key, E value) {
		if (mKeyCompare != null) {
			key = (K) new Wrapper(key);
		}
		return mInnerList.put(index, key, value);
	}

	/**
	 * 
	 * @param key
	 * @return null if entry does not excist
	 */
	public E removeKey(K key) {
		if (mKeyCompare != null) {
			key = (K) new Wrapper(key);
		}
		return mInnerList.remove(key);
	}

	/**
	 * 
	 * @param key
	 * @param value
	 * @return null if not in list before, else old value of list position
	 */
	public E putItem(K key, E value) {
		if (key == null) {
			throw new IllegalArgumentException("Key must not be null");
		}
		E oldValue;
		if (mKeyCompare != null) {
			oldValue = mInnerList.put(new Wrapper(key), value);
		} else {
			oldValue = mInnerList.put(key, value);
		}
		return oldValue;
	}
	
	@Override
	public String toString() {
		return super.getClass().getSimpleName() + "{"+mInnerList.toString()+"}";
	}
	
	/**
	 * Inner class, so it uses the current outer mKeyCompare. Set it before the first put; changing
	 * it later mixes raw and wrapped keys and changes stored hashes.
	 */
	public class Wrapper {
		public final Object mKey;
		public Wrapper(Object key) {
			mKey = key;
		}
		
		/**
		 * isEqual and getKeyHashCode must agree: equal keys need equal hash codes, or lookups
		 * miss.
		 */
		@Override
		public boolean equals(Object obj) {
			return mKeyCompare.isEqual((K) ((Wrapper) obj).mKey, (K) mKey);
		}
		
		@Override
		public int hashCode() {
			return mKeyCompare.getKeyHashCode((K) mKey);
		}
	}
	
	public static interface KeyCompare<K> {
		public boolean isEqual(K key1, K key2);
		public int getKeyHashCode(K key1);
	}
}
