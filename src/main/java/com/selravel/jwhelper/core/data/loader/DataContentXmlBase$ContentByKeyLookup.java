/*
 * BiFunction that fetches content for a String key through PrimeToolsImpl.getContent with false;
 * the config argument is ignored.
 */
package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.PrimeToolsImpl;

import java.util.function.BiFunction;

public final class DataContentXmlBase$ContentByKeyLookup implements BiFunction {
    public DataContentXmlBase$ContentByKeyLookup(PrimeToolsImpl primeTools) {
        this.primeTools = primeTools;
    }

    public final PrimeToolsImpl primeTools;

    @Override
    public final Object apply(Object item, Object config) {
        String key = (String) item;
        // A null key yields null without calling getContent.
        return key != null ? primeTools.getContent(key, false) : null;
    }
}
