/*
 * Links a chapter's notes to paragraph-level notes by building a chain of objects in the
 * constructor. parNtsAll is wrapped in blNtsForParConnector, which is wrapped in
 * chpNtsToBlNtsConnector, and that is handed to a PermNtsSplitterHandle. The splitter's
 * permNtsConsumer is then registered with ntsManager, and the returned handle is stored back on
 * the splitter. updatePar records the current paragraph id and then notifies the chapter consumer
 * once for each note list type.
 */
package com.selravel.jwhelper.content.chapter.notes.connector;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;

import java.util.HashSet;
import java.util.Objects;

/**
 * It's responsible to access the AllNtsHandleImpl, and register to ChpNtsHandler.<br/>
 */
public final class BlNtsConnectChain {
    public final AlertDialog$Builder blNtsForParConnector;
    public final CardView$1 chpNtsToBlNtsConnector;
    public final PermNtsSplitterHandle chpHandle;

    public BlNtsConnectChain(ChpKeyIdent ident, ChpNtsConsumer chpNtsConsumer, AllNtsHandleImpl parNtsAll, MetadataRepo ntsManager) {
        blNtsForParConnector = new AlertDialog$Builder(parNtsAll);
        chpNtsToBlNtsConnector = new CardView$1(blNtsForParConnector, (byte) 17);
        chpHandle = new PermNtsSplitterHandle(ident, chpNtsConsumer, parNtsAll, chpNtsToBlNtsConnector, ntsManager);
        Objects.toString(ident);
        // This registration must come after chpHandle exists, because it passes
        // chpHandle.permNtsConsumer. The splitter's getChpNts and onEvent use the handle it
        // returns for the permanent default type.
        chpHandle.mPermNtsHandle = (ChpNtsHandle) ntsManager.registerChpNtsConsumer(ident, chpHandle.permNtsConsumer);
    }

    public final void updatePar(int parId) {
        // The paragraph id is stored before the loop, so it is already in place when any consumer
        // reacts to the change notifications below.
        blNtsForParConnector.mTheme = parId;
        final HashSet<UserNoteListType> listsPerPar = chpHandle.getAllUserNoteTypes();
        for (UserNoteListType listType : listsPerPar) {
            chpHandle.onChpNtsChanged(new TypeNtPath(listType));
        }
    }
}
