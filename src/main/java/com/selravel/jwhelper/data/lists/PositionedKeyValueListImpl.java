/*
 * Decorates a HashMap with an ArrayList of keys in first-insert order, so entries, values and
 * printing follow the order in which keys were first added. put appends a key only when it is new,
 * so replacing a value keeps its position; remove and clear update both structures together.
 * Position lookups walk a view from the start, so keyAt and valueAt take time proportional to the
 * index.
 */
package com.selravel.jwhelper.data.lists;

import com.selravel.jwhelper.merged.ArrayMap$EntrySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.AbstractMapDecorator;
import org.apache.commons.collections4.map.ListOrderedMap$EntrySetView;
import org.apache.commons.collections4.map.ListOrderedMap$ValuesView;

public final class PositionedKeyValueListImpl extends AbstractMapDecorator implements PositionedKeyValueList, Serializable {

  /**
   * Holds each map key once, in first-insert order; NotifyKeyValueListImpl reads and edits it
   * directly, so it must stay in step with map.
   */
  public final ArrayList insertOrder;

  public PositionedKeyValueListImpl() {
    super(new HashMap());
    insertOrder = new ArrayList();
    // The map was just created empty, so nothing is added here.
    insertOrder.addAll(map.keySet());
  }

  @Override
  public void clear() {
    map.clear();
    insertOrder.clear();
  }

  @Override
  public Set entrySet() {
    return new ListOrderedMap$EntrySetView(this, insertOrder);
  }

  @Override
  public int indexOfKey(Object key) {
    throw null;
  }

  /**
   * Returns null rather than throwing when i is out of range, as valueAt does too.
   */
  @Override
  public Object keyAt(int i) {
    int ii = 0;
    for (Object key : new ArrayMap$EntrySet(this)) {
      if (ii == i) {
        return key;
      }
      ii++;
    }
    return null;
  }

  @Override
  public Set keySet() {
    return new ArrayMap$EntrySet(this);
  }

  @Override
  public Object put(Object key, Object value) {
    if(map.containsKey(key)) {
      return map.put(key, value);
    }else {
      Object obj = map.put(key, value);
      insertOrder.add(key);
      return obj;
    }
  }

  @Override
  public void putAll(Map map) {
    Iterator it = map.entrySet().iterator();

    while(it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      this.put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public Object remove(Object o) {
    if(map.containsKey(o)) {
      Object obj = this.map.remove(o);
      // ArrayList.remove(Object) finds the key with equals, a linear scan.
      this.insertOrder.remove(o);
      return obj;
    } else {
      return null;
    }
  }

  @Override
  public String toString() {
    if (this.map.isEmpty()) {
      return "{}";
    } else {
      StringBuilder buf = new StringBuilder();
      buf.append('{');
      Iterator it = this.entrySet().iterator();
      boolean hasNext = it.hasNext();

      while(hasNext) {
        Map.Entry entry = (Map.Entry) it.next();
        Object key = entry.getKey();
        Object value = entry.getValue();
        // A map that contains itself prints a placeholder instead of recursing without end.
        if (key == this) {
          key = "(this Map)";
        }

        buf.append(key).append('=');
        if (value == this) {
          value = "(this Map)";
        }

        buf.append(value);
        hasNext = it.hasNext();
        if (hasNext) {
          buf.append(", ");
        }
      }
      buf.append('}');
      return buf.toString();
    }
  }

  @Override
  public Object valueAt(int i) {
    int ii = 0;
    for (Object value : new ListOrderedMap$ValuesView(this)) {
      if (ii == i) {
        return value;
      }
      ii++;
    }
    return null;
  }

  @Override
  public Collection values() {
    return new ListOrderedMap$ValuesView(this);
  }
}
