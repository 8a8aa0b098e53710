package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.ident.UniqueChpKey;

public final class PrimeFileContRegistry$1 implements ConsumerRegistration$HandleCreator {
    public final HlInfoRegistry registry;

    public PrimeFileContRegistry$1(HlInfoRegistry hlInfoRegistry) {
        registry = hlInfoRegistry;
    }

    @Override
    public final Object createHandle(Object key) {
        UniqueChpKey item = (UniqueChpKey) key;
        ChpPrimeContentHandleImpl handle = new ChpPrimeContentHandleImpl(item.chpKey);
        handle.unavailableListener = (PrimeFileContRegistry$1) registry.runningSaveTasks;
        return handle;
    }
}
