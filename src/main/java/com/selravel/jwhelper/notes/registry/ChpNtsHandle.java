/*
 * Extends NtsHandle with two operations: an asynchronous notes request for a path, and an event
 * call taking an item path and a decode target.
 */
package com.selravel.jwhelper.notes.registry;

import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

public interface ChpNtsHandle extends NtsHandle {
    public CompletableFuture requestChpNts(final TypeNtPath ntsPath);
    public NoteChgResult onEvent(final TypeNtPath bItemPath, final BlDecodeTarget ntTarget);
}
