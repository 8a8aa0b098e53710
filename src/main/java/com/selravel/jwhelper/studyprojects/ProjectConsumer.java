/*
 * Callback interface that receives the new project meta data whenever it changes.
 */
package com.selravel.jwhelper.studyprojects;

public interface ProjectConsumer {
    public void onMetaChanged(ProjectMetaData metaData);
}
