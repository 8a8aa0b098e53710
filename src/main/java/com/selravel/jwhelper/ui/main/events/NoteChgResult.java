/*
 * Reports the outcome of a note change: its note and path, and whether the result is invalid or
 * already handled.
 */
package com.selravel.jwhelper.ui.main.events;

import com.selravel.jwhelper.content.chapter.notes.TypeNtPath;
import com.selravel.jwhelper.content.notes.UserNote;

public interface NoteChgResult {

    TypeNtPath getPath();
    UserNote getNote();

    boolean isInvalid();

    boolean wasHandled();
}
