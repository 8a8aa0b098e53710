/*
 * Looks up a chapter's notes by TypeNtPath and returns a raw set of all user note types.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.notes.UserNote$WriteProtectedException;

import java.util.HashSet;

public interface UserNtsManager$NtsHandle {
    ChapterNts getChpNts(TypeNtPath notePath) throws UserNote$WriteProtectedException;

    HashSet getAllUserNoteTypes();
}
