/*
 * Builds per-chapter content handles when a consumer registration asks for one. Each key is
 * unwrapped to its chapter key, and the new handle is given the registry's running-save-task
 * object as its unavailability listener.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.ident.UniqueChpKey;

public final class PrimeContentHandleCreator implements ConsumerRegistration$HandleCreator {
    public final HlInfoRegistry registry;

    public PrimeContentHandleCreator(HlInfoRegistry registry) {
        this.registry = registry;
    }

    @Override // com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator
    public Object createHandle(Object key) {
        // The key must be a UniqueChpKey; any other key type fails here with a ClassCastException.
        ChpPrimeContentHandleImpl handle = new ChpPrimeContentHandleImpl(((UniqueChpKey)key).chpKey);
        // runningSaveTasks must hold a PrimeFileContRegistry$ChpPrimeContentHandleCreator,
        // otherwise this cast throws before the handle is returned.
        handle.unavailableListener = (PrimeFileContRegistry$ChpPrimeContentHandleCreator)registry.runningSaveTasks;
        return handle;
    }
}
