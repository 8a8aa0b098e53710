/*
 * Extends BlDecodeTarget with new note text, noteText, next to the note reference and code given
 * to the superclass.
 */
package com.selravel.jwhelper.notes.events;

import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.wol.BlDecodeTarget;

public final class TextRequest extends BlDecodeTarget {
    public String noteText;

    public TextRequest(NtInfo refBlKey, int tgtPar) {
        super(refBlKey, tgtPar);
    }
}
