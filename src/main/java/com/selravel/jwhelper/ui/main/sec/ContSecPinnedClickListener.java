/*
 * Click listener bound to one pinned BlKey; each click sends the owner fragment's event handler a
 * ContSecActionEvent of type 2 for that key.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.view.View;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class ContSecPinnedClickListener implements View.OnClickListener {
	private final ContSecMenuActionsAdapter owner;
	/**
	 * Fixed at construction, unlike the menu listeners, which read the owner's active key at click
	 * time.
	 */
	private final BlKey blKey;

	public ContSecPinnedClickListener(ContSecMenuActionsAdapter contSecMenuActionsAdapter, BlKey blKey) {
		owner = contSecMenuActionsAdapter;
		this.blKey = blKey;
	}

	@Override
	public final void onClick(View view) {
		ContSecActionEvent pinEvent = new ContSecActionEvent(2, blKey);
		owner.mActionListener.fragment.mContSecEventHandler.onEvent(pinEvent);
	}
}
