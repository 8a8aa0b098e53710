package com.selravel.jwhelper.merged;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ui.main.sec.ContSecView;

/**
 * Delayed work with a position, selected by classId: 1 scrolls the secondary list so the item at
 * position snaps to its top (owner ContSecView).
 */
public final class CallbackWrapper$ContSecScrollRunnable implements Runnable {
    public final byte classId;
    public final Object owner;
    public final int position;

    public CallbackWrapper$ContSecScrollRunnable(Object owner, int position, byte classId) {
        this.classId = classId;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        ContSecView view = (ContSecView) owner;
        // snaps the target item to the top of the list
        LinearSmoothScroller scroller = new CarouselLayoutManager$SnapToStartScroller(view.getContext(), (byte) 0);
        scroller.setTargetPosition(position);
        // A rejected target only logs the error and drops the scroll.
        try {
            view.mContSecParListView.getLayoutManager().startSmoothScroll(scroller);
        } catch (IllegalArgumentException e) {
            Debug.printError("Smoothscroll canceled, target position not existing anymore? (" + position + ")");
        }
    }
}
