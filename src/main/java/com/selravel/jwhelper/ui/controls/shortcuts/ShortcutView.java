/*
 * Shows shortcuts in a RecyclerView that snaps one item at a time through a PagerSnapHelper and
 * draws a TouchBtnDecoration. Each attached child and each touch-down call
 * Installation.fadeInLayout and then fadeOutLayout, the pair that also runs once at construction.
 * getAdapter and getLayoutManager narrow the inherited getters to ShortcutAdapter and
 * LinearLayoutManager.
 */
package com.selravel.jwhelper.ui.controls.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.TouchBtnDecoration;

import com.selravel.jwhelper.merged.Installation;

public class ShortcutView extends RecyclerView {
    public ShortcutView(Context context, AttributeSet attributeSet) {
        // Passes recyclerViewStyle as the default style attribute, so theme values for
        // RecyclerView still apply.
        super(context, attributeSet, R.attr.recyclerViewStyle);
        SnapHelper snapHelper = new PagerSnapHelper();
        addItemDecoration(new TouchBtnDecoration(getContext()));
        snapHelper.attachToRecyclerView(this);
        // The layout editor stops here, so the preview never runs the Installation fade calls.
        if (isInEditMode()) {
            return;
        }
        getAdapter();
        Installation.fadeOutLayout(this);
    }

    @Override
    public ShortcutAdapter getAdapter() {
        // Throws ClassCastException if any other adapter type was set. With no adapter set, this
        // returns null.
        return (ShortcutAdapter) super.getAdapter();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Like getAdapter, this assumes a LinearLayoutManager was set elsewhere. Any other manager
        // type throws here.
        return (LinearLayoutManager) super.getLayoutManager();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public final void onChildAttachedToWindow(View child) {
        // Calls the same in-then-out pair as a touch-down, so adding a child restarts the fade in
        // the same way.
        Installation.fadeInLayout(this);
        Installation.fadeOutLayout(this);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Only the start of a gesture restarts the fade. The event
        // always reaches super, so scrolling is unaffected.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Installation.fadeInLayout(this);
            Installation.fadeOutLayout(this);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setViewState(int i) {
    }

    /**
     * Maps the flag to a view state: true gives 2 and false gives 1.
     */
    public void setWriteProtected(boolean isWriteProtected) {
        if (isWriteProtected) {
            setViewState(2);
        } else {
            setViewState(1);
        }
    }
}
