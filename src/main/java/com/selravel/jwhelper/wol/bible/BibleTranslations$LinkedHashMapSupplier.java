/*
 * Supplies a new, empty LinkedHashMap on each call, exposed through the raw Supplier type as
 * Object.
 */
package com.selravel.jwhelper.wol.bible;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

public final class BibleTranslations$LinkedHashMapSupplier implements Supplier {
    @Override
    public final Object get() {
        return new LinkedHashMap();
    }
}
