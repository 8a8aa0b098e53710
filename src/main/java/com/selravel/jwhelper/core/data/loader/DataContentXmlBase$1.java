package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.PrimeToolsImpl;

/**
 * Only holds the PrimeToolsImpl passed in at construction.
 */
public final class DataContentXmlBase$1 {
    public DataContentXmlBase$1(PrimeToolsImpl primeTools) {
        this.primeTools = primeTools;
    }

    public final PrimeToolsImpl primeTools;
}
