package com.selravel.jwhelper.core.lists;

import androidx.collection.ArrayMap$EntrySet;

import com.bumptech.glide.load.DataSource$EnumUnboxingLocalUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.acra.util.UriUtils$$ExternalSyntheticBUOutline0;
import org.apache.commons.collections4.iterators.AbstractUntypedIteratorDecorator;
import org.apache.commons.collections4.map.AbstractMapDecorator;
import org.apache.commons.collections4.map.ListOrderedMap$EntrySetView;
import org.apache.commons.collections4.map.ListOrderedMap$KeySetView$1;
import org.apache.commons.collections4.map.ListOrderedMap$ListOrderedIterator;
import org.apache.commons.collections4.map.ListOrderedMap$ValuesView;

/**
 * HashMap plus an insertOrder list of its keys. Both must always hold the same keys, so every
 * mutation updates both.
 */
public final class PositionedKeyValueListImpl extends AbstractMapDecorator implements PositionedKeyValueList, Serializable {
    public final ArrayList insertOrder = new ArrayList();

    public PositionedKeyValueListImpl() {
        super(0);
        this.map = new HashMap();
        // The new map is empty, so insertOrder starts empty.
        insertOrder.addAll(map.keySet());
    }

    @Override
    public final void clear() {
        this.map.clear();
        this.insertOrder.clear();
    }

    @Override
    public final Set entrySet() {
        return new ListOrderedMap$EntrySetView(this, insertOrder);
    }

    /**
     * Compares values by identity (==), not equals, in key order. Returns the key of the first
     * matching value, or null when none matches.
     */
    public final Object getKey(Object obj) {
        Iterator it = new ListOrderedMap$ValuesView(this).iterator();
        int i2 = 0;
        while (true) {
            if (!((AbstractUntypedIteratorDecorator) it).hasNext()) {
                i2 = -1;
                break;
            }
            if (((ListOrderedMap$KeySetView$1) it).next() == obj) {
                break;
            }
            i2++;
        }
        if (i2 < 0) {
            return null;
        }
        return keyAt(i2);
    }

    /**
     * Linear walk in insertion order. An out-of-range or negative index returns null instead of
     * throwing.
     */
    public final Object keyAt(int i) {
        Iterator it = new ArrayMap$EntrySet(this).iterator();
        int i2 = 0;
        while (((AbstractUntypedIteratorDecorator) it).iterator.hasNext()) {
            Object next = ((ListOrderedMap$KeySetView$1) it).next();
            if (i2 == i) {
                return next;
            }
            i2++;
        }
        return null;
    }

    @Override
    public final Set keySet() {
        return new ArrayMap$EntrySet(this);
    }

    @Override
    public final Object put(Object obj, int i, Object obj2) {
        ArrayList arrayList = this.insertOrder;
        // An index equal to size appends. Out of range, the call logs, leaves the map untouched
        // and returns null.
        if (i < 0 || i > arrayList.size()) {
            UriUtils$$ExternalSyntheticBUOutline0.m(DataSource$EnumUnboxingLocalUtility.m_2("Index: ", i, ", Size: "), arrayList.size());
            return null;
        }
        Map map = this.map;
        if (map.containsKey(obj)) {
            Object remove = map.remove(obj);
            int indexOf = arrayList.indexOf(obj);
            arrayList.remove(indexOf);
            // Removing the old slot shifts later keys left, so a later target is decremented.
            // Example: with [a,b,c], put(a, 2, v) removes a to give [b,c], then inserts at 1 to
            // give [b,a,c].
            arrayList.add(indexOf < i ? i - 1 : i, obj);
            map.put(obj, obj2);
            return remove;
        }
        arrayList.add(i, obj);
        map.put(obj, obj2);
        return null;
    }

    @Override
    public final void putAll(Map map) {
        // Goes through the two-argument put, so new keys are appended in the source's iteration
        // order and existing keys keep their position.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Object remove(Object obj) {
        if (this.map.containsKey(obj)) {
            Object remove = this.map.remove(obj);
            // This removes the first equal key; the containsKey check keeps map and list in step.
            this.insertOrder.remove(obj);
            return remove;
        }
        return null;
    }

    @Override
    public final String toString() {
        if (map.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        Iterator it = ((ListOrderedMap$EntrySetView) entrySet()).iterator();
        boolean z = true;
        while (((AbstractUntypedIteratorDecorator) it).iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) ((ListOrderedMap$ListOrderedIterator) it).next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (z) {
                z = false;
            } else {
                sb.append(", ");
            }
            // Printing a self-reference would recurse forever, so it is replaced with a marker.
            if (key == this) {
                key = "(this Map)";
            }
            sb.append(key);
            sb.append('=');
            if (value == this) {
                value = "(this Map)";
            }
            sb.append(value);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Linear walk. Null means either the index is out of range or the stored value is null.
     */
    public final Object valueAt(int i) {
        int i2 = 0;
        for (Object obj : new ListOrderedMap$ValuesView(this)) {
            if (i2 == i) {
                return obj;
            }
            i2++;
        }
        return null;
    }

    @Override
    public final Collection values() {
        return new ListOrderedMap$ValuesView(this);
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        Map map = this.map;
        // Replacing a value keeps the key's position. Only new keys are appended to insertOrder.
        if (map.containsKey(obj)) {
            return map.put(obj, obj2);
        }
        Object put = map.put(obj, obj2);
        this.insertOrder.add(obj);
        return put;
    }
}
