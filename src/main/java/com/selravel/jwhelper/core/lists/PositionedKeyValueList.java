/*
 * Contract for storing a value under a key with an explicit key index position.
 */
package com.selravel.jwhelper.core.lists;

public interface PositionedKeyValueList {
    Object put(Object key, int keyIndexPosition, Object value);
}
