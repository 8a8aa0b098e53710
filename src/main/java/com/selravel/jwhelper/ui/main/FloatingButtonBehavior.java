/*
 * Ties each ItemFloatingButton's visibility to the paragraph list: the button depends only on the
 * view whose id is cont_sec_par_list_view and is rechecked each time that view changes.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selravel.jwhelper.R;

/**
 * Behavior for dependent visibility of a {@link ItemFloatingButton}
 */
public final class FloatingButtonBehavior extends CoordinatorLayout.Behavior<ItemFloatingButton> {
    public FloatingButtonBehavior() {
        super();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull ItemFloatingButton child, @NonNull View dependency) {
        return dependency.getId() == R.id.cont_sec_par_list_view;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ItemFloatingButton child, View dependency) {
        // Hides the button while it is disabled or sticks out above the parent's top or below its
        // bottom, and shows it again once it is enabled and fully inside; returns true only when
        // visibility changed.
        if (child.isShown() && (!child.isEnabled() || child.getTop() < 0 || child.getBottom() > parent.getHeight())) {
            child.setVisibility(View.INVISIBLE);
            return true;
        }
        if (!child.isShown() && child.isEnabled() && child.getTop() >= 0 && child.getBottom() <= parent.getHeight()) {
            child.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
