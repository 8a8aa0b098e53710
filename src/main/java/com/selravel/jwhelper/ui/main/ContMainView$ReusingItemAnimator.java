/*
 * Item animator whose classId switches between two behaviours. With 1, change animations are
 * skipped and both holders are reported finished at once; any other value uses the default change
 * animation. With payloads, an updated holder is always reused in place.
 */
package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ContMainView$ReusingItemAnimator extends DefaultItemAnimator {
    public final byte classId;

    public ContMainView$ReusingItemAnimator(byte classId) {
        super();
        this.classId = classId;
    }

    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        switch (classId) {
            case 1:
                // A holder reused in place is reported only once, so it is never marked finished
                // twice.
                if (oldHolder == newHolder) {
                    dispatchAnimationFinished(newHolder);
                } else {
                    dispatchAnimationFinished(oldHolder);
                    dispatchAnimationFinished(newHolder);
                }
                // false tells RecyclerView that no animation is pending for this change.
                return false;
            default:
                return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        }
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        switch (classId) {
            case 1:
                return true;
            default:
                return super.canReuseUpdatedViewHolder(viewHolder);
        }
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List payloads) {
        // Holds for every classId, so updates that come with payloads rebind the existing page
        // instead of swapping in a new holder.
        return true;
    }
}
