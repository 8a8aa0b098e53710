/*
 * Routes chapter note lookups and note events by list type. Requests for
 * NOTE_TYPE_PERMANENT_DEFAULT go to mPermNtsHandle, which BlNtsConnectChain assigns after
 * construction. Every other type is turned into a BlNotePath that carries innerChpIdent, the BlKey
 * held in ntsConnector.mCardBackground and the parent paragraph id from the connector's mTheme.
 * That path is then answered by the AllNtsHandleImpl reached through the connector. Change
 * notifications pass straight through to chpConsumer.
 */
package com.selravel.jwhelper.content.chapter.notes.connector;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector$NtsChangeForwarder;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.HashSet;
import java.util.concurrent.CompletableFuture;

/**
 * Just a dummy handle, splitter between global and inner chp nts
 */
public final class PermNtsSplitterHandle implements ChpNtsHandle, ChpNtsConsumer {
    public final ChpKeyIdent innerChpIdent;
    public final ChpNtsConsumer chpConsumer;
    public final AllNtsHandleImpl blNtsHandle;
    public final CardView$1 ntsConnector;
    public final MetadataRepo ntsManager;
    /**
     * Stays null until BlNtsConnectChain stores the handle returned by registering
     * permNtsConsumer. Until then, permanent-type lookups in getChpNts return null.
     */
    public ChpNtsHandle mPermNtsHandle;

    /**
     * This forwarder wraps this splitter, and it is the consumer that BlNtsConnectChain registers
     * with ntsManager.
     */
    public final LinkedChpDataConnector$NtsChangeForwarder permNtsConsumer = new LinkedChpDataConnector$NtsChangeForwarder(this, (byte) 1);

    public PermNtsSplitterHandle(ChpKeyIdent ntsChpIdent, ChpNtsConsumer chpConsumer, AllNtsHandleImpl innerParNts,
                                      CardView$1 ntsConnector, MetadataRepo ntsManager) {
        this.innerChpIdent = ntsChpIdent;
        this.chpConsumer = chpConsumer;
        this.blNtsHandle = innerParNts;
        this.ntsConnector = ntsConnector;
        this.ntsManager = ntsManager;
    }

    @Override
    public final HashSet getAllUserNoteTypes() {
        // When there is no blNtsHandle, null is returned instead of a set, so callers must allow
        // for a null result.
        if (blNtsHandle != null) {
            return blNtsHandle.getAllUserNoteTypes();
        }
        return null;
    }

    @Override
    public final ChapterNts getChpNts(final TypeNtPath chpTypePath) throws WriteProtectedException {
        // Only the permanent default type goes to mPermNtsHandle. Every other type is answered
        // from paragraph-level notes through ntsConnector.
        if (chpTypePath.chpAndTypeKey.ntType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
            if (mPermNtsHandle != null) {
                return mPermNtsHandle.getChpNts(chpTypePath);
            }
        } else {
            BlNotePath blPath = new BlNotePath(chpTypePath.chpAndTypeKey.ntType);
            blPath.innerChpIdent = innerChpIdent;
            // The key is read fresh from the connector on each call, so a lookup before any key is
            // set falls through to the null return.
            BlKey blKey = (BlKey) ntsConnector.mCardBackground;
            // only answerable once a paragraph key is known
            if (blKey != null) {
                blPath.blKey = blKey;
                AlertDialog$Builder parConnector = (AlertDialog$Builder) ntsConnector.this$0;
                blPath.parentParId = parConnector.mTheme;
                return ((AllNtsHandleImpl) parConnector.P).getChpNts(blPath);
            }
        }
        return null;
    }

    @Override
    public final void onChpNtsChanged(TypeNtPath noteChpPath) {
        // Pure pass-through: BlNtsConnectChain.updatePar relies on this to reach the chapter
        // consumer once for each list type.
        chpConsumer.onChpNtsChanged(noteChpPath);
    }

    @Override
    public final NoteChgResult onEvent(final TypeNtPath notePath, final BlDecodeTarget eventData) {
        UserNoteListType listType = eventData.getType();
        // A null type is first offered to the permanent handle. For NOTE_TYPE_PERMANENT_DEFAULT
        // its result is returned whatever it is. For a null type the result is returned only if
        // wasHandled() is true. Otherwise the event falls through to the paragraph path below,
        // with a null list type.
        if (listType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT || listType == null) {
            NoteChgResult result = mPermNtsHandle.onEvent(notePath, eventData);
            if (listType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT || result.wasHandled()) {
                return result;
            }
            // just continue! (type is inner-chp-perm)
        }
        BlNotePath blPath = new BlNotePath(listType);
        // Unlike getChpNts, this path also carries the event's chpNtPath, and the BlKey is copied
        // without a null check.
        blPath.chpNtPath = notePath.chpNtPath;
        blPath.innerChpIdent = innerChpIdent;
        blPath.blKey = (BlKey) ntsConnector.mCardBackground;
        AlertDialog$Builder parConnector = (AlertDialog$Builder) ntsConnector.this$0;
        blPath.parentParId = parConnector.mTheme;
        return ((AllNtsHandleImpl) parConnector.P).onEvent(blPath, eventData);
    }

    @Override
    public final CompletableFuture requestChpNts(TypeNtPath notePath) {
        throw new IllegalStateException("ToDo");
    }
}
