package com.selravel.jwhelper.ui.main;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.main.image.ContImageAdapter;

/**
 * One-shot observer that restores the full-screen dialog's saved state once images arrive in the
 * adapter.
 */
public final class MainFragment$18 extends RecyclerView.AdapterDataObserver {
    public final /* synthetic */ MainFragment this$0;
    public final /* synthetic */ ContImageAdapter val$adapter;
    public final /* synthetic */ Bundle val$pendingInstanceState;

    public MainFragment$18(MainFragment mainFragment, Bundle bundle, ContImageAdapter contImageAdapter) {
        this.this$0 = mainFragment;
        this.val$pendingInstanceState = bundle;
        this.val$adapter = contImageAdapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int i, int i2) {
        this.this$0.mFullScreenDialog.onRestoreInstanceState(this.val$pendingInstanceState);
        // Unregisters after the first insert, so later inserts never restore the state again.
        this.val$adapter.unregisterAdapterDataObserver(this);
    }
}
