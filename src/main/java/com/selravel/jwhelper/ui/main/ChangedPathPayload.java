/*
 * Wraps one TypeNtPath as a RecyclerView change payload that names the note path that changed.
 * toString puts the path inside a labelled string.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.notes.events.TypeNtPath;

public final class ChangedPathPayload {
    public final TypeNtPath path;

    public ChangedPathPayload(TypeNtPath changedPath) {
        this.path = changedPath;
    }

    @Override
    public final String toString() {
        return "ChangedPathPayload{" + path
                + "NOTE}";
    }
}
