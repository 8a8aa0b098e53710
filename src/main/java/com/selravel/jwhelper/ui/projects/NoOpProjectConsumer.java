/*
 * A listener that accepts project metadata changes and ignores them.
 */
package com.selravel.jwhelper.ui.projects;

import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectConsumer;

public final class NoOpProjectConsumer implements ProjectConsumer {
    @Override
    public final void onMetaChanged(ProjectMetaData newMeta) {
        // No-op
    }
}
