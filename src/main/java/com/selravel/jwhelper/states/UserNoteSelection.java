/*
 * Immutable snapshot of the current note selection and its edit mode, linked to the previous
 * snapshot through mLastSelection.
 */
package com.selravel.jwhelper.states;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;

public final class UserNoteSelection {
    public final NtInfo selectedNt;
    public final UserNote mActiveNote;
    public final int editMode;
    public final UserNoteSelection mLastSelection;

    public final TypeNtPath notePath;

    public UserNoteSelection(NtInfo selectedNt, UserNote activeNote, TypeNtPath notePath, boolean isInDrawMode, UserNoteSelection lastSelection) {
        this.selectedNt = selectedNt;
        this.mActiveNote = activeNote;
        this.notePath = notePath;
        this.mLastSelection = lastSelection;
        // Text highlights get mode 3 in draw mode and 2 otherwise; any other note, and a null
        // note, gets 4.
        this.editMode = activeNote instanceof UserNoteTextHighlight ? (isInDrawMode ? 3 : 2) : 4;
    }
}
