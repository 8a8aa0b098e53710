/*
 * Factory callback that builds an item from a key and a file path.
 */
package com.selravel.jwhelper.core.lists;

public interface ItemCreator {
    Object createItem(Object key, String filePath);
}
