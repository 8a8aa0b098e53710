/*
 * Immutable page event that holds the chapter, the paragraph id, the chapter's first paragraph id
 * and the print text.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public final class PageInfoDecoder$PageEvent {
    public final ChpKeyIdent chp;
    public final int firstParIdOfChp;
    public final String print;
    public final int parId;

    public PageInfoDecoder$PageEvent(final ChpKeyIdent chp, final int parId, final int firstParIdOfChp, final String print) {
        this.chp = chp;
        this.parId = parId;
        this.firstParIdOfChp = firstParIdOfChp;
        this.print = print;
    }
}
