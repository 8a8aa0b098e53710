/*
 * Handles the delete entry of a project's context menu by opening a confirmation dialog whose
 * message names the project. OK passes the project key and a callback built on the adapter to its
 * listener. Cancel passes only the same callback.
 */
package com.selravel.jwhelper.ui.projects;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.LanguageChooser$1;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.main.ContMainView$3;

public final class ProjectsAdapter$ProjectContextMenuListener$DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final ProjectsAdapter$ProjectContextMenuListener parent;
    public final View view;
    public final ProjectKeyImpl key;
    public final ProjectMetaData metaData;

    public ProjectsAdapter$ProjectContextMenuListener$DeleteMenuItemListener(ProjectsAdapter$ProjectContextMenuListener parent, View view, ProjectKeyImpl projectKeyImpl, ProjectMetaData projectMetaData) {
        this.parent = parent;
        this.view = view;
        this.key = projectKeyImpl;
        this.metaData = projectMetaData;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ProjectsAdapter projectsAdapter = this.parent.adapter;
        Context context = this.view.getContext();
        // A new callback is built on each click, and both dialog buttons share this one instance.
        ContMainView$3 callback = new ContMainView$3(projectsAdapter, (byte) 25);
        AlertDialog.Builder builder = new ProjectDeleteDialog(context);
        // The key was captured when the menu was built, so the dialog acts on that project even if
        // the row's position has changed since then.
        ProjectKeyImpl referenceKey = this.key;
        builder.setPositiveButton(R.string.dialogbutton_ok, new LanguageChooser$1(callback, referenceKey, (byte) 1));
        builder.setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener(callback));
        builder.setMessage(builder.getContext().getResources().getString(R.string.study_label_confirm_delete_project, this.metaData.print));
        builder.create().show();
        // Returning true marks the click as handled, so the menu does not pass it on to other
        // handlers.
        return true;
    }
}
