/*
 * Receives metadata change notifications from the project registry for one project and turns them
 * into a RecyclerView row refresh in ProjectsAdapter. ProjectsAdapter.getItem creates one wrapper
 * per project key, registers it and stores it in the shared map, so each wrapper finds its row by
 * searching that map for itself.
 */
package com.selravel.jwhelper.ui.projects;

import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectConsumer;
import com.selravel.jwhelper.projects.registry.ProjectHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.HashMap;
import java.util.Set;

import org.joda.time.LocalDate$ThrowHelper;

public final class ProjectsAdapter$HandleList$ConsumerWrapper implements ProjectConsumer {
    public ProjectHandleImpl handle;
    public final HlPreview preview;

    public ProjectsAdapter$HandleList$ConsumerWrapper(HlPreview hlPreview) {
        this.preview = hlPreview;
    }

    public final void onMetaChanged(ProjectMetaData projectMetaData) {
        HlPreview hlPreview = preview;
        HashMap removeSpan = (HashMap) hlPreview.removeSpan;
        ProjectsAdapter projectsAdapter = (ProjectsAdapter) hlPreview.viewWithPreviewHl;
        // A linear scan with identity comparison recovers this wrapper's key; the row index is
        // that key's position in the adapter's current list.
        for (ProjectKeyImpl next : (Set<ProjectKeyImpl>) removeSpan.keySet()) {
            if (removeSpan.get(next) == this) {
                int indexOf = projectsAdapter.mProjectsList.indexOf(next);
                // The item being bound right now already gets the current data
                if (projectsAdapter.posInBinding == indexOf) {
                    return;
                }
                projectsAdapter.notifyItemChanged(indexOf);
                return;
            }
        }
        // Reached only when this wrapper is stored under no key in the map.
        LocalDate$ThrowHelper.illegalState("Wrapper not in list");
    }
}
