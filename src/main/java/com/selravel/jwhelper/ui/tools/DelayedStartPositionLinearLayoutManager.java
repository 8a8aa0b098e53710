package com.selravel.jwhelper.ui.tools;

import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Used if item pos can only be retrieved after layout is finished.
 *
 * getPositionOfItem() is asked for the pos of the pending item on each layout - if it returns a valid value, it
 * will be used as new target pos, else, it will be asked again on next layout
 */
public abstract class DelayedStartPositionLinearLayoutManager<ITEM_KEY> extends LinearLayoutManager {
    public Integer mPendingTargetKey;
    public int mPendingPosOffset;

    public DelayedStartPositionLinearLayoutManager(int orientation, boolean reverseLayout) {
        // LinearLayoutManager does not use the context of this constructor
        super(null, orientation, reverseLayout);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Resolving before super lets this layout pass use the new scroll position; an unresolved
        // key stays pending for the next layout.
        if (mPendingTargetKey != null) {
            tryToDispatch();
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Restored state drops any pending target, so the saved scroll position wins.
        mPendingTargetKey = null;
        mPendingPosOffset = -1;
        super.onRestoreInstanceState(state);
    }

    public final void tryToDispatch() {
        // get position of pending target item
        int pos = getPositionOfItem(mPendingTargetKey);

        // Position 0 is valid; only negative values mean not known yet.
        if (pos >= 0) {
            final int targetPosition = pos;
            final int offset = mPendingPosOffset;
            // scroll to target position with offset on next layout; this also invalidates the
            // saved anchor so a pending restored state cannot override the new target, and
            // requests the layout
            scrollToPositionWithOffset(targetPosition, offset);

            // Cleared only after a successful lookup; -1 marks no pending offset.
            mPendingTargetKey = null;
            mPendingPosOffset = -1;
        }
    }

    /** get position if retrievable, or a negative value*/
    public abstract int getPositionOfItem(Integer itemKey);
}
