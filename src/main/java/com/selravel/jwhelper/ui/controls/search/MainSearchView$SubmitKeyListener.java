/*
 * Turns enter in the search field into a click on a suggestion. On key down of enter it goes
 * through the completely visible rows of the suggestion list in order, clicks the first row that
 * is a search item, clears the page search input and consumes the event. Every other key, and the
 * key up of enter, returns false so the event goes on to other handlers.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;

/**
 * Submits the first completely visible search suggestion on enter
 */
public final class MainSearchView$SubmitKeyListener implements View.OnKeyListener {
    public final MainSearchView mSearchView;

    public MainSearchView$SubmitKeyListener(MainSearchView searchView) {
        mSearchView = searchView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            SearchSuggestView suggestView = (SearchSuggestView) ((IndexTaskManager) ((SearchMenuCtrl$SearchListener) mSearchView.mMainSearchListener).searchMenuCtrl.mEmojiCharArray).ntsManager;
            RecyclerView suggestsListView = suggestView.mSuggestsListView;
            LinearLayoutManager lm = (LinearLayoutManager) suggestsListView.getLayoutManager();
            // When no row is fully visible, both positions are RecyclerView.NO_POSITION.
            int visibleItemsMin = lm.findFirstCompletelyVisibleItemPosition();
            int visibleItemsMax = lm.findLastCompletelyVisibleItemPosition();
            for (int i = visibleItemsMin; i <= visibleItemsMax; i++) {
                RecyclerView.ViewHolder hdlr = suggestsListView.findViewHolderForLayoutPosition(i);
                // Rows of other holder types are skipped: if fully visible rows 2 to 5 hold a
                // header at 2, the item at 3 is clicked.
                if (hdlr instanceof SearchItemViewHolder) {
                    hdlr.itemView.performClick();
                    // only perform first found result
                    break;
                }
            }
            // The page input is cleared even when no suggestion was clicked.
            mSearchView.pageSearchInput.setText(null);
            return true;
        }
        return false;
    }
}
