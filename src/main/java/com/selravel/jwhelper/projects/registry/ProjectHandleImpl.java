package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;

/**
 * ProjectRegistry$ContentChangeForwarder casts project file handles to this type.
 */
public final class ProjectHandleImpl extends FileContentRegistry$FileContentHandle {
}
