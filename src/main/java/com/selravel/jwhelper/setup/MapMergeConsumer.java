/*
 * Merges one LinkedHashMap into another with putAll. Keys already in the target keep their
 * position but take the source's value.
 */
package com.selravel.jwhelper.setup;

import java.util.LinkedHashMap;
import java.util.function.BiConsumer;

final class MapMergeConsumer implements BiConsumer<LinkedHashMap<String, TranslationInfo>, LinkedHashMap<String, TranslationInfo>> {
    @Override
    public void accept(LinkedHashMap<String, TranslationInfo> target, LinkedHashMap<String, TranslationInfo> source) {
        target.putAll(source);
    }
}
