/*
 * A list-change consumer whose onBlChanged does nothing for any list. The classId byte given at
 * construction is kept in a public field.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.registry.BlConsumer;

public final class LegacyDecodeHelperConsumer implements BlConsumer {
    public final byte classId;

    public LegacyDecodeHelperConsumer(byte classId) {
        this.classId = classId;
    }

    // no variant reacts on list changes
    @Override
    public void onBlChanged(BlContainer list) {
    }

    private void onBlChangedWeekend(BlContainer list) {
    }

    private void onBlChangedLegacy(BlContainer list) {
    }
}
