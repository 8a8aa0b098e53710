/*
 * An ArrayList that tells registered listeners about single-element adds, removals and
 * replacements by position, after the list has changed. The listener list is created on the first
 * registration; while it is null, every notification is skipped. Bulk methods such as addAll,
 * clear or removeAll are not overridden here, so they send nothing.
 */
package com.selravel.jwhelper.data;

import java.util.ArrayList;
import java.util.Iterator;

public class NotifyChangesArrayList<E> extends ArrayList<E> {
	public ArrayList<ArrayItemChangeListener<E>> mChangeListeners;
	@Override
	public boolean add(E object) {
		boolean changed = super.add(object);
		// The new element is at the end of the list. Example: adding to a list of 3 elements
		// reports position 3.
		notifyAdded(size() - 1);
		return changed;
	}
	
	@Override
	public void add(int location, E object) {
		super.add(location, object);
		notifyAdded(location);
	}

	public final void notifyAdded(int location) {
		if (mChangeListeners == null) {
			return;
		}
		for (ArrayItemChangeListener<E> listener : mChangeListeners) {
			listener.onItemAdded(location);
		}
	}
	
	public final void notifyRemoved(int location, E object) {
		if (mChangeListeners == null) {
			return;
		}
		for (ArrayItemChangeListener<E> listener : mChangeListeners) {
			listener.onItemRemoved(location, object);
		}
	}
	
	@Override
	public Iterator<E> iterator() {
		return super.iterator();
	}
	
	@Override
	public E remove(int location) {
		E oldObject = super.remove(location);
		notifyRemoved(location, oldObject);
		return oldObject;
	}
	
	@Override
	public boolean remove(Object object) {
		// The position has to be read before removal, because the element is gone afterwards.
		// indexOf finds the first equal element, and that is the one super.remove(Object) removes.
		int location = indexOf(object);
		boolean destroyed = super.remove(object);
		if (destroyed) {
			// Listeners get the argument passed in, which is equal to the removed element but may
			// not be the same instance.
			notifyRemoved(location, (E) object);
		}
		return destroyed;
	}
	
	@Override
	public E set(int location, E object) {
		E oldObj = super.set(location, object);
		// Replacement reports both the new and the old element at the same position.
		if (mChangeListeners != null) {
			for (ArrayItemChangeListener<E> listener : mChangeListeners) {
				listener.onItemChanged(location, object, oldObj);
			}
		}
		return oldObj;
	}
	
	public void addArrayItemChangeListener(ArrayItemChangeListener<E> listener) {
		if (mChangeListeners == null) {
			mChangeListeners = new ArrayList<>();
		}
		mChangeListeners.add(listener);
	}
	
	public static interface ArrayItemChangeListener<E> {
		public void onItemAdded(int position);
		public void onItemRemoved(int position, E oldObject);
		public void onItemChanged(int position, E newObject, E oldObject);
	}
}
