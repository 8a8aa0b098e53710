/*
 * Extends BlDecodeTarget with a BookLink field, bl; the note reference and the int code go to the
 * superclass constructor.
 */
package com.selravel.jwhelper.notes.events;

import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.wol.BlDecodeTarget;

public final class BonusNoteRequest extends BlDecodeTarget {
    public BookLink bl;

    public BonusNoteRequest(NtInfo refBlKey, int tgtPar) {
        super(refBlKey, tgtPar);
    }
}
