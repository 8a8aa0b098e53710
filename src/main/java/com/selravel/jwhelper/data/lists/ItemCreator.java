/*
 * Builds values for keys that NotifyKeyValueListImpl.createItem finds missing.
 */
package com.selravel.jwhelper.data.lists;

public interface ItemCreator {
  public Object createItem(Object key, String content);
}
