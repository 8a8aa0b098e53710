/*
 * Pairs a PrimeToolsImpl with a class id byte. Only id 0 has its own text form,
 * "ItemReadyCb{...}"; any other id falls back to Object.toString.
 */
package com.selravel.jwhelper.core.data.loader;

import com.selravel.jwhelper.PrimeToolsImpl;

public final class DataContentXmlBase$2 {
    public final byte classId;
    public final PrimeToolsImpl primeTools;

    public DataContentXmlBase$2(PrimeToolsImpl primeTools, byte classId) {
        this.classId = classId;
        this.primeTools = primeTools;
    }

    @Override
    public final String toString() {
        switch (classId) {
            case 0:
                return "ItemReadyCb{" + primeTools + "}";
            default:
                return super.toString();
        }
    }
}
