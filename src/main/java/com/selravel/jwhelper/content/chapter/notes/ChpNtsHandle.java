package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.notes.UserNote$WriteProtectedException;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.ui.main.events.NoteChgResult;
import com.selravel.jwhelper.wol.WolParserLibrary$4;

import java.util.concurrent.CompletableFuture;

/** Interface for user notes handle. Used to pass & retrieve user notes from chapters */
public interface ChpNtsHandle extends UserNtsManager$NtsHandle {
    /**
     * @return {@link CompletableFuture} that completes when chp notes are available
     */
    CompletableFuture requestChpNts(UserNoteListType type);

    /** Applies a note change event to the notes at the given path.
     *
     * @return result of the change, holding the affected note */
    NoteChgResult onEvent(TypeNtPath path, WolParserLibrary$4 evt) throws UserNote$WriteProtectedException;
}
