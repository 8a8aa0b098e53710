/*
 * Makes a ConstraintLayout whose height is measured under the same constraint as its width, so the
 * highlight button lays out as a square.
 */
package com.selravel.jwhelper.ui.controls.highlight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View with constraint layout, overwrite this to get quadratic dimensions
 */
class HighlightBtnAdapter$HighLightButton extends ConstraintLayout {

    public HighlightBtnAdapter$HighLightButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height spec too: an exact 48px width also gives an exact
        // 48px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
