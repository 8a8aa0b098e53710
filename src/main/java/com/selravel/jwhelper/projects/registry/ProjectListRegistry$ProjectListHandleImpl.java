/*
 * Holder with a public, reassignable list of project metadata entries.
 */
package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.projects.ProjectMetaData;

import java.util.ArrayList;

public final class ProjectListRegistry$ProjectListHandleImpl {
    public ArrayList<ProjectMetaData> mProjects;
}
