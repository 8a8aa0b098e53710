/*
 * Feeds project state into the adapter of the project-actions spinner and refreshes it. Kind 0
 * receives the selected project's metadata; any other kind receives the edit-mode flag.
 */
package com.selravel.jwhelper.ui.projects;

import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;

public final class ProjectsController$ProjectActionsObserver implements Observer {
    public final byte kind;
    public final HlPreview preview;

    public ProjectsController$ProjectActionsObserver(HlPreview preview, byte kind) {
        this.kind = kind;
        this.preview = preview;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ProjectMetaData projectMetaData = (ProjectMetaData)obj;
                ExtendedSpinner spinner = (ExtendedSpinner) this.preview.removeSpan;
                // A null project hides the spinner. The adapter still receives the null below, so
                // it does not keep showing the previous project.
                spinner.setVisibility(projectMetaData != null ? View.VISIBLE : View.GONE);
                ProjectActionsAdapter adapter = (ProjectActionsAdapter)spinner.getAdapter();
                adapter.projectMeta = projectMetaData;
                adapter.notifyDataSetChanged();
                return;
            default:
                Boolean isEditMode = (Boolean)obj;
                ProjectActionsAdapter actionsAdapter = (ProjectActionsAdapter)((ExtendedSpinner) this.preview.removeSpan).getAdapter();
                // The value is unboxed, so this observer expects a non-null Boolean.
                actionsAdapter.editOption.isEditMode = isEditMode.booleanValue();
                actionsAdapter.notifyDataSetChanged();
                return;
        }
    }
}
