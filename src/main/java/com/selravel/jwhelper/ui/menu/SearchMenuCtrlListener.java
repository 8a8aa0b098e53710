/*
 * Observes the search mode and drives the search UI from it. OFF hides the suggestion view and
 * collapses the search action view. Any other mode is set on the IndexTaskManager, expands the
 * search item and shows a hint for that mode. The manager and views are all reached through fields
 * of the shared MetadataRepo, cast to the types they hold.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.controls.search.MainSearchView$MainSearchListener;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;

import java.util.Random;

public final class SearchMenuCtrlListener implements Observer, MainSearchView$MainSearchListener {
	public final MetadataRepo repo;

	public SearchMenuCtrlListener(MetadataRepo repo) {
		this.repo = repo;
	}

	public void onChanged(Object searchMode) {
		// On OFF every step is null-guarded, so switching off before the manager or views are
		// assigned does nothing.
		if (searchMode == SearchMode.OFF) {
			IndexTaskManager taskMgr = (IndexTaskManager) repo.mEmojiCharArray;
			if (taskMgr != null) {
				SearchSuggestView suggestView = (SearchSuggestView) taskMgr.ntsManager;
				if (suggestView != null) {
					suggestView.setVisibility(View.GONE);
				}
				MenuItem searchItem = (MenuItem) repo.mMetadataList;
				if (searchItem != null) {
					searchItem.collapseActionView();
				}
			}
		} else {
			((IndexTaskManager) repo.mEmojiCharArray).setMode((SearchMode) searchMode);
			MenuItem searchItem = (MenuItem) repo.mMetadataList;
			if (searchItem != null) {
				searchItem.expandActionView();
			}
			Context context = ((MainSearchView) repo.mTypeface).getContext();
			SearchMode mode = (SearchMode) searchMode;
			int id = mode.mHintResArrayId;
			String hint;
			int resIdFirstPart = R.string.search_query_hint_start;
			// A hint array id of -1 means the mode has no hint, and the hint already shown is left
			// unchanged.
			if (id == -1) {
				hint = null;
			} else {
				Resources res = context.getResources();
				String[] hints = res.getStringArray(id);
				int random = 0;
				// A single entry is used as is; with more, one is picked at random, so 3 hints
				// give an index from 0 to 2.
				if (hints.length > 1) {
					random = new Random().nextInt(hints.length);
				}
				// The chosen entry fills the format argument of search_query_hint_start.
				hint = context.getResources().getString(resIdFirstPart, hints[random]);
			}
			if (hint != null) {
				((MainSearchView) repo.mTypeface).updateHints(hint);
			}
		}
	}
}
