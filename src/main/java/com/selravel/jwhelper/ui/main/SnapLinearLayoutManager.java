/*
 * Horizontal, non-reversed layout manager for the main content view that turns down a smooth
 * scroll and stops the view when the snap helper reports that no snapping distance is left.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SnapLinearLayoutManager extends LinearLayoutManager {

    private final ContMainView owner;

    public SnapLinearLayoutManager(ContMainView view) {
        super(view.getContext(), RecyclerView.HORIZONTAL, false);
        owner = view;
    }

    @Override
    public final void startSmoothScroll(final RecyclerView.SmoothScroller smoothScroller) {
        // The distance is measured from the view the snap helper currently snaps to; a result of
        // {0, 0} means that view is already at its snap position.
        int[] out = owner.mSnapHelper.calculateDistanceToFinalSnap(owner.mLayoutManager, owner.mSnapHelper.findSnapView(owner.mLayoutManager));
        if ((out[0] == 0 && out[1] == 0)) {
            // Do not scroll to (snap) where we already are.
            // So stopping scrolling here.
            owner.stopScroll();
            return;
        }
        super.startSmoothScroll(smoothScroller);
    }
}
