/*
 * Bridges notes changes for one book-link item at a paragraph to per-chapter note consumers. Each
 * registerNts call builds a BlNtsConnectChain from the parent handle in mBlNtsHandle, binds it to
 * parId and blKey, and stores it keyed by its consumer. onBlNotesChange forwards the changed note
 * type to the handle of each chain stored at that moment, and unregisterNts detaches a chain from
 * its notes manager. mBlNtsHandle must be set before any registration can succeed.
 */
package com.selravel.jwhelper.content.chapter.notes.connector;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpBlNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Communication layer to BlNtsForParConnector
 */
public final class BlItemNtsConnector implements ChpBlNtsConsumer, NtsConnector {

    /**
     * Parent handle assigned from outside; while it is null, registerNts builds no chain.
     */
    public AllNtsHandleImpl mBlNtsHandle;

    /**
     * One chain per consumer: registering the same consumer twice replaces the stored chain, so a
     * later unregisterNts detaches only the newest one.
     */
    public final ConcurrentHashMap<ChpNtsConsumer, BlNtsConnectChain> mConsumer = new ConcurrentHashMap<>();
    public final MetadataRepo mManager;

    public int parId;
    public BlKey blKey;

    public BlItemNtsConnector(int parId, MetadataRepo manager, BlKey blKey) {
        this.blKey = blKey;
        this.parId = parId;
        mManager = manager;
    }

    @Override
    public void onBlNotesChange(BlNotePath blNotePath) {
        // work on copy, so no concurrency exception
        HashSet<BlNtsConnectChain> copy = new HashSet<>(mConsumer.values());
        for (BlNtsConnectChain blNtsConnectChain : copy) {
            // Only the note type of the changed path is passed on, so chapter handles learn which
            // type changed, not which item note.
            TypeNtPath typeNtPath = new TypeNtPath(blNotePath.chpAndTypeKey.ntType);
            blNtsConnectChain.chpHandle.onChpNtsChanged(typeNtPath);
        }
    }

    @Override
    public ChpNtsHandle registerNts(ChpKeyIdent chpKeyIdent, ChpNtsConsumer chpNtsConsumer) {
        Objects.toString(chpNtsConsumer);
        toString();
        if(mBlNtsHandle != null) {
            BlNtsConnectChain chain = new BlNtsConnectChain(chpKeyIdent, chpNtsConsumer, mBlNtsHandle, mManager);
            // The chain is bound to this connector's paragraph and key before it is stored, so the
            // returned handle is already positioned.
            chain.updatePar(parId);
            chain.chpNtsToBlNtsConnector.mCardBackground = this.blKey;
            mConsumer.put(chpNtsConsumer, chain);
            return chain.chpHandle;
        }
        // Reached only with no parent handle connected; nothing is stored in mConsumer.
        LocalDate$ThrowHelper.illegalState("No parent connected");
        return null;
    }

    @Override
    public String toString() {
        return "NtsForBlConnector@" + Integer.toHexString(this.hashCode()) + "{" +
                "}";
    }

    @Override
    public void unregisterNts(ChpKeyIdent chpKeyIdent, ChpNtsConsumer chpNtsConsumer) {
        // Removing first means a repeated unregister for the same consumer finds no chain and does
        // nothing.
        BlNtsConnectChain chain = mConsumer.remove(chpNtsConsumer);
        Objects.toString(chpNtsConsumer);
        if(chain != null) {
            PermNtsSplitterHandle chpHandle = chain.chpHandle;
            ChpKeyIdent innerChpIdent = chpHandle.innerChpIdent;
            Objects.toString(innerChpIdent);
            // Detaches with the handle's own inner ident; the chpKeyIdent argument is not read by
            // this method.
            chpHandle.ntsManager.unregisterChpNtsConsumer(innerChpIdent, chpHandle.permNtsConsumer);
            // Clearing mPermNtsHandle drops the handle's link once its consumer is unregistered.
            chpHandle.mPermNtsHandle = null;
        }
    }
}
