/*
 * Handle type that ProjectListRegistry casts its base registration result to.
 */
package com.selravel.jwhelper.studyprojects;

import java.util.ArrayList;

public final class ProjectListRegistry$ProjectListHandleImpl {
    public ArrayList mProjects;
}
