/*
 * Pairs a selected non-null BlKey with an item id; both are fixed at construction.
 */
package com.selravel.jwhelper.ui.main.sec;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class ContSecSelection {

	public final @NonNull BlKey mSelectedBl;
	public final long mSelectedItemId;
	/**
	 * The only non-final field, so callers may change it later.
	 */
	public int mChange;

	public ContSecSelection(@NonNull BlKey selectedBl, long itemId) {
		mSelectedItemId = itemId;
		mSelectedBl = selectedBl;
	}
}
