/*
 * Collects translation entries into a LinkedHashMap, with lambdaId choosing the role. 0 adds one
 * entry; any other value merges a second map into the first.
 */
package com.selravel.jwhelper.wol.bible;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Collects translation entries into a LinkedHashMap (0: add an entry, otherwise: merge two maps).
 */
public final class BibleTranslations$TranslationMapAccumulator implements BiConsumer {
    public final byte lambdaId;

    public BibleTranslations$TranslationMapAccumulator(byte lambdaId) {
        this.lambdaId = lambdaId;
    }

    @Override
    public final void accept(Object target, Object value) {
        LinkedHashMap map = (LinkedHashMap) target;
        switch (lambdaId) {
            case 0: {
                Map.Entry entry = (Map.Entry) value;
                // A repeated key replaces the value but keeps its first insertion position.
                map.put((String) entry.getKey(), (TranslationInfo) entry.getValue());
                return;
            }
            default:
                // Entries of the second map follow those of the first.
                map.putAll((LinkedHashMap) value);
                return;
        }
    }
}
