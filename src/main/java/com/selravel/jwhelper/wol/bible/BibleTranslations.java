/*
 * Holds one locale's translation entries in a string-keyed map, plus two separately stored
 * defaults. Lookup by bible key scans the map's values rather than its keys, so whichever match
 * the hash order reaches first wins.
 */
package com.selravel.jwhelper.wol.bible;

import java.util.HashMap;
import java.util.Locale;

import org.joda.time.LocalDate$ThrowHelper;

public final class BibleTranslations {
    public final Locale locale;
    public HashMap<String, TranslationInfo> combined = new HashMap<>();
    public TranslationInfo wolDefault;
    public TranslationInfo localDefault;

    public BibleTranslations(Locale locale) {
        if (locale == null) {
            LocalDate$ThrowHelper.illegalState("Locale must not be null!");
            // If the helper returns normally, throw null raises a NullPointerException, so the
            // constructor never completes with a null locale.
            throw null;
        }
        this.locale = locale;
    }

    /**
     * Returns the translation with the given bible key, or null if there is none.
     * @param bibleKey
     * @return
     */
    public final TranslationInfo getInfoForBibleString(String bibleKey) {
        // find key
        for (String lang : this.combined.keySet()) {
            TranslationInfo trans = this.combined.get(lang);
            // A null stored entry or entry key throws NullPointerException; a null argument never
            // matches.
            if (trans.mBibleKey.equals(bibleKey)) {
                return trans;
            }
        }
        return null;
    }
}
