/*
 * Pairs a user note with its list type so that pairs sort by the note's own ordering.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;

/**
 * A note together with its note type, ordered by the note.
 */
public final class TextNotesList$NtInfo
        implements Comparable {

    public final UserNote nt;
    public final UserNoteListType ntType;

    public TextNotesList$NtInfo(UserNote nt, UserNoteListType ntType) {
        this.nt = nt;
        this.ntType = ntType;
    }

    @Override
    public final int compareTo(Object o) {
        // Comparable is raw here, so an argument of another class throws ClassCastException at
        // this cast; ntType is ignored, so pairs with equal notes compare equal.
        TextNotesList$NtInfo another = (TextNotesList$NtInfo) o;
        return this.nt.compareTo(another.nt);
    }

}
