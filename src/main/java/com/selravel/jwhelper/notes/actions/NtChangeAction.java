package com.selravel.jwhelper.notes.actions;

import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;

import org.joda.time.LocalDate$ThrowHelper;

public interface NtChangeAction {

    /* Get Par Nts that the new note should be added to.
    *  Returns null if no chapter notes are given.
    *  */
    static ParagraphNtsContainer getParNts(ChapterNts nts, int parId, UserNoteListType listType) {
        // A null list type is rejected and gives null even when chapter notes exist; this check
        // runs before the null check on nts.
        if(listType == null) {
            LocalDate$ThrowHelper.illegalState("Notes type must not be null!");
            return null;
        }
        if(nts != null) {
            return nts.getItem(parId, true);
        }
        return null;
    }

    void commit(ChapterNts nts, DiskLruCache$Editor editor);
}
