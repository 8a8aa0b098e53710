/*
 * Keeps the main list scrolled to the active chapter when items are added to its adapter. On an
 * insert, if the view shows no children yet, it looks up the active chapter key from the view
 * model in the active content list and scrolls to that index. It does nothing when the view
 * already shows children.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class MainFragment$ActiveChpScroller extends RecyclerView.AdapterDataObserver {
    public final MainFragment fragment;
    public final ContMainViewModel contMainVm;

    public MainFragment$ActiveChpScroller(MainFragment mainFragment, ContMainViewModel contMainViewModel) {
        this.fragment = mainFragment;
        this.contMainVm = contMainViewModel;
    }

    /**
     * The insert range is ignored. The target comes from the view model's active chapter, not from
     * positionStart or itemCount.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        MainFragment mainFragment = this.fragment;
        // Acting only while the view has no children limits this to the first fill of an empty
        // view. Later inserts leave the scroll position where it is.
        if (mainFragment.mContMainView.getChildCount() == 0) {
            mainFragment.mContMainView.isLayoutRequested();
            ContMainViewModel contMainViewModel = this.contMainVm;
            int indexOfChpKey = contMainViewModel.mActiveContentList.indexOfChpKey(contMainViewModel.mActiveChp.getValue());
            // This skips the scroll call when the view already reports the active chapter's index
            // as its position.
            if (indexOfChpKey != mainFragment.mContMainView.getPosition()) {
                mainFragment.mContMainView.scrollToPosition(indexOfChpKey);
            }
        }
    }
}
