/*
 * Supplies a new, empty LinkedHashMap on each call, so collected entries keep insertion order.
 */
package com.selravel.jwhelper.setup;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

final class LinkedHashMapSupplier implements Supplier<LinkedHashMap<String, TranslationInfo>> {
    @Override
    public LinkedHashMap<String, TranslationInfo> get() {
        return new LinkedHashMap<>();
    }
}
