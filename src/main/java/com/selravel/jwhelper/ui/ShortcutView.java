/*
 * A vertical RecyclerView of shortcut buttons that snaps to whole items and draws a touch-button
 * decoration. It triggers the layout fade helpers once at construction, outside the layout editor,
 * then pairs fade-in and fade-out on every touch-down and every attached child. getAdapter and
 * getLayoutManager are narrowed to the concrete types this view works with.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class ShortcutView extends RecyclerView {
    public SnapHelper mSnapHelper;
    public final LinearLayoutManager mLayoutManager;


    public ShortcutView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSnapHelper = new LinearSnapHelper();
        setLayoutManager(mLayoutManager);
        addItemDecoration(new TouchBtnDecoration(getContext()));
        mSnapHelper.attachToRecyclerView(this);

        // The layout editor preview skips adapter access and the fade helpers.
        if (!isInEditMode()) {
            getAdapter();
            AppOpsManagerCompat.fadeOutLayout(this);
        }
    }

    public void setViewState(int state) {
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        // Attaching a child triggers the same fade pair as a touch-down.
        AppOpsManagerCompat.fadeInLayout(this);
        AppOpsManagerCompat.fadeOutLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN starts the fades; every event still goes through the normal intercept
        // logic, so scrolling behaves as usual.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            AppOpsManagerCompat.fadeInLayout(this);
            AppOpsManagerCompat.fadeOutLayout(this);
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setWriteProtected(boolean activeViewState) {
        // true maps to view state 2 and false to state 1.
        if (activeViewState) {
            setViewState(2);
        } else {
            setViewState(1);
        }
    }

    @Override
    public ShortcutAdapter getAdapter() {
        // Assumes only a ShortcutAdapter is ever set; another adapter type makes this cast throw.
        return (ShortcutAdapter) super.getAdapter();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Safe to narrow because the constructor installs a LinearLayoutManager, unless another
        // manager is set later.
        return (LinearLayoutManager) super.getLayoutManager();
    }
}
