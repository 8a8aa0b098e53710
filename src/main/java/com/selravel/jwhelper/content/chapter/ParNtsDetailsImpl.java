/*
 * Immutable pairing of a paragraph id with a ChpNtsHandle, both fixed in the constructor.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.notes.registry.ChpNtsHandle;

public final class ParNtsDetailsImpl {
    public final ChpNtsHandle ntsHandle;
    public final int parId;

    public ParNtsDetailsImpl(int parId, ChpNtsHandle ntsInfo) {
        this.parId = parId;
        this.ntsHandle = ntsInfo;
    }
}
