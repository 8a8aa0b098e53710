/*
 * Applies saved full-screen dialog state once the image adapter first gets content. The saved
 * bundle is held until the first insert, which feeds it to the fragment's dialog. After that, the
 * observer unregisters itself.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.main.image.ContImageAdapter;

public final class MainFragment$FullScreenStateRestorer extends RecyclerView.AdapterDataObserver {
    public final MainFragment fragment;
    public final ContImageAdapter adapter;
    public final Bundle pendingInstanceState;

    public MainFragment$FullScreenStateRestorer(MainFragment mainFragment, Bundle bundle, ContImageAdapter contImageAdapter) {
        this.fragment = mainFragment;
        this.pendingInstanceState = bundle;
        this.adapter = contImageAdapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        this.fragment.mFullScreenDialog.onRestoreInstanceState(this.pendingInstanceState);
        // Removing itself here makes the restore happen only once. Otherwise every later image
        // insert would apply the old bundle to the dialog again.
        this.adapter.unregisterAdapterDataObserver(this);
    }
}
