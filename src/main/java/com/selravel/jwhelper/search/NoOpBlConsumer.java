/*
 * A book link consumer whose change callback does nothing, passed where a BlConsumer must be
 * registered just to request book links.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.content.container.BlContainer;
import com.selravel.jwhelper.library.BlConsumer;

public final class NoOpBlConsumer implements BlConsumer {
    public final int classId;

    public NoOpBlConsumer(int classId) {
        this.classId = classId;
    }

    private void onBlChangedLegacyDecodeHelper(BlContainer container) {}

    private void onBlChangedNextMeetingItemSearch(BlContainer container) {}

    @Override
    public final void onBlChanged(BlContainer container) {
        // Book link changes are ignored
    }
}
