/*
 * Holds one search hit: the chapter identity, paragraph id, numeric type and text, all set once in
 * the constructor.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;

/**
 * Single search result within one chapter
 */
public final class ChpResult {
    public final IdentFactory$ChpIdentImpl chpIdent;
    public final int parId;
    public final int type;
    public final String txt;

    public ChpResult(IdentFactory$ChpIdentImpl ident, int parId, int type, String txt) {
        chpIdent = ident;
        this.parId = parId;
        this.type = type;
        this.txt = txt;
    }
}
