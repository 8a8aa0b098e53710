/*
 * Callbacks for study project screens: forcing a save, edit-mode changes, and a project's media
 * being loaded or closed; the nested picker supplies the current project data and edit state.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.datatypes.MediaData;

public interface StudyProjectsListener {

    public interface StudyProjectDataPicker {
        public abstract StudyProject.StudyProjectMediaData getStudyProjectData();

        public abstract boolean isEditMode();
    }

    /*
        force data saving.
     */
    public void saveDataNow();

    public void onEditModeChange(boolean isEditMode);

    public void onStudyProjectLoaded(MediaData media);
    public void onStudyProjectClosed(MediaData media);

}
