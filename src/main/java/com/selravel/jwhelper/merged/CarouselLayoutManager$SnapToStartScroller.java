package com.selravel.jwhelper.merged;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that snaps its target item to the start (top) of the list; classId 0 is used
 * for the secondary list, 1 for the chapter pages.
 */
public final class CarouselLayoutManager$SnapToStartScroller extends LinearSmoothScroller {
    public final byte classId;

    public CarouselLayoutManager$SnapToStartScroller(Context context, byte classId) {
        super(context);
        this.classId = classId;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
