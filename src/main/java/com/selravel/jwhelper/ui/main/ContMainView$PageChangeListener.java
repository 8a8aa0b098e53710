/*
 * Turns settled scroll positions of the chapter pager into page-change notifications. When
 * scrolling goes idle, it takes the fully visible chapter and, if it differs from the last one
 * announced, sets it as the active chapter in the view model of every registered fragment
 * listener. mLastNotified holds the last announced chapter, so repeated idle events for the same
 * page do nothing.
 */
package com.selravel.jwhelper.ui.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.ParSelection;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.ArrayList;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class ContMainView$PageChangeListener extends RecyclerView.OnScrollListener {
    /**
     * Null until the first announcement, and null again after an empty pager has been announced.
     */
    public ChpKeyIdent mLastNotified;
    public final ContMainView mView;

    public ContMainView$PageChangeListener(ContMainView view) {
        this.mView = view;
    }

    public final void onPageChanged(ChpKeyIdent currentStableChp) {
        ArrayList<MainFragment$PageChangeListener> listeners = mView.mContMainPageChangeListener;
        if (listeners != null) {
            for (MainFragment$PageChangeListener listener : listeners) {
                // The same previous value is seen by every listener, because mLastNotified is only
                // updated after the loop.
                ChpKeyIdent old = mLastNotified;
                MainFragmentViewModel viewModel = listener.fragment.fragmentViewModel;
                ContMainViewModel target;
                if (viewModel != null) {
                    target = viewModel.contMainViewModel;
                } else {
                    target = null;
                }
                Objects.toString(old);
                Objects.toString(currentStableChp);
                // Listeners whose fragment has no view model yet are skipped, and they get no
                // later replay of this change.
                if (target == null) {
                    continue;
                }
                // A paragraph selection only belongs to the chapter it was made in, so it is
                // cleared, keeping the old selection as context, when the page actually changes.
                if (old != null) {
                    MutableLiveData<ParSelection> liveData = target.mParSelectionLiveData;
                    ParSelection selection = liveData.getValue();
                    if (selection != null && selection.mSelParagraph != -1) {
                        liveData.setValue(new ParSelection(null, -1, selection));//clear the paragraph selection of the previous chapter
                    }
                }
                target.mActiveChp.setValue(currentStableChp);
            }
        }
        // Updated even when no listeners are registered, so the same chapter is never announced
        // twice.
        mLastNotified = currentStableChp;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // With children present but none completely visible, the pager is between pages and waits;
        // with no children at all, null is announced.
        if (newState == 0) {// idle
            ChpKeyIdent ident = null;
            ChapterView primaryChild = mView.getPrimaryChild();
            if (primaryChild == null) {
                if (mView.getChildCount() != 0) {
                    return;
                }
            } else {
                ident = primaryChild.getContent();
            }
            if (!ConfigUtils.isChapterIdentEqual(ident, mLastNotified)) {
                this.onPageChanged(ident);
            }
        }
    }
}
