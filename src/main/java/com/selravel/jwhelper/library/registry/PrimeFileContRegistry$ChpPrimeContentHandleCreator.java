/*
 * Builds a chapter prime-content handle for a UniqueChpKey, seeding it with the chapter key and
 * taking its unavailable listener from the highlight info registry.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.ident.UniqueChpKey;

public final class PrimeFileContRegistry$ChpPrimeContentHandleCreator implements ConsumerRegistration$HandleCreator {
    public final HlInfoRegistry registry;

    public PrimeFileContRegistry$ChpPrimeContentHandleCreator(HlInfoRegistry hlInfoRegistry) {
        registry = hlInfoRegistry;
    }

    @Override
    public final Object createHandle(Object key) {
        UniqueChpKey item = (UniqueChpKey) key;
        ChpPrimeContentHandleImpl handle = new ChpPrimeContentHandleImpl(item.chpKey);
        // runningSaveTasks is cast to this creator type, so it must hold one, or the cast throws
        // ClassCastException.
        handle.unavailableListener = (PrimeFileContRegistry$ChpPrimeContentHandleCreator) registry.runningSaveTasks;
        return handle;
    }
}
