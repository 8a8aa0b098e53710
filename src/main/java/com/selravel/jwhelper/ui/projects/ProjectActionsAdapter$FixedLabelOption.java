/*
 * Renders a row with a constant label in a style chosen by the caller, always on the main dark
 * background.
 */
package com.selravel.jwhelper.ui.projects;

import android.widget.TextView;

import com.selravel.jwhelper.R;

public final class ProjectActionsAdapter$FixedLabelOption extends ProjectActionsAdapter$Option {
    public final int labelResId;

    public ProjectActionsAdapter$FixedLabelOption(int labelResId, int styleId) {
        super(styleId, R.color.main_dark_color);
        this.labelResId = labelResId;
    }

    @Override
    public void bind(TextView textView) {
        textView.setTextAppearance(styleId);
        textView.setBackgroundResource(bgColorResId);

        // This uses the int overload, so labelResId must be a string resource id.
        textView.setText(labelResId);
    }
}
