/*
 * Renders a caption row whose text formats a string resource with the owning adapter's project
 * description, in a fixed label style on a light background.
 */
package com.selravel.jwhelper.ui.projects;

import android.widget.TextView;

import com.selravel.jwhelper.R;

public final class ProjectActionsAdapter$CaptionOption extends ProjectActionsAdapter$Option {
    final ProjectActionsAdapter adapter;

    public ProjectActionsAdapter$CaptionOption(ProjectActionsAdapter adapter) {
        super(R.style.menu_dropdown_label_style, R.color.main_light_neutral);

        this.adapter = adapter;
    }

    @Override
    public void bind(TextView textView) {
        textView.setTextAppearance(styleId);
        textView.setBackgroundResource(bgColorResId);

        // The description is read on each bind, so binding again shows the adapter's current
        // description.
        String text = textView.getContext().getString(R.string.study_label_with_print, adapter.projectMeta.desc);
        textView.setText(text);
    }
}
