/*
 * Keeps key-value pairs in insertion order and tells listeners when putItem stores a value.
 * Whenever mKeyCompare is non-null, keys are wrapped in ExtendedKeyValueListImpl$Wrapper, so get,
 * indexOfKey and both putItem forms must see the same mKeyCompare state or lookups miss. Reads go
 * straight to mInnerList. putItem(key, value) stores through mInnerList, enforces mReplaceAllowed
 * and notifies each listener, while putItem(key, index, value) edits the inner map and order list
 * directly.
 */
package com.selravel.jwhelper.data.lists;

import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlBase$1;
import com.selravel.jwhelper.data.XmlDataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyKeyValueListImpl implements PositionedKeyValueList {

  /**
   * When false, putItem throws on a key already present, but only after the new value has been
   * stored.
   */
  public boolean mReplaceAllowed = true;
  public XmlDataParser mKeyCompare;
  public ItemCreator mItemCreator;
  public final CopyOnWriteArrayList mContentChangedNotificationListener = new CopyOnWriteArrayList();
  public PositionedKeyValueListImpl mInnerList = new PositionedKeyValueListImpl();

  /**
   * Requires mItemCreator. A null result throws instead of being stored, so a value added by this
   * path is never null.
   */
  public final Object createItem(Object key, String content) {
    if (mItemCreator != null) {
      Object value = mItemCreator.createItem(key, content);
      if (value != null) {
        putItem(key, value);
        return value;
      } else {
        throw new IllegalStateException("Item is null! (" + key + ")");
      }
    } else {
      throw new IllegalStateException("No ItemCreator set! ");
    }
  }

  @Override
  public final Object get(Object key) {
    if (mKeyCompare != null) {
      return mInnerList.get(new ExtendedKeyValueListImpl$Wrapper(this, key));
    } else {
      return mInnerList.get(key);
    }
  }

  /**
   * Returns the stored value. With doCreate it builds a missing one, and listeners then get
   * onInserted once, from putItem.
   */
  public final Object getItem(Object key, boolean doCreate) {
    Object item = get(key);
    if (item == null && doCreate){
      item = createItem(key, null);
    }
    return item;
  }

  @Override
  public final int indexOfKey(Object key) {
    if (mKeyCompare != null) {
      return mInnerList.insertOrder.indexOf(new ExtendedKeyValueListImpl$Wrapper(this, key));
    } else {
      return mInnerList.insertOrder.indexOf(key);
    }
  }

  @Override
  public final Object keyAt(int index) {
    Object key = mInnerList.keyAt(index);
    // Unwraps keys stored as wrappers, so callers get back the key they passed in.
    if (key != null && key.getClass().isAssignableFrom(ExtendedKeyValueListImpl$Wrapper.class)) {
      return ((ExtendedKeyValueListImpl$Wrapper)key).mKey;
    }
    return key;
  }

  public Object putItem(Object key, Object value) {
    // Null keys are rejected before anything is stored.
    if (key == null) {
      throw new IllegalArgumentException("Key must not be null");
    }
    Object existing;
    if (mKeyCompare != null) {
      existing = mInnerList.put(new ExtendedKeyValueListImpl$Wrapper(this, key), value);
    } else {
      existing = mInnerList.put(key, value);
    }
    if (existing != null) {
      if (!mReplaceAllowed) {
        throw new IllegalStateException("Item replace is not allowed! " + key + " existing: " + existing);
      }
    }
    // Iterating a CopyOnWriteArrayList lets listeners be added or removed during notification
    // without a ConcurrentModificationException.
    if (mContentChangedNotificationListener != null) {
      indexOfKey(key);
      for (DataContentXmlBase$1 listener : (CopyOnWriteArrayList<DataContentXmlBase$1>) mContentChangedNotificationListener) {
        if (existing != null) {
          // a replaced item is not reported as inserted
          switch (listener.classId) {
            // For classId 0 the key must be a String; the replaced value goes to
            // DataContentXmlBase._access$000, with the base object passed twice.
            case 0:
              {
                String name = (String) key;
                DataContentXmlBase base = (DataContentXmlBase) listener.this$0;
                DataContentXmlBase._access$000(base, name, base, existing);
                continue;
              }
            default:
              continue;
          }
        }
        listener.onInserted(key, value);
      }
    }
    return existing;
  }

  /**
   * Inserts the key at position index, or moves it there, without notifying listeners or checking
   * mReplaceAllowed; returns the replaced value or null.
   */
  public final Object putItem(Object key, int index, Object value) {
    if (mKeyCompare != null) {
      key = new ExtendedKeyValueListImpl$Wrapper(this, key);
    }
    ArrayList list = mInnerList.insertOrder;
    // An index equal to the size is allowed and appends; the range is checked before any moved key
    // is removed.
    if (index < 0 || index > list.size()) {
      throw new IndexOutOfBoundsException("Index: "+index+", Size: "+list.size());
    }
    HashMap map = mInnerList.map;
    if (map.containsKey(key)) {
      Object existing = map.remove(key);
      int oldindex = list.indexOf(key);
      list.remove(oldindex);

      // Example: with keys [a,b,c], moving a to index 2 removes it from 0, leaving [b,c], then
      // inserts it at 1, giving [b,a,c].
      if (oldindex < index) {
        // Move one index lower because the removed object's index is lower
        list.add(index - 1, key);
      } else {
        list.add(index, key);
      }
      map.put(key, value);
      return existing;
    }
    list.add(index, key);
    map.put(key, value);
    return null;
  }

  @Override
  public final int size() {
    return mInnerList.size();
  }

  @Override
  public final Object valueAt(int index) {
    return mInnerList.valueAt(index);
  }

  @Override
  public final String toString() {
    return getClass().getSimpleName()+"{"+mInnerList+"}";
  }
}
