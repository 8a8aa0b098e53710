package com.selravel.jwhelper.core.lists;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * HashMap plus an insertOrder list of its keys (commons ListOrderedMap), with positional access.
 */
public final class PositionedKeyValueListImpl extends ListOrderedMap implements PositionedKeyValueList, Serializable {
    /** live read-only view of the keys in their order */
    public final List insertOrder = keyList();

    public PositionedKeyValueListImpl() {
        super();
    }

    /**
     * Compares values by identity (==), not equals, in key order. Returns the key of the first
     * matching value, or null when none matches.
     */
    public final Object getKey(Object item) {
        int i = 0;
        for (Object value : values()) {
            if (value == item) {
                return keyAt(i);
            }
            i++;
        }
        return null;
    }

    /**
     * An out-of-range or negative index returns null instead of throwing.
     */
    public final Object keyAt(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }
        return get(i);
    }

    /**
     * An index equal to size appends; an existing key is moved to the index.
     */
    @Override
    public final Object put(Object key, int index, Object value) {
        return put(index, key, value);
    }

    /**
     * Null means either the index is out of range or the stored value is null.
     */
    public final Object valueAt(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }
        return getValue(i);
    }
}
