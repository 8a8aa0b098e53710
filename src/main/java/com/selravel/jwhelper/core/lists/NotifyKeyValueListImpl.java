package com.selravel.jwhelper.core.lists;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$ItemChangedListener;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * Keyed list that stores entries in a PositionedKeyValueListImpl and tells registered listeners
 * when an entry is created, put or removed.
 */
public abstract class NotifyKeyValueListImpl implements PositionedKeyValueList {
    public ItemCreator mItemCreator;
    public PositionedKeyValueListImpl mInnerList = new PositionedKeyValueListImpl();
    public boolean mReplaceAllowed = true;
    /**
     * Copy-on-write iteration lets listeners be added or removed during a notification loop
     * without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList mContentChangedNotificationListener = new CopyOnWriteArrayList();

    /**
     * Returns the stored value. Only when it is absent and createIfMissing is true is a new item
     * created, stored and announced to listeners, with the key cast to String.
     */
    public Object getItem(final Object key, boolean createIfMissing) {
        Object item = getValue(key);
        if (item != null || !createIfMissing) {
            return item;
        }
        Object newItem = createItem(key, null);
        put(key, newItem);
        indexOfKey(key);
        Iterator it = mContentChangedNotificationListener.iterator();
        while (it.hasNext()) {
            ((DataContentXmlBase$ItemChangedListener) it.next()).primeTools.notifyItemChanged((String) key);
        }
        return newItem;
    }

    /**
     * Logs and returns null when no ItemCreator is set or the creator yields null. filePath is passed
     * to the creator unchanged.
     */
    public final Object createItem(Object key, String filePath) {
        ItemCreator itemCreator = this.mItemCreator;
        if (itemCreator == null) {
            LocalDate$ThrowHelper.illegalState("No ItemCreator set! ");
            return null;
        }
        Object item = itemCreator.createItem(key, filePath);
        if (item != null) {
            return item;
        }
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(key, ")", "Item is null! (");
        return null;
    }

    public Object getValue(Object key) {
        return mInnerList.get(key);
    }

    public int indexOfKey(Object key) {
        return mInnerList.insertOrder.indexOf(key);
    }

    public final Object keyAt(int i) {
        Object key = mInnerList.keyAt(i);
        if (key != null && (key.getClass().isAssignableFrom(ConfigUtils.class))) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState();
            throw null;
        }
        return key;
    }

    @Override
    public Object put(Object key, int index, Object value) {
        // The key goes to the given index, and no listener is notified.
        return mInnerList.put(key, index, value);
    }


    /**
     * A null key is only logged and null is returned. The replace check runs before the inner list
     * stores the new value, so the existing value is kept when the exception is thrown.
     */
    public Object put(Object key, Object value) {
        Object previous = null;
        if (key != null) {
            if (!mReplaceAllowed) {
                Object existing = mInnerList.get(key);
                if (existing != null) {
                    throw new IllegalStateException("Item replace is not allowed! Key: " + key + " existing: " + existing + " newItem: " + value);
                }
            }
            previous = mInnerList.put(key, value);
            indexOfKey(key);
            Iterator it = mContentChangedNotificationListener.iterator();
            while (it.hasNext()) {
                if (previous != null) {
                    ((DataContentXmlBase$ItemChangedListener) it.next()).primeTools.notifyItemChanged((String) key);
                } else {
                    ((DataContentXmlBase$ItemChangedListener) it.next()).primeTools.notifyItemChanged((String) key);
                }
            }
        } else {
            LocalDate$ThrowHelper.illegalArgument("Key must not be null");
        }
        return previous;
    }

    public final Object remove(Object key) {
        indexOfKey(key);
        Object removed = mInnerList.remove(key);
        // Listeners hear nothing when the key was absent or mapped to null.
        if (removed != null) {
            Iterator it = mContentChangedNotificationListener.iterator();
            while (it.hasNext()) {
                ((DataContentXmlBase$ItemChangedListener) it.next()).primeTools.notifyItemChanged((String) key);
            }
        }
        return removed;
    }

    public final int size() {
        return mInnerList.size();
    }

    @Override
    public String toString() {
        String name = String.valueOf(mInnerList);
        return getClass().getSimpleName() + "{" + name + '}';
    }

    public final Integer integerKeyAt(int i) {
        return (Integer) keyAt(i);
    }

    public final ChpKeyIdent chpIdentAt(int i) {
        return (ChpKeyIdent) keyAt(i);
    }

    public final ParagraphNtsContainer getItem(Integer key, boolean createIfMissing) {
        return (ParagraphNtsContainer) getItem((Object) key, createIfMissing);
    }
}
