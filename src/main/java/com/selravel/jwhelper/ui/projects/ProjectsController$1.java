/*
 * Observes the current project list and, while a chooser exists, swaps the list into that
 * chooser's ProjectsAdapter. Old rows are reported removed before the list reference changes and
 * new ones inserted after, so the RecyclerView's counts match the adapter's; for 3 old and 5 new
 * projects it sees remove(0, 3) then insert(0, 5). Null or empty lists produce no notification.
 */
package com.selravel.jwhelper.ui.projects;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConverterManager;

public final class ProjectsController$1 implements Observer {
    public final ConverterManager owner;

    public ProjectsController$1(ConverterManager owner) {
        this.owner = owner;
    }

    public final void onChanged(Object obj) {
        ArrayList arrayList = (ArrayList)obj;
        ProjectsChooser projectsChooser = (ProjectsChooser)owner.iIntervalConverters;
        // With no chooser held, the new list is not stored anywhere by this observer.
        if (projectsChooser != null) {
            ProjectsAdapter adapter = (ProjectsAdapter) projectsChooser.mListView.getAdapter();
            ArrayList projectsList = adapter.mProjectsList;
            if (!(projectsList == null || projectsList.isEmpty())) {
                adapter.notifyItemRangeRemoved(0, adapter.mProjectsList.size());
            }
            adapter.mProjectsList = arrayList;
            if (!(arrayList == null || arrayList.isEmpty())) {
                adapter.notifyItemRangeInserted(0, arrayList.size());
            }
        }
    }
}
