/*
 * Result of a note change: the note, its reference, its path, and whether it was invalid or
 * handled.
 */
package com.selravel.jwhelper.notes.events;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.pointer.NtInfo;

public interface NoteChgResult {
    UserNote getNote();

    NtInfo getNt();

    TypeNtPath getPath();

    boolean isInvalid();

    boolean wasHandled();
}
