/*
 * Builds the context menu of one project row with a single delete entry labelled with the
 * project's name. The entry's listener gets the row's key and metadata as they are when the menu
 * is created.
 */
package com.selravel.jwhelper.ui.projects;

import android.view.ContextMenu;
import android.view.View;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;

public final class ProjectsAdapter$ProjectContextMenuListener implements View.OnCreateContextMenuListener {
    public final ProjectsAdapter adapter;
    public final ProjectsAdapter$ProjectMetaVh vh;

    public ProjectsAdapter$ProjectContextMenuListener(ProjectsAdapter projectsAdapter, ProjectsAdapter$ProjectMetaVh vh) {
        this.adapter = projectsAdapter;
        this.vh = vh;
    }

    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        int bindingAdapterPosition = vh.getBindingAdapterPosition();
        // A negative position means the holder is not bound to an adapter item. In that case no
        // menu is built, since both lookups below need a valid index.
        if (bindingAdapterPosition < 0) {
            return;
        }
        // The key and the metadata are read at the same position, so they describe the same
        // project.
        ProjectKeyImpl key = (ProjectKeyImpl)adapter.mProjectsList.get(bindingAdapterPosition);
        ProjectMetaData metaData = adapter.getItem(bindingAdapterPosition);
        contextMenu.add(view.getContext().getResources().getString(R.string.study_label_delete_project, metaData.print)).setOnMenuItemClickListener(new ProjectsAdapter$ProjectContextMenuListener$DeleteMenuItemListener(this, view, key, metaData));
    }
}
