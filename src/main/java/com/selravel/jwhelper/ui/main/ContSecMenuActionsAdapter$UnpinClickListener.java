/*
 * Sends an action event with code 2 for one pinned book link when its row is tapped. The key is
 * captured when the row is bound, and each bind of a recycled row installs a new listener with
 * that row's key.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class ContSecMenuActionsAdapter$UnpinClickListener implements View.OnClickListener {
    public final ContSecMenuActionsAdapter adapter;
    public final BlKey blKey;

    public ContSecMenuActionsAdapter$UnpinClickListener(ContSecMenuActionsAdapter contSecMenuActionsAdapter, BlKey blKey) {
        this.adapter = contSecMenuActionsAdapter;
        this.blKey = blKey;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContSecActionEvent eventObj = new ContSecActionEvent(2, this.blKey);
        ContSecMenuActionsAdapter contSecMenuActionsAdapter = this.adapter;
        contSecMenuActionsAdapter.mActionListener.this$0.mContSecEventHandler.onEvent(eventObj);
    }
}
