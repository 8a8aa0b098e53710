/*
 * Contract for getting a chapter's notes container by note path, which can fail with
 * WriteProtectedException, and for listing the user note types.
 */
package com.selravel.jwhelper.notes.registry;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.TypeNtPath;

import java.util.HashSet;

public interface NtsHandle {

    @Nullable
    ChapterNts getChpNts(TypeNtPath notePath) throws WriteProtectedException;

    HashSet<UserNoteListType> getAllUserNoteTypes();

}
