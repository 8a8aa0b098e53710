package com.selravel.jwhelper.notes.registry;

import androidx.annotation.NonNull;

/**
 * Reference from a notes file back to the handle that owns it
 */
public final class NtsOwnerRef {
    /**
     * Set once at construction; setFileHandle appends one of these to the file's settings list for
     * each attach.
     */
    public final NtsFileContentHandle owner;

    public NtsOwnerRef(@NonNull NtsFileContentHandle owner) {
        this.owner = owner;
    }
}
