/*
 * Vertical linear layout manager for the secondary list that jumps back to the top whenever items
 * are inserted at position 0; insertions elsewhere get no handling in this override.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.MyLinearLayoutManager;

public final class ContSecParListView$ContSecLayoutManager extends MyLinearLayoutManager {
    @Override // androidx.recyclerview.widget.MyLinearLayoutManager
    public final void onItemsAdded(int positionStart, int itemCount) {
        if (positionStart == 0) {
            scrollToPosition(0);
        }
    }

    public ContSecParListView$ContSecLayoutManager(int orientation) {
        super(orientation);
    }
}
