/*
 * Implements ProjectsAdapter.StudyItemActions by keeping the ProjectsChooser it was built for, so
 * callbacks created from it can reach that chooser.
 */
package com.selravel.jwhelper.studyprojects;

public class ProjectsController$ProjectsChooser$2 implements ProjectsAdapter.StudyItemActions {
    public final ProjectsController.ProjectsChooser mChooser;

    public ProjectsController$ProjectsChooser$2(ProjectsController.ProjectsChooser chooser, ProjectsController controller) {
        this.mChooser = chooser;
    }
}
