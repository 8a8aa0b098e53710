/*
 * Holds one PrimeToolsImpl reference, set once by the constructor and read through a public final
 * field.
 */
package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.PrimeToolsImpl;

public final class DataContentXmlBase$ItemChangedListener {
    public DataContentXmlBase$ItemChangedListener(PrimeToolsImpl primeTools) {
        this.primeTools = primeTools;
    }

    /**
     * Final, so it cannot be reassigned; a null argument is stored as given.
     */
    public final PrimeToolsImpl primeTools;
}
