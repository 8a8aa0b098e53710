package com.selravel.jwhelper.shortcut;

import com.selravel.jwhelper.core.lists.NotifyChangesArrayList;

/**
 * History list of at most maxHistory entries. Items flagged as alternative parent stay at the top,
 * then fixed entries, then the rest, newest first within each group.
 */
public final class HistoryListImpl extends NotifyChangesArrayList implements HistoryList {
    public final byte maxHistory;

    public HistoryListImpl() {
        maxHistory = 8;
    }

    /**
     * Returns the position the item was inserted at, or -1 when every entry is fixed or the item
     * already exists as a fixed entry.
     */
    public int insert(ShortcutItem shrtcut) {
        boolean removed = false;
        // An item already in the list frees its own place below, so no other entry is dropped for it.
        boolean exists = contains(shrtcut);
        if (!exists && size() >= maxHistory) {
            // free last (least recently used) non fixed entry
            for (int i = size() - 1; i >= 0; i--) {
                ShortcutItem listEntry = (ShortcutItem) get(i);
                if (!listEntry.isFixed()) {
                    if (remove(listEntry)) {
                        removed = true;
                    }
                    break;
                }
            }
        }
        if (!exists && !removed && size() >= maxHistory) {
            // no free entry found, history list is full
            return -1;
        }
        // indexOf matches through ShortcutItem.equals, so an item for the same chapter is moved to
        // its new place instead of being added twice.
        int existingPos = indexOf(shrtcut);
        if (existingPos >= 0) {
            ShortcutItem existingEntry = (ShortcutItem) get(existingPos);
            if (existingEntry.isFixed()) {
                return -1;
            }
            remove(existingPos);
        }
        int pos = 0;
        // Example: with [alt, fixed, n1], a plain item goes to 2 and an alternative-parent item
        // goes to 1.
        for (;pos < size(); pos++) {
            ShortcutItem listEntry = (ShortcutItem) get(pos);
            boolean listIsManual = (listEntry.mFlags & ShortcutItem.FLAG_IS_ALTERNATIVE_PARENT) != 0;
            boolean sourceIsManual = (shrtcut.mFlags & ShortcutItem.FLAG_IS_ALTERNATIVE_PARENT) != 0;
            if (!listIsManual && (sourceIsManual || !listEntry.isFixed())) {
                break;
            }
        }
        add(pos, shrtcut);
        return pos;
    }
}
