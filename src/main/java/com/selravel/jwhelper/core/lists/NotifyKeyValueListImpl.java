package com.selravel.jwhelper.core.lists;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$1;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$$ExternalSyntheticBUOutline0;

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
     * Returns the stored value. Only when it is absent and z is true is a new item created, stored
     * and announced to listeners, with the key cast to String.
     */
    public Object getItem(final Object key, boolean z) {
        Object item = getValue(key);
        if (item != null || !z) {
            return item;
        }
        Object item2 = createItem(key, null);
        put(key, item2);
        indexOfKey(key);
        Iterator it = mContentChangedNotificationListener.iterator();
        while (it.hasNext()) {
            ((DataContentXmlBase$1) it.next()).primeTools.notifyItemChanged((String) key);
        }
        return item2;
    }

    /**
     * Logs and returns null when no ItemCreator is set or the creator yields null. str is passed
     * to the creator unchanged.
     */
    public final Object createItem(Object key, String str) {
        ItemCreator itemCreator = this.mItemCreator;
        if (itemCreator == null) {
            LocalDate$$ExternalSyntheticBUOutline0.m$2("No ItemCreator set! ");
            return null;
        }
        Object createItem = itemCreator.createItem(key, str);
        if (createItem != null) {
            return createItem;
        }
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(key, ")", "Item is null! (");
        return null;
    }

    public Object getValue(Object key) {
        return mInnerList.get(key);
    }

    public int indexOfKey(Object key) {
        return mInnerList.insertOrder.indexOf(key);
    }

    public final Object keyAt(int i) {
        Object keyAt = mInnerList.keyAt(i);
        if (keyAt != null && (keyAt.getClass().isAssignableFrom(ConfigUtils.class))) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m$1();
            throw null;
        }
        return keyAt;
    }

    @Override
    public Object put(Object obj, int index, Object value) {
        // The key goes to the given index, and no listener is notified.
        return mInnerList.put(obj, index, value);
    }


    /**
     * A null key is only logged and null is returned. The replace check runs before the inner list
     * stores the new value, so the existing value is kept when the exception is thrown.
     */
    public Object put(Object obj, Object obj2) {
        Object put = null;
        if (obj != null) {
            if (!mReplaceAllowed) {
                Object existing = mInnerList.get(obj);
                if (existing != null) {
                    throw new IllegalStateException("Item replace is not allowed! Key: " + obj + " existing: " + existing + " newItem: " + obj2);
                }
            }
            put = mInnerList.put(obj, obj2);
            indexOfKey(obj);
            Iterator it = mContentChangedNotificationListener.iterator();
            while (it.hasNext()) {
                if (put != null) {
                    ((DataContentXmlBase$1) it.next()).primeTools.notifyItemChanged((String) obj);
                } else {
                    ((DataContentXmlBase$1) it.next()).primeTools.notifyItemChanged((String) obj);
                }
            }
        } else {
            LocalDate$$ExternalSyntheticBUOutline0.m("Key must not be null");
        }
        return put;
    }

    public final Object remove(Object obj) {
        indexOfKey(obj);
        Object remove = mInnerList.remove(obj);
        // Listeners hear nothing when the key was absent or mapped to null.
        if (remove != null) {
            Iterator it = mContentChangedNotificationListener.iterator();
            while (it.hasNext()) {
                ((DataContentXmlBase$1) it.next()).primeTools.notifyItemChanged((String) obj);
            }
        }
        return remove;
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

    public final ChpKeyIdent keyAt_3(int i) {
        return (ChpKeyIdent) keyAt(i);
    }

    public final ParagraphNtsContainer getItem(Integer key, boolean z) {
        return (ParagraphNtsContainer) getItem((Object) key, z);
    }
}
