package com.selravel.jwhelper.wol.tgt;

/**
 * A footnote link met in paragraph linkingParId; the footnote paragraph found later with the same
 * footNoteId is linked back to that paragraph.
 */
public final class PendingFootnoteInfo {
    public final String footNoteId;
    public final int linkingParId;

    public PendingFootnoteInfo(String footNoteId, int linkingParId) {
        this.footNoteId = footNoteId;
        this.linkingParId = linkingParId;
    }
}
