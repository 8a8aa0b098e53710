/*
 * Asks the fragment to check its section visibility whenever a child view of the list is attached
 * to or detached from the window. Both callbacks run the same check, and the view argument is not
 * used.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MainFragment$ContSecVisibilityChecker implements RecyclerView.OnChildAttachStateChangeListener {
    public final MainFragment fragment;

    public MainFragment$ContSecVisibilityChecker(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    /**
     * The check needs no details of which child changed, so the attached or detached view is not
     * passed on.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
    public final void onChildViewAttachedToWindow(View view) {
        this.fragment.checkContSecVisibility();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
    public final void onChildViewDetachedFromWindow(View view) {
        this.fragment.checkContSecVisibility();
    }
}
