/*
 * Declares one callback that receives a project's new metadata object.
 */
package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.projects.ProjectMetaData;

public interface ProjectConsumer {
    void onMetaChanged(ProjectMetaData newMeta);
}
