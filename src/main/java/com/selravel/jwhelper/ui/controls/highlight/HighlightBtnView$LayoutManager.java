package com.selravel.jwhelper.ui.controls.highlight;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Adds nothing to LinearLayoutManager and behaves exactly like it.
 */
public final class HighlightBtnView$LayoutManager extends LinearLayoutManager {
    public HighlightBtnView$LayoutManager(int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }
}
