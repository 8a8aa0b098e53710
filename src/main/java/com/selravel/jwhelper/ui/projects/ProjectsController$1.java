package com.selravel.jwhelper.ui.projects;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConverterManager;

/**
 * Observer for the project key list. It does nothing while this$0 holds no chooser.
 */
public final class ProjectsController$1 implements Observer {
    public final ConverterManager this$0;

    public ProjectsController$1(ConverterManager owner) {
        this.this$0 = owner;
    }

    public final void onChanged(Object obj) {
        ArrayList arrayList = (ArrayList)obj;
        ProjectsChooser projectsChooser = (ProjectsChooser)this$0.iIntervalConverters;
        if (projectsChooser != null) {
            ProjectsAdapter adapter = (ProjectsAdapter) projectsChooser.mListView.getAdapter();
            ArrayList projectsList = adapter.mProjectsList;
            // A replacement is reported as remove-all of the old size, then insert-all of the new
            // size, so the RecyclerView counts stay consistent. A null or empty list sends no
            // event.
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
