/*
 * Holds the selected book link key and item id, both fixed at construction, plus one mutable int,
 * mChange.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class ContSecSelection {
    public int mChange;
    public final long mSelectedItemId;
    public final BlKey mSelectedBl;

    public ContSecSelection(BlKey blKey, long j) {
        this.mSelectedItemId = j;
        this.mSelectedBl = blKey;
    }

}
