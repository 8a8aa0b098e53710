package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

/**
 * Moves the main view to the active chapter when content is inserted.
 */
public final class MainFragment$21 extends RecyclerView.AdapterDataObserver {
    public final /* synthetic */ MainFragment this$0;
    public final /* synthetic */ ContMainViewModel val$contMainVm;

    public MainFragment$21(MainFragment mainFragment, ContMainViewModel contMainViewModel) {
        this.this$0 = mainFragment;
        this.val$contMainVm = contMainViewModel;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int i, int i2) {
        MainFragment mainFragment = this.this$0;
        // This acts only while no child views exist yet, that is, on the first fill.
        if (mainFragment.mContMainView.getChildCount() == 0) {
            mainFragment.mContMainView.isLayoutRequested();
            ContMainViewModel contMainViewModel = this.val$contMainVm;
            int indexOfChpKey = contMainViewModel.mActiveContentList.indexOfChpKey(contMainViewModel.mActiveChp.getValue());
            // The scroll is skipped when the view is already at that position.
            if (indexOfChpKey != mainFragment.mContMainView.getPosition()) {
                mainFragment.mContMainView.scrollToPosition(indexOfChpKey);
            }
        }
    }
}
