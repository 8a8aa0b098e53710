/*
 * Menu-item click handler that switches the search controller, held in the mEmojiCharArray field
 * of the given MetadataRepo, to text search mode.
 */
package com.selravel.jwhelper.ui.menu;

import android.view.MenuItem;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.ui.controls.search.SearchMode;

public final class SearchMenuCtrl$SearchItemClickListener implements MenuItem.OnMenuItemClickListener {

    /**
     * When a click arrives, mEmojiCharArray must hold a non-null IndexTaskManager, or the cast or
     * the setMode call fails.
     */
    public final MetadataRepo searchMenuCtrl;

    public SearchMenuCtrl$SearchItemClickListener(MetadataRepo searchMenuCtrl) {
        this.searchMenuCtrl = searchMenuCtrl;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((IndexTaskManager) searchMenuCtrl.mEmojiCharArray).setMode(SearchMode.TEXT);
        // Returning false leaves the click unconsumed, so the item's normal handling still runs.
        return false;
    }
}
