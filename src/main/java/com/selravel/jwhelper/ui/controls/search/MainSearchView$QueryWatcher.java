/*
 * Reacts to each text change in a search input by pushing the new query to the IndexTaskManager
 * reached through the view's listener. With classId 0 the text is trimmed, the mode is set to
 * TEXT, the online filter is hidden and refreshed, and the extra actions may be toggled before the
 * query is sent. Any other classId switches to PAGE mode and sends the raw text. In both branches
 * setMode is called before updateSearchQuery.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.selravel.jwhelper.search.index.IndexTaskManager;

import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;

/**
 * Forwards text changes of the main search input (classId 0) or of the page search input (other ids).
 */
public final class MainSearchView$QueryWatcher implements TextWatcher {
	public final int classId;
	public final MainSearchView view;

	public MainSearchView$QueryWatcher(MainSearchView view, int classId) {
		this.classId = classId;
		this.view = view;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		switch (classId) {
			case 0: {
				IndexTaskManager filterList = (IndexTaskManager) ((SearchMenuCtrl$SearchListener) view.mMainSearchListener).menuCtrl.mEmojiCharArray;
				// Only the main search trims: "  ab " becomes "ab", length 2, which is too short
				// to turn the extra actions on.
				String query = sequence.toString().trim();
				filterList.setMode(SearchMode.TEXT);
				MenuBarViewModel viewModel = (MenuBarViewModel) filterList.asyncLoader;
				BaseChildFilter onlineFilter = viewModel.mOnlineSearchFilter;
				// Hiding the online filter, then either rerunning its search with the stored
				// constraint or reporting a finished search to its listener, matches the toggle
				// handling in PreFilterAdapter$FilterSet case 0.
				onlineFilter.mIsVisible = false;
				onlineFilter.onSettingChanged();
				if (!onlineFilter.mSearchDone) {
					onlineFilter.runSearch(onlineFilter.mConstraint);
				} else {
					CombinedFilterList finishedListener = onlineFilter.mFinishedListener;
					if (finishedListener != null) {
						finishedListener.onFinished(onlineFilter);
					}
				}
				// Extra actions are updated only while the online filter is both active and
				// visible; otherwise their state is left as it was.
				BaseChildFilter currentOnlineFilter = viewModel.mOnlineSearchFilter;
				if (currentOnlineFilter.mActive && currentOnlineFilter.mIsVisible) {
					// extra actions only for queries longer than 2 chars
					viewModel.mExtraActions.setActive(query != null && query.length() > 2);
				}
				filterList.updateSearchQuery(query);
				return;
			}
			default: {
				IndexTaskManager filterList = (IndexTaskManager) ((SearchMenuCtrl$SearchListener) view.mMainSearchListener).menuCtrl.mEmojiCharArray;
				// Page search sends the text untrimmed, so leading and trailing spaces reach
				// updateSearchQuery.
				String query = sequence.toString();
				filterList.setMode(SearchMode.PAGE);
				filterList.updateSearchQuery(query);
				return;
			}
		}
	}
}
