/*
 * Switches the IndexTaskManager held in the repo's mEmojiCharArray to text search mode when the
 * item is clicked. Returning false leaves the click unconsumed, so the menu's default handling
 * still runs.
 */
package com.selravel.jwhelper.ui.menu;

import android.view.MenuItem;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.controls.search.SearchMode;

public final class SearchMenuCtrlItemClickListener implements MenuItem.OnMenuItemClickListener {
	public final MetadataRepo repo;

	public SearchMenuCtrlItemClickListener(MetadataRepo repo) {
		this.repo = repo;
	}

	public boolean onMenuItemClick(MenuItem menuItem) {
		IndexTaskManager indexTaskMgr = (IndexTaskManager) repo.mEmojiCharArray;
		indexTaskMgr.setMode(SearchMode.TEXT);
		return false;
	}
}
