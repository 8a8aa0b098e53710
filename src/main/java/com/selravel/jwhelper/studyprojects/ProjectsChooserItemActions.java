/*
 * Item-action holder for the project chooser: it keeps the chooser and ignores the Projects
 * argument.
 */
package com.selravel.jwhelper.studyprojects;

public class ProjectsChooserItemActions implements ProjectsAdapter.StudyItemActions {

    final Projects.ProjectsChooser chooser;

    public ProjectsChooserItemActions(Projects.ProjectsChooser chooser, Projects mainContent) {
        this.chooser = chooser;
    }

}
