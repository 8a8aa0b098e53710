/*
 * Renders an edit-mode toggle row, using the end-edit label when isEditMode is true and the
 * start-edit label otherwise.
 */
package com.selravel.jwhelper.ui.projects;

import android.widget.TextView;

import com.selravel.jwhelper.R;

public final class ProjectActionsAdapter$EditModeOption extends ProjectActionsAdapter$Option {
    /**
     * Only bind reads this flag, so a change appears after the next bind.
     */
    public boolean isEditMode;

    public ProjectActionsAdapter$EditModeOption(int styleId, int bgColorResId) {
        super(styleId, bgColorResId);
    }

    @Override
    public void bind(TextView textView) {
        textView.setTextAppearance(styleId);
        textView.setBackgroundResource(bgColorResId);

        if (isEditMode) {
            textView.setText(R.string.study_label_end_edit_mode);
        } else {
            textView.setText(R.string.study_label_start_edit_mode);
        }
    }
}
