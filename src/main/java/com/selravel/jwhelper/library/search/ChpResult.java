/*
 * Immutable search hit: chapter key, publication key, paragraph id, content type, text and locale
 * of one matching paragraph.
 */
package com.selravel.jwhelper.library.search;

import java.util.Locale;

public final class ChpResult {
    public final Locale locale;
    public final int parId;
    public final String pubIntName;
    public final String txt;
    /**
     * Type constant of the hit, for example 1 for chapter text and 2 for notes. It is 0 when the
     * stored type key matched no known type.
     */
    public final int type;
    public final String chpKeyStr;

    public ChpResult(String chpKeyStr, String pubIntName, int parId, int type, String txt, Locale locale) {
        this.chpKeyStr = chpKeyStr;
        this.pubIntName = pubIntName;
        this.parId = parId;
        this.type = type;
        this.txt = txt;
        this.locale = locale;
    }
}
