/*
 * Starts data loading for list items as they attach to a RecyclerView. On attach, a view tagged
 * with R.id.cont_sec_vh_action is passed to goForData with the position controller of its adapter.
 * A ParagraphDualView is checked child by child: the first child uses the DualChpAdapter's
 * positionCtrl and the second uses its secPositionCtrl. goForData resolves the innermost
 * HeadedPositionCtrl and runs a PageReleaseTask on it at once. Detaching does nothing.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

/**
 * Starts data loading for list items tagged with {@code R.id.cont_sec_vh_action}
 * as soon as they get attached to the list
 *
 */
public final class LazyLoadingReleaser implements RecyclerView.OnChildAttachStateChangeListener {


    /**
     * Expects the view's direct parent to be the RecyclerView. For any other parent it calls
     * illegalState with the view and returns null.
     */
    public static RecyclerView getRecyclerView(View view) {
        View parent = (View) view.getParent();
        if (parent instanceof RecyclerView) {
            return (RecyclerView) parent;
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(view, "Not implemented for ");
            return null;
        }
    }

    public static void goForData(View view, PositionCtrl positionCtrl, RecyclerView recyclerView) {
        HeadedPositionCtrl mostInnerPosCtrl;
        if (positionCtrl instanceof PositionCtrlGroup) {
            // The binding position is only needed when the controller is a PositionCtrlGroup,
            // which maps it to the innermost controller covering that row.
            int position = recyclerView.getChildViewHolder(view).getBindingAdapterPosition();
            mostInnerPosCtrl = (HeadedPositionCtrl) ((PositionCtrlGroup) positionCtrl).getMostInnerPosCtrl(position);
        } else {
            mostInnerPosCtrl = (HeadedPositionCtrl) positionCtrl;
        }
        // run() is called directly, so the task runs on the attach callback's thread instead of
        // being posted.
        new PageReleaseTask(recyclerView, mostInnerPosCtrl, view).run();
    }

    @Override
    public final void onChildViewAttachedToWindow(View ownView) {
        if (ownView instanceof ParagraphDualView) {
            ParagraphDualView dview = (ParagraphDualView) ownView;
            View child1 = dview.getChildAt(0);
            View child2 = dview.getChildAt(1);
            // Both halves are checked independently, so one attach can start up to two loads, each
            // with its own controller.
            if (child1 != null && child1.getTag(R.id.cont_sec_vh_action) != null) {
                RecyclerView pView = getRecyclerView(ownView);
                goForData(ownView, ((DualChpAdapter)pView.getAdapter()).positionCtrl, pView);
            }
            if (child2 != null && child2.getTag(R.id.cont_sec_vh_action) != null) {
                RecyclerView pView = getRecyclerView(ownView);
                goForData(ownView, ((DualChpAdapter)pView.getAdapter()).secPositionCtrl, pView);
            }
        } else if (ownView != null && ownView.getTag(R.id.cont_sec_vh_action) != null) {
            RecyclerView pView = getRecyclerView(ownView);
            // A view that is not a dual view is assumed to sit in a ParagraphItemAdapter.
            goForData(ownView, ((ParagraphItemAdapter)pView.getAdapter()).positionCtrl, pView);
        }

    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {}
}
