/*
 * Receives book-link note changes and fans each one out to every chain registered in mConsumer.
 * Each chain gets a path that keeps only the changed note type. The chapter part of the key is
 * dropped.
 */
package com.selravel.jwhelper.content.chapter.notes.connector;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpBlNtsConsumer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class NtsForBlConnector implements ChpBlNtsConsumer {

    public final MenuHostHelper mManager;
    public final ConcurrentHashMap<Object, BlNtsConnectChain> mConsumer = new ConcurrentHashMap();
    public int parId;
    public AllNtsHandleImpl mBlNtsHandle;

    public NtsForBlConnector(int parId, MenuHostHelper manager) {
        this.parId = parId;
        mManager = manager;
    }

    @Override
    public void onBlNotesChange(BlNotePath notePath) {
        // Copying the values into a HashSet gives a fixed snapshot, so registrations added or
        // removed during the loop do not affect this pass. It also collapses equal chains stored
        // under several keys into one notification.
        Iterator it = new HashSet(mConsumer.values()).iterator();
        while (it.hasNext()) {
            BlNtsConnectChain child = (BlNtsConnectChain) it.next();
            // A fresh TypeNtPath is built for each chain, so no chain shares a path object with
            // another.
            child.chpHandle.onChpNtsChanged(new TypeNtPath(notePath.chpAndTypeKey.ntType));
        }
    }

    @Override
    public String toString() {
        return "NtsForBlConnector@" + Integer.toHexString(hashCode()) + "{}";
    }
}
