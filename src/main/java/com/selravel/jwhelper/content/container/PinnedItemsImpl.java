/*
 * Keeps the pinned keys in order and tells each registered ListUpdateCallback where a key was
 * inserted or removed. Only the two overridden methods send notices. Other inherited ArrayList
 * mutators change the list without notifying anyone.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.library.blkey.BlKey;

import java.util.ArrayList;

/**
 * List to access pinned items and receive notifications on insert/remove
 */
public final class PinnedItemsImpl extends ArrayList<BlKey> implements PinnedItemsList {

    public final MetadataRepo blFilterContainer;
    public final ArrayList<ListUpdateCallback> listener = new ArrayList<>();

    public PinnedItemsImpl(MetadataRepo blFilterContainer) {
        this.blFilterContainer = blFilterContainer;
    }

    @Override
    public boolean add(BlKey blKey) {
        // The position is taken before adding because size grows afterwards. For example, with 3
        // keys the new one lands at index 3 and listeners get onInserted(3, 1).
        int insertPos = size();

        super.add(blKey); // add to pinned
        for (ListUpdateCallback listenerCallback : listener) {
            listenerCallback.onInserted(insertPos, 1);
        }
        return true;
    }

    @Override
    public boolean remove(Object o) {
        // indexOf and super.remove both act on the first equal element, so the reported position
        // matches the removed entry even with duplicates.
        int pos = indexOf(o);
        if (pos != -1) {
            super.remove(o);
            for (ListUpdateCallback listenerCallback : listener) {
                listenerCallback.onRemoved(pos, 1);
            }
            return true;
        }
        return false;
    }
}
