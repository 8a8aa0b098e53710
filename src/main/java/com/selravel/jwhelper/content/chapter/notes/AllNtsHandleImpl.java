/*
 * Serves user notes for one chapter identity: it resolves a notes file handle per chapter-and-type
 * key, applies note change events to the loaded notes, tells block-notes consumers about changes,
 * and queues a delayed save of the changed file. File handles are looked up lazily through the
 * file registry and cached in mFileHandles, so a key is registered as a consumer only on its first
 * lookup per instance. onEvent picks a change action from the event's kind and code, commits it to
 * the writable notes, then notifies and schedules saving. While mFileCache is null, every file
 * handle lookup fails with an IllegalStateException.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.SpanList;
import com.selravel.jwhelper.content.chapter.notes.connector.NtChangeAction;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.content.notes.UserNote$WriteProtectedException;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.content.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.highlight.HlInfoRegistry$1;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.ui.main.events.HlRequest;
import com.selravel.jwhelper.ui.main.events.NoteChgResult;
import com.selravel.jwhelper.ui.main.events.TextRequest;
import com.selravel.jwhelper.ui.menu.MenuEvent;
import com.selravel.jwhelper.wol.TaskPubDwnl$1;
import com.selravel.jwhelper.wol.WolParserLibrary$4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

public final class AllNtsHandleImpl extends FileContentRegistry$FileContentHandle implements ChpNtsHandle, UserNtsManager$NtsHandle {
    /**
     * Cache of notes file handles keyed by ChpIdentNtsTypeKey and filled by getNtsFileHandle;
     * lookups rely on that key's equals and hashCode, which compare chapter, locale, note type and
     * container target.
     */
    public final HashMap mFileHandles = new HashMap<>();
    public NtsFileRegistry mFileCache;
    public BlAdapterCtrl mContentRegistry;
    /**
     * Chapter identity that getChpNts gives to paths lacking one, that onEvent stamps onto every
     * path, and that requestChpNts puts into its request key.
     */
    public final ChpKeyIdent chpIdent;
    public final MenuHostHelper mManager;

    /**
     * onEvent reaches the notes handle it reads and commits through this object's fields,
     * mCardBackground and the map of its this$0.
     */
    public final CardView$1 ntChgCommiter = new CardView$1(this, new LruHashMap(this, 27), 18, false);

    public AllNtsHandleImpl(ChpKeyIdent chpIdent, BlAdapterCtrl contentRegistry, NtsFileRegistry fileRegistry, MenuHostHelper manager) {
        this.chpIdent = chpIdent;
        mManager = manager;
        mContentRegistry = contentRegistry;
        mFileCache = fileRegistry;
    }

    @Override
    public HashSet getAllUserNoteTypes() {
        // Builds a new set from the manager's list, so callers can change the set without touching
        // the list, and duplicate entries collapse.
        return new HashSet<>((ArrayList) mManager.mProviderToLifecycleContainers);
    }

    @Override
    public ChapterNts getChpNts(TypeNtPath chpPath) throws UserNote$WriteProtectedException {
        // Completes a path without a chapter identity with this handle's identity before its key
        // is built, so the lookup matches this chapter.
        if (chpPath.chpAndTypeKey.chpIdent == null) {
            chpPath.setChpIdent$1(chpIdent);
        }
        // Fetches notes with the flag false, whereas onEvent fetches with true before committing a
        // change.
        return getNtsFileHandle(chpPath.getChpAndTypeKey()).getNts(chpPath, false);
    }

    public NtsFileHandle getNtsFileHandle(ChpIdentNtsTypeKey key) {
        if (mFileCache == null) {
            throw new IllegalStateException("This handle is not valid anymore and must not be used anymore! " + this);
        }
        // On a miss the handle is registered with the file registry as consumer and cached, so
        // later calls with an equal key skip registration.
        NtsFileHandle fileHandle = (NtsFileHandle) mFileHandles.get(key);
        if (fileHandle == null) {
            fileHandle = (NtsFileHandle) mFileCache.registerConsumer(key, this);
            mFileHandles.put(key, fileHandle);
        }
        return fileHandle;
    }

    @Override
    public NoteChgResult onEvent(TypeNtPath ntPath, WolParserLibrary$4 event) throws UserNote$WriteProtectedException {
        // Unlike getChpNts, this overwrites the chapter identity even when the path already
        // carries one.
        ntPath.setChpIdent$1(chpIdent);
        // The result carries the path in onReportCallbacks and the affected note in lock.
        FullyDrawnReporter result = new FullyDrawnReporter(3);
        result.onReportCallbacks = ntPath;
        MenuEvent pathAction = ntPath.chpNtPath;

        NtChangeAction handler = null;
        // Code 4 only looks up a note and leaves handler null, so nothing is committed, notified
        // or saved.
        if (event.val$year == 4) {
            // just retrieve note
            if (event instanceof HlRequest && (UserNote) event.val$contentLocale == null) {
                HlRequest hlRequest = (HlRequest) event;
                result.lock = CardView$1.getNote4TextPos(ntPath, pathAction.action, hlRequest.startPos, hlRequest.endPos, (AllNtsHandleImpl) ntChgCommiter.mCardBackground);
            } else {
                result.lock = (UserNote) event.val$contentLocale;
            }
        } else if (event instanceof HlRequest) {
            HlRequest hlRequest = (HlRequest) event;
            UserNote note = (UserNote) hlRequest.val$contentLocale;
            switch (hlRequest.val$year) {
                case 1:
                    // A text highlight counts as new when the chapter item for the path's action
                    // is missing or no longer holds a key for it.
                    boolean createNew = note == null;
                    if (note instanceof UserNoteTextHighlight) {
                        ChapterNts chpNts;
                        try {
                            chpNts = ((AllNtsHandleImpl) ntChgCommiter.mCardBackground).getChpNts(ntPath);
                        } catch (UserNote$WriteProtectedException e) {
                            // A write-protected lookup is only logged; chpNts stays null, so a new
                            // highlight gets created.
                            Debug.printException(e);
                            chpNts = null;
                        }
                        DataContentXmlPrimItem item = chpNts != null ? chpNts.getItem(pathAction.action, false) : null;
                        createNew = item == null || item.getKey(note) == null;
                    }
                    if (createNew) {
                        // Create new highlight ! (when no note specified or removed already)
                        UserNoteTextHighlight highlight = new UserNoteTextHighlight(hlRequest.style);
                        // Ensures a span list exists before the request's start and end positions
                        // are added as one span.
                        if (highlight.mSpanList == null) {
                            highlight.mSpanList = new SpanList();
                        }
                        // Builds a code 1 event around the new highlight with the request's target
                        // type, and gives it to MetadataRepo together with the note and type.
                        highlight.mSpanList.addSpan(hlRequest.startPos, hlRequest.endPos);
                        note = highlight;
                        WolParserLibrary$4 createEvent = new WolParserLibrary$4(1, note);
                        createEvent.val$target = (UserNoteListType) hlRequest.val$target;
                        MetadataRepo repo = new MetadataRepo(pathAction, createEvent);
                        repo.mRootNode = note;
                        repo.mTypeface = (UserNoteListType) hlRequest.val$target;
                        handler = repo;
                    } else {
                        // An existing note is changed by a MenuHostHelper built from the request
                        // itself.
                        handler = new MenuHostHelper(pathAction, hlRequest);
                    }
                    break;
                // Codes 2 and 3 act on the note found at the request's text range; with no note
                // there, handler stays null and nothing is committed.
                case 2:
                case 3:
                    note = CardView$1.getNote4TextPos(ntPath, pathAction.action, hlRequest.startPos, hlRequest.endPos, (AllNtsHandleImpl) ntChgCommiter.mCardBackground);
                    // The request's target is replaced by the path's note type before any handler
                    // sees it.
                    hlRequest.val$target = ntPath.chpAndTypeKey.ntType;
                    if (note != null) {
                        handler = new MenuHostHelper(pathAction, hlRequest);
                        ((MenuHostHelper) handler).mProviderToLifecycleContainers = note;
                    }
                    break;
                default:
                    break;
            }
            // Reports the created, found or given note; for codes 2 and 3 it may be null.
            result.lock = note;
        } else if (event instanceof TextRequest) {
            TextRequest textrequest = (TextRequest) event;
            handler = new CardView$1(pathAction, (WolParserLibrary$4) textrequest, 19, false);
            result.lock = (UserNote) textrequest.val$contentLocale;
        } else {
            // Remaining events carry their note and target type directly, and MetadataRepo gets
            // both.
            UserNote note = (UserNote) event.val$contentLocale;
            MetadataRepo repo = new MetadataRepo(pathAction, event);
            repo.mRootNode = note;
            repo.mTypeface = (UserNoteListType) event.val$target;
            result.lock = note;
            handler = repo;
        }

        if (handler != null) {
            // A path without a note type is rejected before anything changes, since the file key
            // needs it.
            if (ntPath.chpAndTypeKey.ntType == null) {
                throw new IllegalStateException("NoteType missing!");
            }
            AllNtsHandleImpl ntsHandle = (AllNtsHandleImpl) ((LruHashMap) ntChgCommiter.this$0).map;
            // Fetches notes with the flag true and lets the handler apply the change and fill in
            // the result.
            handler.commit(ntsHandle.getNtsFileHandle(ntPath.getChpAndTypeKey()).getNts(ntPath, true), result);

            // Only block paths notify: registered consumers that implement ChpBlNtsConsumer get
            // the paragraph id, block key and note type.
            if (ntPath instanceof BlNotePath) {
                BlNotePath blPath = (BlNotePath) ntPath;
                ChpIdentNtsTypeKey typeKey = blPath.getChpAndTypeKey();
                BlAdapterCtrl contentRegistry = ntsHandle.mContentRegistry;
                List registeredConsumers;
                if (contentRegistry != null) {
                    // The consumer list is read while holding blPosCtrl's lock and copied to an
                    // array, so the loop runs on a snapshot.
                    synchronized (contentRegistry.blPosCtrl) {
                        registeredConsumers = ntsHandle.mContentRegistry.getRegisteredConsumerForHandle(ntsHandle);
                    }
                } else {
                    // Without a content registry there are no consumers to notify.
                    registeredConsumers = Collections.EMPTY_LIST;
                }
                UserNtsManager$NtsConsumer[] consumers = (UserNtsManager$NtsConsumer[]) registeredConsumers.toArray(new UserNtsManager$NtsConsumer[0]);
                for (UserNtsManager$NtsConsumer consumer : consumers) {
                    if (consumer instanceof ChpBlNtsConsumer) {
                        ((ChpBlNtsConsumer) consumer).onBlNotesChange(blPath.parentParId, blPath.blKey, typeKey.ntType);
                    }
                }
            }

            // queue saving of the changed notes file, processing starts delayed when queue was empty
            ChpIdentNtsTypeKey saveKey = ntPath.getChpAndTypeKey();
            AppCompatDrawableManager$1 ntsSaver = ntsHandle.mFileCache.ntsSaver;
            SaveNtsFileTask task = new SaveNtsFileTask(saveKey);
            LinkedBlockingQueue queue = (LinkedBlockingQueue) ntsSaver.TINT_COLOR_CONTROL_NORMAL;
            // Adds nothing when the queue already holds an equal task, so how repeated changes to
            // one file are merged depends on SaveNtsFileTask equality.
            if (!queue.contains(task)) {
                // The task registers itself as consumer for the key and keeps the handle it gets.
                task.handle = (NtsFileHandle) ((NtsFileRegistry) ntsSaver.COLORFILTER_COLOR_CONTROL_ACTIVATED)
                        .registerConsumer(saveKey, task, null);
                task.addOnFinishedListener((HlInfoRegistry$1) ntsSaver.TINT_CHECKABLE_BUTTON_LIST);
                // Only the task that finds the queue empty posts the delayed run 15000 ms later;
                // for example, changes to three files within those 15 s queue three tasks but post
                // a single run.
                boolean wasEmpty = queue.isEmpty();
                queue.add(task);
                if (wasEmpty) {
                    UserMessageView messageView = (UserMessageView) ntsSaver.COLORFILTER_TINT_COLOR_CONTROL_NORMAL;
                    messageView.mToastHandler.postDelayed(new Fragment$$ExternalSyntheticLambda0(ntsSaver, 8), 15000L);
                }
            }
        }
        return result;
    }

    @Override
    public CompletableFuture requestChpNts(UserNoteListType type) {
        // A new key has no chapter identity yet; the check guards the step that sets this handle's
        // identity.
        ChpIdentNtsTypeKey requestKey = new ChpIdentNtsTypeKey(type, ChpIdentNtsTypeKey.CHP_CONTAINER);
        if (requestKey.chpIdent != null) {
            throw new IllegalStateException("ChpKey must not be changed!");
        }
        requestKey.chpIdent = chpIdent;
        // The key stays incomplete if this handle was built without a chapter identity or type is
        // null.
        if (requestKey.chpIdent == null || requestKey.ntType == null) {
            throw new IllegalStateException("Incomplete key! " + requestKey);
        }
        // Requests the file content named "nts" and maps it with TaskPubDwnl$1(1); the future
        // completes once that content is available.
        return getNtsFileHandle(requestKey).getFile().requestContent("nts").thenApply(new TaskPubDwnl$1(1));
    }

    @Override
    public String toString() {
        // The identity hash in hex tells handles apart in logs, such as the message of the
        // invalid-handle exception.
        return "NtsConsumerHndl@"+Integer.toHexString(hashCode());
    }
}
