/*
 * Marks the position controller's lazy setup complete, and for a ParagraphDualView item also the
 * adapter's own controller; while the RecyclerView is computing layout it reposts itself instead
 * of running.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageReleaseTask implements Runnable {
    public final RecyclerView pageView;
    public final HeadedPositionCtrl chpPosCtrl;
    public final View itemView;

    public PageReleaseTask(RecyclerView pageView, HeadedPositionCtrl chpPosCtrl, View itemView) {
        this.pageView = pageView;
        this.chpPosCtrl = chpPosCtrl;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        if (pageView.isComputingLayout()) {
            pageView.post(this);
        } else {
            chpPosCtrl.setLazyInitComplete();
            // For a dual item, the adapter has to be a DualChpAdapter whose positionCtrl is a
            // HeadedPositionCtrl.
            if (itemView instanceof ParagraphDualView) {
                DualChpAdapter adapter = (DualChpAdapter) pageView.getAdapter();
                HeadedPositionCtrl primeCtrl = (HeadedPositionCtrl) adapter.positionCtrl;
                primeCtrl.setLazyInitComplete();
            }
        }
    }
}
