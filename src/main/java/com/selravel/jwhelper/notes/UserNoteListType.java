/*
 * Declares the two shared note list types, with class ids 0 and 1.
 */
package com.selravel.jwhelper.notes;

public interface UserNoteListType {
    static UserNoteListTypeImpl NOTE_TYPE_DEFAULT = new UserNoteListTypeImpl((byte)0);
    static UserNoteListTypeImpl NOTE_TYPE_PERMANENT_DEFAULT = new UserNoteListTypeImpl((byte)1);
}
