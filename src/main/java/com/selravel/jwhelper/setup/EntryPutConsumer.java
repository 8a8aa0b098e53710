/*
 * Puts each collected entry into a LinkedHashMap under its key. A repeated key keeps its first
 * position but takes the later value.
 */
package com.selravel.jwhelper.setup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

final class EntryPutConsumer implements BiConsumer<LinkedHashMap<String, TranslationInfo>, Map.Entry<String, TranslationInfo>> {
    @Override
    public void accept(LinkedHashMap<String, TranslationInfo> map, Map.Entry<String, TranslationInfo> entry) {
        map.put(entry.getKey(), entry.getValue());
    }
}
