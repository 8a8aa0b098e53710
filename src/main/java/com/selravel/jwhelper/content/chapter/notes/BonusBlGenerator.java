/*
 * Rebuilds the bonus book link list for one paragraph whenever book links or book link notes
 * change, since both listener methods just call generateBonusBlList. That method starts one
 * asynchronous chain per user note type, skipping the permanent default type, and each chain feeds
 * its result into a fresh BonusBlList. CompletableFuture.allOf waits for all the chains before a
 * last step hands the list on. parId and ntsHandle must be set before a change arrives, and
 * blHandle may be set; ntsHandle is used without a null check.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.container.BonusBlList;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl$ParBlNtsLookup;
import com.selravel.jwhelper.notes.registry.ChpBlNtsConsumer;
import com.selravel.jwhelper.search.index.IndexTaskManager$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.search.index.IndexTaskManager$2;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel$BlOwnerToken;
import com.selravel.jwhelper.wol.TaskPubDwnl$3$1;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import org.acra.sender.SendingConductor$$ExternalSyntheticLambda0;

/**
 * Generates the bonus book link list of a paragraph from the notes of all user note types.
 */
public final class BonusBlGenerator implements ChpBlNtsConsumer, BlConsumer {

    public final LibraryInfoCacheImpl lib;
    public final MetadataRepo ntsManager;
    public MetadataRepo orderedBlItemList;
    public final LruHashMap blForBonusNotePlugin;


    public BlFileRegistrations$BlHandleImpl blHandle;
    public AllNtsHandleImpl ntsHandle;
    /**
     * Stays -1 until a caller assigns the paragraph to work on.
     */
    public int parId = -1;
    public ChpKeyIdent chpIdent;
    public final ContSecViewModel$BlOwnerToken ntsOwnerToken = new ContSecViewModel$BlOwnerToken((byte) 1);

    public BonusBlGenerator(MetadataRepo allUserNotesRegistry, LibraryInfoCacheImpl cache, BlKeyFactory keyFactory) {
        lib = cache;
        ntsManager = allUserNotesRegistry;
        blForBonusNotePlugin = new LruHashMap(keyFactory, (byte) 23);
    }

    public void generateBonusBlList() {
        // A new list is made on each run, so results of an earlier run never mix into this one.
        BonusBlList bonusBlList = new BonusBlList();
        NotifyKeyValueListImpl blList;
        // Without a book link handle, blList and therefore parsLinks stay null, and only the
        // per-type note chains below run.
        if (blHandle != null) {
            blList = blHandle.getBookLinks(false);
        } else {
            blList = null;
        }

        ArrayList<CompletableFuture<Void>> updateTasks = new ArrayList<>();
        ListOfBl parsLinks = null;
        if (blList != null) {
            parsLinks = (ListOfBl) blList.getValue(parId);
        }
        for (UserNoteListType type : ntsHandle.getAllUserNoteTypes()) {
            if (type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                continue;
            }
            TypeNtPath chpTypePath = new TypeNtPath(type);

            // The exceptionally step comes before thenAccept. When the notes request or the
            // thenApply step fails, the handler's return value reaches the accept step in place of
            // the failure.
            updateTasks.add(ntsHandle.requestChpNts(chpTypePath)
                    .thenApply(new TaskPubDwnl$3$1(this, (byte) 1))
                    .exceptionally(new IndexTaskManager$2((byte) 1))
                    .thenAccept(new IndexTaskManager$$ExternalSyntheticLambda0(this, bonusBlList, (byte) 1))
            );

            // Only a paragraph that has book links of its own gets the extra notes-file lookup for
            // each type.
            if (parsLinks != null) {
                // bonus note book links of this paragraph from the notes file
                BlNotePath blNotePath = new BlNotePath(type);
                blNotePath.setChpIdent(ntsHandle.chpIdent);
                // If this chain fails, it still completes normally, so allOf completes and the
                // final step runs without the links of this note type.
                updateTasks.add(ntsHandle.getNtsFileHandle(blNotePath.getChpAndTypeKey()).getFile().requestContent("nts")
                        .thenApply(new AllNtsHandleImpl$ParBlNtsLookup(parId))
                        .thenAccept(new IndexTaskManager$$ExternalSyntheticLambda0(this, parsLinks, bonusBlList))
                        .exceptionally(e -> null)
                );
            }
        }
        // allOf completes once every chain has completed. With no note types besides the default,
        // the array is empty, allOf is already complete, and the final step runs at once on an
        // empty list.
        CompletableFuture.allOf(updateTasks.toArray(new CompletableFuture[0]))
                .thenRun(new SendingConductor$$ExternalSyntheticLambda0(this, bonusBlList, (byte) 3));
    }

    @Override
    public void onBlChanged(BlContainer event) {
        generateBonusBlList();
    }

    @Override
    public void onBlNotesChange(BlNotePath path) {
        generateBonusBlList();
    }
}
