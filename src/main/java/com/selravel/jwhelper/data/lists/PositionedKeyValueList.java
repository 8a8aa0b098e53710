/*
 * Read access to key-value pairs by key and by position.
 */
package com.selravel.jwhelper.data.lists;

public interface PositionedKeyValueList {
  int indexOfKey(Object key);

  Object keyAt(int index);

  Object get(Object key);

  int size();

  Object valueAt(int index);
}
