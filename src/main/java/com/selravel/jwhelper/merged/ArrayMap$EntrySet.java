package com.selravel.jwhelper.merged;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Live view of the keys of a map, in the map's order.
 */
public final class ArrayMap$EntrySet extends AbstractSet {
    public final Map map;

    public ArrayMap$EntrySet(Map map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
