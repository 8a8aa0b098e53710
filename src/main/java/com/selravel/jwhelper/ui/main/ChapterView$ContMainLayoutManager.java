/*
 * Layout manager for ChapterView that turns a delayed start target, given as a paragraph id, into
 * an adapter position through the view's ChpContentAdapter. Smooth scrolls use a snap-to-start
 * scroller.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.tools.DelayedStartPositionLinearLayoutManager;
import com.selravel.jwhelper.merged.CarouselLayoutManager$SnapToStartScroller;

public final class ChapterView$ContMainLayoutManager extends DelayedStartPositionLinearLayoutManager {
    public final ChapterView chapterView;

    public ChapterView$ContMainLayoutManager(ChapterView chapterView) {
        super(1, false);
        this.chapterView = chapterView;
        this.mPendingTargetKey = null;
        this.mPendingPosOffset = -1;
    }

    @Override // com.selravel.jwhelper.ui.tools.DelayedStartPositionLinearLayoutManager
    public final int getPositionOfItem(Integer num) {
        int position = ((ChpContentAdapter) this.chapterView.getAdapter()).getPosition(null, num.intValue());
        // Positions above 1 are moved back by two rows. For example, position 7 becomes 5.
        // Positions 0 and 1, and -1 for not found, pass through unchanged.
        if (position > 1) {
            return position - 2;
        }
        return position;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final boolean isSmoothScrolling() {
        // A start target that has not been dispatched yet also counts as smooth scrolling.
        return super.isSmoothScrolling() || this.mPendingTargetKey != null;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new CarouselLayoutManager$SnapToStartScroller(recyclerView.getContext(), (byte) 1);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
