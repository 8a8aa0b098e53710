/*
 * Caches a project row's caption and description views when it is constructed, and attaches a
 * ManualReportClickListener to the row's more button.
 */
package com.selravel.jwhelper.ui.projects;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.settings.basic.ManualReportClickListener;

public final class ProjectsAdapter$ProjectMetaVh extends RecyclerView.ViewHolder {
    public final TextView caption;
    public final TextView description;

    public ProjectsAdapter$ProjectMetaVh(View view) {
        super(view);

        caption = view.findViewById(R.id.study_label_meta_item_caption);
        description = view.findViewById(R.id.study_label_meta_item_desc);

        // The result is used at once, so the layout must contain this button or construction
        // throws.
        View moreButton = view.findViewById(R.id.btn_study_item_more);
        moreButton.setOnClickListener(new ManualReportClickListener());
    }
}
