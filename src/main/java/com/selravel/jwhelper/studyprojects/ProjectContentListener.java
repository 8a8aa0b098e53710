/*
 * Handles the loaded content of a study project, given as a list of shortcut items. Non-fixed
 * items are opened as chapters in the main activity, if one exists. Fixed items are added to the
 * project's history shortcut source. The project's pending-content counter then drops by one.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.ShortcutController;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.ui.ShortcutAdapter;

import java.util.ArrayList;

public class ProjectContentListener implements LibraryInfoCache.OnCompleteListener {
    private final Projects projects;
    private final Projects.ProjectMetaData projectData;

    public ProjectContentListener(Projects projects, Projects.ProjectMetaData projectData) {
        this.projects = projects;
        this.projectData = projectData;
    }


    @Override
    public void onComplete(Object result) {
        // A result that is not a list of shortcut items throws here, before the counter is
        // decremented.
        ArrayList<ShortcutAdapter.ShortcutItem> content = (ArrayList<ShortcutAdapter.ShortcutItem>) result;
        projectData.getInternalNameString();
        content.size();

        for (ShortcutAdapter.ShortcutItem item : content) {
            if (!item.isFixed()) {
                if (MainActivity.getActivity() != null) {
                    MainActivity.getActivity().loadChapter(item.mItemIdent, true, false);
                }
            } else {
                // mShortcutListener is assumed to be a HistoryShortcutSource; any other type
                // throws ClassCastException.
                if (projects.mShortcutListener != null) {
                    ((ShortcutController.HistoryShortcutSource) projects.mShortcutListener).addEntry(item);
                }
            }
        }
        // Reached only when the loop finishes, so an exception above leaves the pending count one
        // higher.
        projects.mPendingContents.decrementAndGet();
    }
}
