/*
 * Passes each edit of a search field on to the search adapter, which it reaches through the search
 * listener's menu controller. For classId 0 the text is trimmed and the adapter is put in text
 * mode. The online search filter is then reset, and the extra actions are switched on or off by
 * query length before the query goes on. For any other classId the untrimmed text goes to the
 * adapter in page mode. Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.OnlineSearchAction;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;

/**
 * Text watcher for the main search input (classId 0) and the page search input (other classId)
 */
public final class MainSearchView$SearchInputWatcher implements TextWatcher {
    public final byte classId;
    public final MainSearchView mSearchView;

    public MainSearchView$SearchInputWatcher(MainSearchView searchView, byte classId) {
        this.classId = classId;
        mSearchView = searchView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (classId) {
            case 0: {
                IndexTaskManager adapter = (IndexTaskManager) ((SearchMenuCtrl$SearchListener) mSearchView.mMainSearchListener).searchMenuCtrl.mEmojiCharArray;
                // Trimmed, so extra spaces around the words do not change the text query; the page
                // search below keeps them.
                String searchStr = s.toString().trim();
                adapter.setMode(SearchMode.TEXT);
                // extra query
                MenuBarViewModel asyncLoader = (MenuBarViewModel) adapter.asyncLoader;
                BaseChildFilter filter = asyncLoader.mOnlineSearchFilter;
                // The filter is hidden before its settings are applied again, so the visibility
                // check further down is false unless one of the calls in between sets it back.
                filter.mIsVisible = false;
                // the online search button is offered anew for the new query
                ((OnlineSearchAction) asyncLoader.mExtraActions.mFilterResults.mResults.get(0)).mState = 0;
                filter.onSettingChanged();
                // A filter that has not searched yet runs with its stored constraint; one that is
                // done only reports to its finished listener.
                if (!filter.mSearchDone) {
                    filter.runSearch(filter.mConstraint);
                } else if (filter.mFinishedListener != null) {
                    filter.mFinishedListener.onFinished(filter);
                }
                BaseChildFilter onlineFilter = asyncLoader.mOnlineSearchFilter;
                if (onlineFilter.mActive && onlineFilter.mIsVisible) {
                    // Extra actions need more than two characters: "ab" turns them off, "abc"
                    // turns them on. When the online filter is inactive or hidden, their state is
                    // left as it was.
                    asyncLoader.mExtraActions.setActive(searchStr != null && searchStr.length() > 2);
                }
                // end extra query
                adapter.updateSearchQuery(searchStr);
                break;
            }
            default: {
                IndexTaskManager adapter = (IndexTaskManager) ((SearchMenuCtrl$SearchListener) mSearchView.mMainSearchListener).searchMenuCtrl.mEmojiCharArray;
                String searchStr = s.toString();
                adapter.setMode(SearchMode.PAGE);
                adapter.updateSearchQuery(searchStr);
                break;
            }
        }
    }
}
