/*
 * Chapter-notes consumer whose change callback and two private handlers all have empty bodies, so
 * registering it has no effect beyond the registration itself; type is only stored.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;

public final class MainActivityViewModel$NoOpChpNtsConsumer implements ChpNtsConsumer {
    public final byte type;

    public MainActivityViewModel$NoOpChpNtsConsumer(byte type) {
        this.type = type;
    }

    private void onViewModelChpNtsChanged(final TypeNtPath chapterKey) {}

    private void onIndexTaskChpNtsChanged(final TypeNtPath chapterKey) {}

    // changes are ignored, the consumer only keeps the chapter notes registered
    @Override
    public final void onChpNtsChanged(TypeNtPath chapterKey) {
    }
}
