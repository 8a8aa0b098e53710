/*
 * ArrayList of BlKeys that reports each single add or remove to the registered ListUpdateCallbacks
 * with the affected position, so an adapter can mirror it. Only add and remove(Object) notify;
 * other mutators inherited from ArrayList change the list silently.
 */
package com.selravel.jwhelper.content.container;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.library.blkey.BlKey;

import java.util.ArrayList;

/**
 * mirror list of pinned items, simple ArrayList that notifies listeners on add and remove
 */
public class PinnedItemList extends ArrayList {

    public final ArrayList<ListUpdateCallback> listener = new ArrayList<>();
    public final MetadataRepo orderedBlItemList;

    public PinnedItemList(MetadataRepo orderedBlItemList) {
        this.orderedBlItemList = orderedBlItemList;
    }

    @Override
    public boolean add(Object blKey) {
        // A non-BlKey argument fails the cast with ClassCastException before anything is added.
        add((BlKey) blKey);
        return true;
    }

    public void add(BlKey blKey) {
        // Index is read before adding, so it is the new item's position: adding to a list of 3
        // reports onInserted(3, 1).
        int index = size();
        super.add(blKey);
        for (ListUpdateCallback listenerCallback : listener) {
            listenerCallback.onInserted(index, 1);
        }
    }

    @Override
    public boolean remove(@Nullable Object pinnedBl) {
        // indexOf finds the first equal element, the same one super.remove deletes, so the
        // reported position matches: removing a from [a, b, a] reports onRemoved(0, 1).
        int index = indexOf(pinnedBl);
        if(index != -1) {
            super.remove(pinnedBl);
            for (ListUpdateCallback listenerCallback : listener) {
                listenerCallback.onRemoved(index, 1);
            }
            return true;
        }
        // Absent items leave the list and listeners untouched.
        return false;
    }
}
