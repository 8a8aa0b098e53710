/*
 * Raw ArrayList that calls each ArrayItemChangeListener in mChangeListeners, in order, after a
 * single-element add, remove or set succeeds. It passes the affected position and items. Listeners
 * run synchronously on the mutating thread after the backing list has changed, so they see the new
 * contents.
 */
package com.selravel.jwhelper.core.lists;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class NotifyChangesArrayList extends ArrayList {
    /**
     * Null means no notifications are sent; each element is cast to ArrayItemChangeListener, so
     * any other type throws ClassCastException on the next mutation.
     */
    public ArrayList mChangeListeners;

    public final boolean add(Object item) {
        boolean retVal = super.add(item);
        // The appended element is last, so a list that held three elements reports position 3.
        int position = this.size() - 1;
        if (this.mChangeListeners != null) {

            Iterator listenerIterator = this.mChangeListeners.iterator();

            while(listenerIterator.hasNext()) {
                ArrayItemChangeListener listener = (ArrayItemChangeListener)listenerIterator.next();
                listener.onItemAdded(position);
            }
        }

        return retVal;
    }

    public final Iterator iterator() {
        // Logs an error on every call but still returns the ordinary ArrayList iterator.
        Log.e("NotifyChangesArrayList", "Do not use iterator for NotifyChangesArrayList, it will fail to notify ");
        return super.iterator();
    }

    public final boolean remove(Object o) {
        // The index is taken before removal because it is lost afterwards. A missing item gives
        // -1, but isRemoved is then false and no listener is called.
        int pos = this.indexOf(o);
        boolean isRemoved = super.remove(o);
        if (isRemoved && this.mChangeListeners != null) {

            Iterator listenerIterator = this.mChangeListeners.iterator();

            while(listenerIterator.hasNext()) {
                ArrayItemChangeListener listener = (ArrayItemChangeListener)listenerIterator.next();
                listener.onItemRemoved(pos, o);
            }
        }

        return isRemoved;
    }

    public final Object set(int position, Object item) {
        // Listeners receive the new item, the position and the replaced value that ArrayList.set
        // returns.
        Object retVal = super.set(position, item);
        if (this.mChangeListeners != null) {

            Iterator listenerIterator = this.mChangeListeners.iterator();

            while(listenerIterator.hasNext()) {
                ArrayItemChangeListener listener = (ArrayItemChangeListener)listenerIterator.next();
                listener.onItemChanged(item, position, retVal);
            }
        }

        return retVal;
    }

    public final void add(int position, Object item) {
        super.add(position, item);
        if (this.mChangeListeners != null) {

            Iterator listenerIterator = this.mChangeListeners.iterator();

            while(listenerIterator.hasNext()) {
                ArrayItemChangeListener listener = (ArrayItemChangeListener)listenerIterator.next();
                listener.onItemAdded(position);
            }
        }

    }

    public final Object remove(int position) {
        // An out-of-range position throws here, before any listener is called.
        Object retVal = super.remove(position);
        if (this.mChangeListeners != null) {

            Iterator listenerIterator = this.mChangeListeners.iterator();

            while(listenerIterator.hasNext()) {
                ArrayItemChangeListener listener = (ArrayItemChangeListener)listenerIterator.next();
                listener.onItemRemoved(position, retVal);
            }
        }

        return retVal;
    }
}
