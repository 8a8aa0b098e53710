/*
 * Tells which user note list type a given child list holds.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterStructure$NtTypeParent<CHILDLIST> {
    Notes.UserNoteListType getUserNoteListType(CHILDLIST nt);
}
