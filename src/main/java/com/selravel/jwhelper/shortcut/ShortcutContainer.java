/*
 * Presents the integer-keyed history lists in subListWrapper as one flat, read-only list for
 * RecyclerView adapters, and only enabled sub lists contribute rows to it. getHistory finds or
 * creates the sub list for activeHistory. setActiveHistory hides the old sub list and shows the
 * new one, and setEnabled reports each switch as an inserted or removed range, placed by
 * getListStartPos. Every entry in listChangeListener is cast to RecyclerView.Adapter before it is
 * notified, so each must be one. After clear, activeHistory is -1 and getHistory returns the
 * shared EMPTY list.
 */
package com.selravel.jwhelper.shortcut;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;

import java.util.AbstractList;
import java.util.ArrayList;

public final class ShortcutContainer extends AbstractList<ShortcutItem> {

    /**
     * A single static instance handed to every caller while no history is active, so anything
     * inserted into it is seen by all of them.
     */
    public static final HistoryListImpl EMPTY = new HistoryListImpl();
    public final PositionedKeyValueListImpl subListWrapper = new PositionedKeyValueListImpl();
    public final ArrayList<CombinedShortcutList$ShortcutListParent> listChangeListener = new ArrayList<>();
    /**
     * Key in subListWrapper of the sub list currently shown; -1 means none.
     */
    public int activeHistory = 1;

    @Override
    public void clear() {
        clearItems();
        activeHistory = -1;
    }

    public void clearItems() {
        // Taken before clearing, because afterwards size() is 0 and the adapters would be told
        // that no rows were removed.
        int size = size();
        subListWrapper.clear();
        for (CombinedShortcutList$ShortcutListParent listener : listChangeListener) {
            ((RecyclerView.Adapter<?>) listener).notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public ShortcutItem get(int index) {
        // map the flat index onto the enabled sub list containing it
        int startsOverallPosition = 0;
        // Example: enabled lists of sizes 3 and 4, index 5. The first list ends at 3 and 5 is not
        // below it, so the start becomes 3. The second ends at 7, so internal index 2 is returned.
        // Disabled lists add no rows, and an index past the end gives null rather than an
        // exception.
        for (int i = 0; i < subListWrapper.size(); i++) {
            CombinedShortcutList$SubListWrapper listWrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.valueAt(i);
            int listCount = listWrapper.enabled? listWrapper.list.size() : 0;
            int nextListStartPos = listCount + startsOverallPosition;
            if (listWrapper.enabled && index < nextListStartPos) {
                int internalIndex = index - startsOverallPosition;
                return (ShortcutItem) listWrapper.list.get(internalIndex);
            }
            startsOverallPosition = nextListStartPos;
        }
        return null;
    }

    public HistoryListImpl getHistory() {
        if (activeHistory == -1) {
            return EMPTY;
        }
        Integer listKey = activeHistory;
        CombinedShortcutList$SubListWrapper listWrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.get(listKey);
        // The first request for a key creates its sub list and stores it under that key.
        if (listWrapper == null) {
            HistoryListImpl list = new HistoryListImpl();
            listWrapper = new CombinedShortcutList$SubListWrapper(this, list);
            subListWrapper.put(listKey, listWrapper);
        }
        return listWrapper.list;
    }

    /**
     * Only enabled lists before the match are counted, and the match's own enabled flag is
     * ignored. This lets setEnabled use the same start for both insertion and removal; -1 means
     * the list is not held here.
     */
    public int getListStartPos(HistoryListImpl list) {
        int startsOverallPosition = 0;
        for (int i = 0; i < subListWrapper.size(); i++) {
            CombinedShortcutList$SubListWrapper listWrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.valueAt(i);
            if (list == listWrapper.list) {
                return startsOverallPosition;
            }
            int listCount = listWrapper.enabled ? listWrapper.list.size() : 0;
            startsOverallPosition = listCount + startsOverallPosition;
        }
        return -1;
    }

    @Override
    public ShortcutItem set(int index, ShortcutItem element) {
        // Writing through the flat view always throws; rows change only through the sub lists.
        throw new IllegalStateException("Do not use");
    }

    public void setActiveHistory(int activeHistory) {
        if (activeHistory == this.activeHistory) {
            return;
        }
        // The old list is hidden first, so the start computed for the new one no longer counts the
        // old rows, matching what the adapters already hold. A key with no sub list is ignored by
        // setEnabled.
        setEnabled(this.activeHistory, false);
        this.activeHistory = activeHistory;
        setEnabled(activeHistory, true);
    }

    public void setEnabled(Integer key, boolean enabled) {
        CombinedShortcutList$SubListWrapper listWrapper = (CombinedShortcutList$SubListWrapper) subListWrapper.get(key);
        if (listWrapper != null && listWrapper.enabled != enabled) {
            HistoryListImpl list = listWrapper.list;
            listWrapper.enabled = enabled;
            int listStartPos = getListStartPos(list);
            int listSize = list.size();
            // An empty list changes no rows, so no adapter is notified.
            if (listSize > 0) {
                if (enabled) {
                    for (CombinedShortcutList$ShortcutListParent listener : listChangeListener) {
                        ((RecyclerView.Adapter<?>) listener).notifyItemRangeInserted(listStartPos, listSize);
                    }
                } else {
                    for (CombinedShortcutList$ShortcutListParent listener : listChangeListener) {
                        ((RecyclerView.Adapter<?>) listener).notifyItemRangeRemoved(listStartPos, listSize);
                    }
                }
            }
        }
    }

    @Override
    public int size() {
        // only enabled sub lists are counted
        int count = 0;
        // Runs over the sub lists in subListWrapper's own order, the same order get and
        // getListStartPos use.
        for (Object value : subListWrapper.values()) {
            CombinedShortcutList$SubListWrapper listWrapper = (CombinedShortcutList$SubListWrapper) value;
            if (listWrapper.enabled) {
                count += listWrapper.enabled ? listWrapper.list.size() : 0;
            }
        }
        return count;
    }
}
