/*
 * Immutable search hit. pubIntName is null when no meta document was found for the chapter, and
 * txt is null when the matched text field was not stored.
 */
package com.selravel.jwhelper.search.index;

import java.util.Locale;

public final class ChpResult {
    public final String chpKeyStr;
    public final String pubIntName;
    public final int parId;
    public final String txt;
    public final int type;
    public final Locale locale;

    public ChpResult(String chpKeyStr, String pubIntName, int parId, int type, String txt, Locale locale) {
        this.chpKeyStr = chpKeyStr;
        this.pubIntName = pubIntName;
        this.parId = parId;
        this.type = type;
        this.txt = txt;
        this.locale = locale;
    }
}
