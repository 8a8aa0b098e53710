package com.selravel.jwhelper.data;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This base class is to access items like container (get access by item id instead of list position)
 * It internaly has a list which contains the items
 * If item is requested, create must be set to true, the item will be created and added to list.
 * Changes of the list are then dispatched to all registered ListItemChangeNotification listeners
 * Do not mix with read from list access, e.g. never use getList directly
 * And to retrieve an item use getItem().
 */
public class KeyItemList<K, E> implements KeyValueItemAccessList<K, E> {
	public ItemCreatorList.ItemCreator<K, E> mItemCreator;
	public ItemCreatorList<K, E> mList;
	/**
	 * CopyOnWriteArrayList lets listeners be added or removed while a notification loop is
	 * running, without ConcurrentModificationException.
	 */
	public final CopyOnWriteArrayList<ListItemChangeNotification<E>> mContentChangedNotificationListener = new CopyOnWriteArrayList<>();

	@Override
	public int size() {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public E getItemAt(int position) {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			return list.valueAt(position);
		}
		return null;
	}
	
	@Override
	public E getItem(K id, boolean create) {
		// Lazily creates the list only when creating; the anonymous subclass reads mItemCreator at
		// call time, so setItemCreator may come later.
		if (mList == null && create) {
			mList = new ItemCreatorList<K, E>(){
				@Override
				public ItemCreatorList.ItemCreator<K, E> getItemCreator() {
					return mItemCreator;
				}
			};
		}
		if (mList == null) {
			return null;
		}
		E item = getList(false).get(id);
		if (item == null && create) {
			// The creator is needed only when an item must be made, so read-only callers work
			// without it.
			if (mItemCreator == null) {
				throw new IllegalStateException("call setItemCreator first!");
			}
			item = mItemCreator.createItem(id, null);
			if (item == null) {
				throw new IllegalStateException("Item is null!");
			}
			// Index is read before the put. A key already mapped to null counts as a replacement
			// and gets onChanged; a new key gets onInserted at its post-put position.
			int oldIndex = getItemIndex(id);
			mList.putItem(id, item);
			if (oldIndex >= 0) {
				notifyChange(oldIndex);
			} else {
				int newIndex = getItemIndex(id);
				for (ListItemChangeNotification<E> changeCb : mContentChangedNotificationListener) {
					changeCb.onInserted(newIndex);
				}
			}
		}
		return item;
	}
	
	public int getItemIndex(K id) {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			return list.indexOfKey(id);
		}
		return -1;
	}

	@Override
	public K getItemIdAt(int position) {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			return list.keyAt(position);
		}
		return null;
	}

	public K getItemId(E item) {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			// Matches by identity (==), not equals.
			int index = list.indexOfValue(item);
			if (index >= 0) {
				return list.keyAt(index);
			}
		}
		return null;
	}
	
	/**
	 * This list is unguarded!
	 * Items of this list should not be accessed directly (published/removed), should only be done by {@link #mItemCreator}
	 * @return null if list is not created, only when create is true
	 */
	public ItemCreatorList<K, E> getList(boolean create) {
		if (mList == null && create) {
			mList = new ItemCreatorList<K, E>(){
				@Override
				public ItemCreatorList.ItemCreator<K, E> getItemCreator() {
					return mItemCreator;
				}
			};
		}
		return mList;
	}

	public E removeItem(K id) {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			// Index is taken before removal, because afterwards the key is gone. A key mapped to
			// null is removed without any onRemoved callback.
			int index = list.indexOfKey(id);
			E item = list.removeKey(id);
			if (item != null) {
				for (ListItemChangeNotification<E> cb : mContentChangedNotificationListener) {
					cb.onRemoved(index, item);
				}
			}
			return item;
		}
		return null;
	}
	
	/**
	 * Gives access to internal keyset
	 * @return null if list is not created
	 */
	public Set<K> keySet() {
		KeyListBase<K, E> list = getList(false);
		if (list != null) {
			return list.keySet();
		}
		return null;
	}
	
	/**
	 * Do not call this when list is updated!!
	 * @param index is list position to event item
	 */
	public void notifyChange(int index) {
		for (ListItemChangeNotification<E> cb : mContentChangedNotificationListener) {
			cb.onChanged(index, getItemAt(index));
		}
	}

}
