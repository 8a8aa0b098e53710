/*
 * Bridges one history list's change callbacks to the adapters of a shortcut container. The
 * constructor registers the wrapper as a change listener on the list. Each later insert, change or
 * removal is shifted by the list's start position in the container. That shifted position is then
 * sent to every adapter in the container's listChangeListener.
 */
package com.selravel.jwhelper.shortcut;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.core.lists.ArrayItemChangeListener;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutAdapter;

import java.util.ArrayList;

/**
 * When enabled, the whole list is counted in the combined list
 */
public final class CombinedShortcutList$SubListWrapper implements ArrayItemChangeListener {
    public final ShortcutContainer combinedList;
    /**
     * When false, the combined list skips this sublist's items in its size, get and start-position
     * sums.
     */
    public boolean enabled;
    public final HistoryListImpl list;

    public CombinedShortcutList$SubListWrapper(ShortcutContainer container, HistoryListImpl list) {
        combinedList = container;
        enabled = true;
        this.list = list;
        // The listener list is created on first use, so the add below never hits null.
        if (list.mChangeListeners == null) {
            list.mChangeListeners = new ArrayList();
        }
        list.mChangeListeners.add(this);
    }

    @Override
    public final void onItemAdded(int index) {
        ShortcutContainer parentList = combinedList;
        // Example: the sublist starts at 4 in the combined list and the item is at index 2, so
        // adapters see position 6.
        int position = parentList.getListStartPos(list) + index;
        for (CombinedShortcutList$ShortcutListParent parent : parentList.listChangeListener) {
            ((RecyclerView.Adapter) parent).notifyItemInserted(position);
        }
    }

    @Override
    public final void onItemChanged(Object newItem, int index, Object oldItem) {
        ShortcutItem newShortcut = (ShortcutItem) newItem;
        ShortcutItem oldShortcut = (ShortcutItem) oldItem;
        ShortcutContainer parentList = combinedList;
        int position = parentList.getListStartPos(list) + index;
        for (CombinedShortcutList$ShortcutListParent parent : parentList.listChangeListener) {
            ((RecyclerView.Adapter) parent).notifyItemChanged(position);
        }
    }

    @Override
    public final void onItemRemoved(int index, Object removedItem) {
        ShortcutItem item = (ShortcutItem) removedItem;
        ShortcutContainer parentList = combinedList;
        int position = parentList.getListStartPos(list) + index;
        for (CombinedShortcutList$ShortcutListParent parent : parentList.listChangeListener) {
            ((ShortcutAdapter) parent).notifyItemRemoved(position);
        }
    }
}
