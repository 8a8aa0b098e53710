/*
 * Holds the translations known for one locale in a map, plus two optional default entries, and
 * finds a translation by its key string.
 */
package com.selravel.jwhelper.setup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * {@link #combined} holds all individual translations.
 */
public final class BibleTranslations {

    public HashMap<String, TranslationInfo> combined;
    public TranslationInfo localDefault;
    public TranslationInfo wolDefault;

    public BibleTranslations(Locale locale) {
        combined = new HashMap<>();
        if (locale == null) {
            throw new IllegalStateException("Locale must not be null!");
        }
        this.locale = locale;
    }

    public final Locale locale;

    /**
     * Scans every stored value and compares its key with equals. It returns the first match in
     * HashMap iteration order, or null when none matches or the map is empty.
     */
    public TranslationInfo getInfoForBibleString(String bibleString) {
        Set<String> keys;
        keys = combined.keySet();
        for (String key : keys) {
            TranslationInfo info = combined.get(key);
            if (info.mBibleKey.equals(bibleString)) {
                return info;
            }
        }
        return null;
    }
}
