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
    public final Object createHandle(Object uniqueChpKey0) {
        UniqueChpKey item = (UniqueChpKey) uniqueChpKey0;
        ChpPrimeContentHandleImpl chpPrimeIFileCont = new ChpPrimeContentHandleImpl(item.chpKey);
        chpPrimeIFileCont.unavailableListener = (PrimeFileContRegistry$1) registry.runningSaveTasks;
        return chpPrimeIFileCont;
    }
}
