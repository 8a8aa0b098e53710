/*
 * Watches the book link notes of one chapter. When a note change refers to a book link that its
 * paragraph no longer has, it loads the chapter notes of that note type and hands them to
 * BonusNtUpdater$MissingBonusNtRequester. Changes to the book links themselves are ignored.
 * chpBlHandle and ntsHandle must be set before events arrive, and the requester reads blKeyFactory
 * and blLookup.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$ExceptionLogger;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpBlNtsConsumer;

import java.util.Objects;

public final class BonusNtUpdater implements BlConsumer, ChpBlNtsConsumer {

    public final LibraryInfoCacheImpl lib;
    public final MetadataRepo ntsManager;
    public final BlKeyFactory blKeyFactory;

    public BlFileRegistrations$BlHandleImpl chpBlHandle;
    public AllNtsHandleImpl ntsHandle;
    public MetadataRepo blLookup;
    public ChpKeyIdent chpIdent;

    public BonusNtUpdater(MetadataRepo allUserNotesRegistry, LibraryInfoCacheImpl cache, BlKeyFactory keyFactory) {
        lib = cache;
        ntsManager = allUserNotesRegistry;
        blKeyFactory = keyFactory;
    }

    @Override
    public void onBlChanged(BlContainer event) {
    }

    /**
     * If the book link of the changed note is gone from the paragraph, requests a bonus note for it.
     */
    @Override
    public void onBlNotesChange(BlNotePath event) {
        UserNoteListType tgtType = event.chpAndTypeKey.ntType;
        int parId = event.parentParId;
        BlKey bibleLinkKey = event.blKey;
        Objects.toString(this.chpIdent);
        Objects.toString(bibleLinkKey);
        TypeNtPath desc = new TypeNtPath(tgtType);
        desc.chpNtPath = new ChpNtPath$1(parId, (byte) 0);

        // getBookLinks(false) must not return null here. A paragraph with no link list counts the
        // same as one that lacks the key.
        ListOfBl bookLinks = (ListOfBl) chpBlHandle.getBookLinks(false).getItem((Object) parId, false);
        boolean exists = bookLinks != null && ((NotifyKeyValueListImpl) bookLinks).getValue(bibleLinkKey) != null;

        // When the key is still listed, there is nothing to recreate. Otherwise the first
        // exceptionally runs before the requester, so a failed notes request is logged and its
        // handler's value is passed on. The second exceptionally catches anything the requester
        // throws.
        if (exists) {
            return;
        }
        // book link is now missing
        ntsHandle.requestChpNts(desc)
                .exceptionally(new MainActivityViewModel$ExceptionLogger((byte) 1))
                .thenApply(new BonusNtUpdater$MissingBonusNtRequester(this, parId, bibleLinkKey, desc))
                .exceptionally(new MainActivityViewModel$ExceptionLogger((byte) 2));
    }

}
