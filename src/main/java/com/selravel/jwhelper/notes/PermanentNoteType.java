/*
 * A UserNoteListType named by kind: 0 prints NOTE_TYPE_DEFAULT, and every other value prints
 * NOTE_TYPE_PERMANENT_DEFAULT.
 */
package com.selravel.jwhelper.notes;

public final class PermanentNoteType implements UserNoteListType {
    public final int kind;
    public PermanentNoteType(int kind) {
this.kind=kind;
}

    @Override
    public String toString() {
        switch (this.kind)
        {
        case 0:
            return "NOTE_TYPE_DEFAULT";

            default:
        return "NOTE_TYPE_PERMANENT_DEFAULT";
        }
    }
}
