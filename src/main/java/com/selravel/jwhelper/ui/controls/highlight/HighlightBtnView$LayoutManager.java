/*
 * A LinearLayoutManager with no added behaviour, passing context, orientation and the
 * reverse-layout flag to its superclass.
 */
package com.selravel.jwhelper.ui.controls.highlight;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class HighlightBtnView$LayoutManager extends LinearLayoutManager {
    public HighlightBtnView$LayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
