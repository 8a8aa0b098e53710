/*
 * Empty subclass of the file content handle that adds no state or behaviour.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;

public final class ProjectRegistry$ProjectHandleImpl extends FileContentRegistry$FileContentHandle {
}
