/*
 * Listens for a dialog being dismissed and then asks the chooser held by its
 * ProjectsController$ProjectsChooser$2 object to reload the list of study projects.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.DialogInterface;

public class ProjectsController$ProjectsChooser$2$1 implements DialogInterface.OnDismissListener {
    public final ProjectsController$ProjectsChooser$2 mItemActions;

    public ProjectsController$ProjectsChooser$2$1(ProjectsController$ProjectsChooser$2 itemActions) {
        this.mItemActions = itemActions;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.mItemActions.mChooser.loadProjects();
    }
}
