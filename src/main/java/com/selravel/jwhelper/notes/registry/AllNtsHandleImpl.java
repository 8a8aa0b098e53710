/*
 * Serves the notes of one chapter. It resolves a notes file per chapter-and-type key and caches
 * one file content handle per key. onEvent either answers a lookup (request code 4) or turns the
 * request into an action. It wraps that action in a change, commits it through submit, and then
 * notifies the consumers registered for the listener's chapter. submit writes to the writable
 * notes and queues one delayed save per file. Every file lookup requires mFileCache to be
 * non-null.
 */
package com.selravel.jwhelper.notes.registry;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment$$ExternalSyntheticLambda1;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.actions.NtChangeAction;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.notes.events.BonusNoteRequest;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.search.index.IndexTaskManager$2;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public final class AllNtsHandleImpl extends FileContentRegistry$FileContentHandle implements ChpNtsHandle, NtsHandle {
    /**
     * File content handles keyed by ChpIdentNtsTypeKey. getNtsFileHandle adds entries on first
     * use, and nothing here removes them.
     */
    public final HashMap mFileHandles = new HashMap();
    /**
     * While null, getNtsFileHandle treats this handle as no longer usable and calls illegalState.
     */
    public NtsFileRegistry mFileCache;
    public final MetadataRepo mManager;
    /**
     * Must be set before onEvent runs. Its mCardBackground supplies the notes handle that is
     * queried and submitted to, and its this$0 supplies the HlPreview used for messages and
     * notifications.
     */
    public CardView$1 noteEventListener;
    /**
     * Chapter identity stamped onto incoming paths; setChpIdent rejects a path that already names
     * a different chapter.
     */
    public final ChpKeyIdent chpIdent;

    public AllNtsHandleImpl(ChpKeyIdent chpIdent, NtsFileRegistry fileCache, MetadataRepo manager) {
        this.chpIdent = chpIdent;
        this.mManager = manager;
        this.mFileCache = fileCache;
    }

    @Override
    public HashSet<UserNoteListType> getAllUserNoteTypes() {
        // mManager.mTypeface must hold an ArrayList of types, and it is copied into a new set on
        // every call.
        return new HashSet<>((ArrayList<UserNoteListType>) this.mManager.mTypeface);
    }

    @Override
    public ChapterNts getChpNts(TypeNtPath noteId) throws WriteProtectedException {
        if (noteId.chpAndTypeKey.chpIdent == null) {
            noteId.setChpIdent(this.chpIdent);
        }
        NtsFileContentHandle provider = getNtsFileHandle(noteId.getChpAndTypeKey());
        return provider.getNts(noteId, false);
    }

    /**
     * Registers this object as consumer of the file for the key only on the first request. Later
     * calls with an equal key reuse the cached handle, so map lookup relies on the key's equals
     * and hashCode.
     */
    public final NtsFileContentHandle getNtsFileHandle(ChpIdentNtsTypeKey fileKey) {
        if (this.mFileCache == null) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(this, "This handle is not valid anymore and must not be used anymore! ");
            return null;
        }
        NtsFileContentHandle handle = (NtsFileContentHandle) this.mFileHandles.get(fileKey);
        if (handle == null) {
            NtsFileContentHandle newHandle = (NtsFileContentHandle) this.mFileCache.registerConsumer(fileKey, this);
            this.mFileHandles.put(fileKey, newHandle);
            return newHandle;
        }
        return handle;
    }

    @Override
    public NoteChgResult onEvent(TypeNtPath noteId, BlDecodeTarget event) {
        // Stamping the ident first makes a path for another chapter fail in setChpIdent before any
        // lookup.
        noteId.setChpIdent(this.chpIdent);
        CardView$1 listener = this.noteEventListener;
        // This may be a different handle from this one. Most lookups and the final submit go
        // through it, not through this object's own file cache.
        AllNtsHandleImpl nts = (AllNtsHandleImpl) listener.mCardBackground;
        DiskLruCache$Editor editor = new DiskLruCache$Editor((byte) 2);
        editor.this$0 = noteId;
        ChpNtPath$1 noteIdTyped = noteId.chpNtPath;
        // Code 4 only queries: nothing is committed, saved or notified, and the editor just
        // reports what was found.
        if (event.parId == 4) {
            // Non-highlight requests, and highlights with an explicit reference, are looked up by
            // id. Only a highlight without a reference falls through to the text-range search
            // below.
            if (!(event instanceof HlRequest) || event.refBlKey != null) {
                NtInfo noteIdInfo = (NtInfo) event.refBlKey;
                editor.written = noteIdInfo;
                if (noteIdInfo != null) {
                    ParagraphNtsContainer parNts = CardView$1.getParNts(noteId, noteIdTyped.parId, nts);
                    if (parNts == null) {
                        return editor;
                    }
                    // Assumes every reference reaching here is an NtInfoImpl.
                    NtInfoImpl nti = (NtInfoImpl) noteIdInfo;
                    UserNote note = (UserNote) parNts.getValue(nti.id);
                    editor.entry = note;
                    return editor;
                }
                return editor;
            }
            HlRequest hlRequest = (HlRequest) event;
            int parId = noteIdTyped.parId;
            int startPos = hlRequest.startPos;
            int endPos = hlRequest.endPos;
            UserNote note = null;
            // With parId -1 the search is skipped and the entry stays null.
            if (parId != -1) {
                // search all note types for a highlight covering the text range
                for (UserNoteListType type : nts.getAllUserNoteTypes()) {
                    // For BlNotePath paths the permanent default type is skipped (typedId is
                    // null); other paths get one copy per type. The copies have their own keys, so
                    // probing leaves noteId unchanged until a match.
                    TypeNtPath typedId = noteId instanceof BlNotePath ? type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT ? null : ((BlNotePath) noteId).copyFor(type) : noteId.copyFor(type);
                    if (typedId != null) {
                        ParagraphNtsContainer typedParNts = CardView$1.getParNts(typedId, parId, nts);
                        if (typedParNts != null) {
                            int foundId = typedParNts.findNoteIdForTextPosition(startPos, endPos);
                            if (foundId != -1) {
                                note = (UserNote) typedParNts.getValue(foundId);
                                // The first match fixes the path's type; a path already typed
                                // differently triggers illegalState. Types come in HashSet order,
                                // so when highlights of several types overlap the range, which one
                                // wins is not fixed.
                                noteId.setNtType(type);
                                break;
                            }
                        }
                    }
                }
            }
            editor.entry = note;
            // The reference is computed separately through getNoteInfoForTextPos, whether or not
            // parId was -1.
            editor.written = CardView$1.getNoteInfoForTextPos(noteId, noteIdTyped.parId, hlRequest.startPos, hlRequest.endPos, (AllNtsHandleImpl) listener.mCardBackground);
            return editor;
        }
        // A null action means nothing to do: no commit, save or notification, and the editor is
        // returned with only its path set.
        Object action;
        if (event instanceof HlRequest) {
            HlRequest hlRequest = (HlRequest) event;
            int requestType = hlRequest.parId;
            // Code 1 with a reference to a note that exists in the paragraph becomes a code 29
            // change of that note. Otherwise a new highlight with the single span startPos..endPos
            // is built.
            if (requestType == 1) {
                NtInfo ntInfo = (NtInfo) hlRequest.refBlKey;
                NotifyKeyValueListImpl allParNotes;
                if (ntInfo != null
                        && (allParNotes = CardView$1.getParNts(noteId, noteIdTyped.parId, nts)) != null
                        && allParNotes.getValue(((NtInfoImpl) ntInfo).id) != null) {
                    action = new CardView$1(noteIdTyped, hlRequest, (byte) 29, false);
                } else {
                    UserNoteTextHighlight newHl = new UserNoteTextHighlight(hlRequest.style);
                    int startPos = hlRequest.startPos;
                    int endPos = hlRequest.endPos;
                    SpanList spanList = newHl.mSpanList;
                    if (spanList == null) {
                        spanList = new SpanList();
                        newHl.mSpanList = spanList;
                    }
                    spanList.addSpan(startPos, endPos);
                    // The new highlight travels in a code 12 MetadataRepo together with a code 1
                    // target, and both the target and the repo get the request's type.
                    BlDecodeTarget target = new BlDecodeTarget((NtInfo) hlRequest.refBlKey, 1);
                    target.tgtChp = hlRequest.getType();
                    MetadataRepo newHlAction = new MetadataRepo(noteIdTyped, target, (byte) 12);
                    UserNoteListType hlNtType = hlRequest.getType();
                    newHlAction.mRootNode = newHl;
                    newHlAction.mTypeface = hlNtType;
                    action = newHlAction;
                }
            } else {
                // Codes 2 and 3 need an existing highlight at the text range. Its reference is
                // written back into the request and its type onto the path before wrapping; any
                // other code, or no highlight, gives no action.
                NtInfoImpl noteInfo;
                if ((requestType == 2 || requestType == 3)
                        && (noteInfo = CardView$1.getNoteInfoForTextPos(noteId, noteIdTyped.parId, hlRequest.startPos, hlRequest.endPos, nts)) != null) {
                    hlRequest.refBlKey = noteInfo;
                    noteId.setNtType(noteInfo.ntType);
                    action = new CardView$1(noteIdTyped, hlRequest, (byte) 29, false);
                } else {
                    action = null;
                }
            }
        } else if (event instanceof TextRequest) {
            TextRequest textRequest = (TextRequest) event;
            action = new HlPreview(noteIdTyped, textRequest, (byte) 1);
        } else if (event instanceof BonusNoteRequest) {
            BonusNoteRequest bonusRequest = (BonusNoteRequest) event;
            int bonusType = bonusRequest.parId;
            // Code 1 adds a bonus note linking to the whole chapter of the request's book link.
            // Code 3 passes the request on without a note. Any other code calls illegalState and
            // returns null.
            if (bonusType == 1) {
                BookLink chapterLink = StubCreator.createBookLinkToWholeChapter(bonusRequest.bl);
                Objects.toString(chapterLink);
                UserNoteBonusBl newBl = new UserNoteBonusBl();
                newBl.mBookLink = chapterLink;
                MetadataRepo newBonusAction = new MetadataRepo(noteIdTyped, bonusRequest, (byte) 12);
                UserNoteListType bonusNtType = bonusRequest.getType();
                newBonusAction.mRootNode = newBl;
                newBonusAction.mTypeface = bonusNtType;
                action = newBonusAction;
            } else if (bonusType != 3) {
                LocalDate$ThrowHelper.illegalState("Not implemented for ".concat(DataSource$IntEnumAndStringHelpers.enumValueText(bonusType)));
                return null;
            } else {
                action = new MetadataRepo(noteIdTyped, bonusRequest, (byte) 12);
            }
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(event, "Not implemented ");
            return null;
        }
        if (action != null) {
            // By now the type must come from the caller or from setNtType in the branches above.
            UserNoteListType noteType = noteId.chpAndTypeKey.ntType;
            if (noteType == null) {
                if (noteType == null) {
                    LocalDate$ThrowHelper.illegalState("NoteType missing!");
                    return null;
                }
                noteId.setNtType(noteType);
            }
            // submit reads the path back from mCardBackground and the action from this$0 of this
            // code 28 change.
            CardView$1 change = new CardView$1(noteId, action, (byte) 28, false);
            // On write protection, shows "label_writeprotected" when an app callback exists and
            // otherwise logs the exception. Notification below still runs after a failed commit.
            try {
                nts.submit(change, editor);
            } catch (WriteProtectedException e) {
                HlPreview ownerInfo = (HlPreview) listener.this$0;
                if (ownerInfo != null) {
                    ContentViewModelFactory appCallback = (ContentViewModelFactory) ((MetadataRepo) ((ContMainView$3) ownerInfo.viewWithPreviewHl).target).mTypeface;
                    if (appCallback != null) {
                        PrimeToolsImpl primeToolsImpl = appCallback.tools;
                        JWHelperApplication.getContext();
                        primeToolsImpl.showMessage("label_writeprotected");
                    } else {
                        Log.e("NtsFileConsumerReg", "Exception during notes processing", e);
                    }
                }
            }
            // For BlNotePath paths, ChpBlNtsConsumer instances get onBlNotesChange and are skipped
            // in the second pass. Other ChpNtsConsumer instances get onChpNtsChanged, so each
            // consumer receives at most one callback.
            HlPreview ownerInfo = (HlPreview) listener.this$0;
            if (ownerInfo != null) {
                MetadataRepo repo = (MetadataRepo) ((ContMainView$3) ownerInfo.viewWithPreviewHl).target;
                UniqueChpKey chp = (UniqueChpKey) ownerInfo.removeSpan;
                boolean isBlNote = noteId instanceof BlNotePath;
                if (isBlNote) {
                    BlNotePath path = (BlNotePath) noteId;
                    for (NtsConsumer consumer : (List<NtsConsumer>) ((ConsumerRegistration) repo.mEmojiCharArray).getRegisteredConsumer(chp)) {
                        if (consumer instanceof ChpBlNtsConsumer) {
                            ((ChpBlNtsConsumer) consumer).onBlNotesChange(path);
                        }
                    }
                }
                for (NtsConsumer consumer : (List<NtsConsumer>) ((ConsumerRegistration) repo.mEmojiCharArray).getRegisteredConsumer(chp)) {
                    if (!isBlNote || !(consumer instanceof ChpBlNtsConsumer)) {
                        if (consumer instanceof ChpNtsConsumer) {
                            ((ChpNtsConsumer) consumer).onChpNtsChanged(noteId);
                        }
                    }
                }
            }
        }
        return editor;
    }

    /**
     * Commits into the writable notes, then queues a save. A WriteProtectedException propagates
     * before anything is queued.
     */
    public final void submit(CardView$1 change, DiskLruCache$Editor editor) throws WriteProtectedException {
        TypeNtPath path = (TypeNtPath) change.mCardBackground;
        NtsFileContentHandle provider = getNtsFileHandle(path.getChpAndTypeKey());
        ChapterNts nts = provider.getNts(path, true);
        ((NtChangeAction) change.this$0).commit(nts, editor);
        ChpIdentNtsTypeKey key = path.getChpAndTypeKey();
        ConverterManager ntsSaver = this.mFileCache.ntsSaver;
        SaveNtsFileTask task = new SaveNtsFileTask(key);
        LinkedBlockingQueue saveQueue = (LinkedBlockingQueue) ntsSaver.iPartialConverters;
        // queue each file once; the first queued task schedules the delayed save
        if (!saveQueue.contains(task)) {
            // Only a task that actually gets queued registers its own file handle consumer.
            task.handle = (NtsFileContentHandle) ((NtsFileRegistry) ntsSaver.iDurationConverters).registerConsumer(key, task);
            boolean wasEmpty = saveQueue.isEmpty();
            saveQueue.add(task);
            // Only the change from an empty to a non-empty queue posts the save runnable, 15000 ms
            // later. Files changed within that window share one post.
            if (wasEmpty) {
                Objects.toString(key);
                UserMessageView messageView = (UserMessageView) ntsSaver.iInstantConverters;
                Fragment$$ExternalSyntheticLambda1 saveRunnable = new Fragment$$ExternalSyntheticLambda1(ntsSaver, (byte) 9);
                messageView.mToastHandler.postDelayed(saveRunnable, 15000L);
            }
        }
    }

    @Override
    public CompletableFuture requestChpNts(TypeNtPath noteId) {
        noteId.setChpIdent(this.chpIdent);
        NtsFileContentHandle ntsHandle = getNtsFileHandle(noteId.getChpAndTypeKey());
        return ntsHandle.getFile().requestContent("nts").thenApply(new IndexTaskManager$2((byte) 4));
    }

    @Override
    public final String toString() {
        return "NtsConsumerHndl@" + Integer.toHexString(hashCode());
    }
}
