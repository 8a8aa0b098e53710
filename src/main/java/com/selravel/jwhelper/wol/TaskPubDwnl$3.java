/*
 * Runs one of three steps of the publication download chain, chosen by kind. Kind 0 turns the list
 * of chapter entries into one task per chapter. A chapter already in the temporary cache is moved
 * to the permanent cache, and any other chapter is downloaded and then saved. It returns a future
 * that yields the shared PubParsingTarget once all of these finish. Kind 1 copies a folder move's
 * destination text into a view model, and any other kind starts a new TaskPubDwnl from loaded
 * publication data.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SubTaskAwareTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.start.StartFragmentViewModel;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class TaskPubDwnl$3 implements SubTaskAwareTask {
    public final byte kind;
    public final Object captured;
    public final Object owner;

    /**
     * The view model is held only through a WeakReference, so this task does not keep it alive
     * after the screen is gone.
     */
    public TaskPubDwnl$3(StartFragmentViewModel model, FolderMoveTask task) {
        this.kind = 1;
        this.captured = new WeakReference<>(model);
        this.owner = task;
    }

    public TaskPubDwnl$3(Object owner, Object captured, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.captured = captured;
    }

    @Override
    public final CompletableFuture runTask(Object previousResult, Throwable e) {
        switch (kind) {
            case 0: {
                TaskPubDwnl dwnl = (TaskPubDwnl) owner;
                BlDecodeTarget mainTaskTarget = (BlDecodeTarget) captured;
                List loadedItemList = (List) previousResult;
                // One PubParsingTarget is shared by every chapter task, so their page events all
                // end up in the same pageInfoDecoder.
                PubParsingTarget resultData = new PubParsingTarget(dwnl.pubIdent, loadedItemList);
                // Slot i holds the future of chapter i; this relies on resultData.chpList having
                // at least as many entries as loadedItemList, in the same order.
                CompletableFuture[] futures = new CompletableFuture[loadedItemList.size()];
                // load all chapters
                for (int i = 0; i < loadedItemList.size(); i++) {
                    ChpKeyIdent chp = (ChpKeyIdent) resultData.chpList.get(i);
                    WebContentData loadedItem = (WebContentData) loadedItemList.get(i);

                    MetadataRepo storage = dwnl.lib.storage;
                    HlPreview tempCache = (StorageCached) storage.mTypeface;
                    HlPreview permanentCache = (HlPreview) storage.mEmojiCharArray;
                    File targetFile = new File(tempCache.getTextContentPath(chp));
                    // A chapter found in the temporary cache is moved to the permanent cache
                    // instead of being downloaded again.
                    if (targetFile.exists()) {
                        Log.i("TaskPubDwnl", "Chapter " + chp + " is already in temporary cache, no need to download it again, we just move it to permanent location.");
                        TaskChpMove moveTask = new TaskChpMove(chp, tempCache, permanentCache);
                        futures[i] = ((DetailedLoader) mainTaskTarget.mCallback).addTask(moveTask).prevTaskFuture;
                    } else {
                        ChapterMeta chpMeta = new ChapterMeta();
                        chpMeta.printName = loadedItem.mPrint;
                        LibraryRootItemIdent book = ConfigUtils.getBookParent(dwnl.pubIdent);
                        chpMeta.pubIntName = dwnl.pubIdent.getIntName();
                        chpMeta.bookName = book.getIntName();

                        ChapterParsingTarget dwnlTarget = new ChapterParsingTarget(chp, chpMeta, dwnl.urlDecodeTools, dwnl.blKeyFactory);
                        // The chapter parser writes into the shared page decoder and link list,
                        // which TaskPubDwnl$1 reads once all chapters are done.
                        dwnlTarget.pageConfig = resultData.pageInfoDecoder;
                        dwnlTarget.mInternalPubLinks = resultData.chpList;
                        dwnlTarget.mOnParsingResultsListener = dwnl.mLinkedContentFoundListener;

                        // load current chapter
                        TaskChpDwnl newDwnlTask = new TaskChpDwnl(loadedItem.mUrl, dwnlTarget, dwnl.parser);
                        DetailedLoader$TaskFutureImpl dwnlFuture = ((DetailedLoader) mainTaskTarget.mCallback).addTask(newDwnlTask);

                        ChapterParsingResultSavingTask saveTask = new ChapterParsingResultSavingTask(permanentCache, dwnl.lib, dwnl.env);
                        saveTask.chpIdent = chp;
                        // Saving is chained after the download, so a chapter's slot completes only
                        // when it is stored.
                        futures[i] = dwnlFuture.thenRun(saveTask).prevTaskFuture;
                    }
                }
                // Waits for every chapter; with an empty list, allOf completes at once. The
                // function of kind 0 then replaces allOf's empty value with resultData.
                return CompletableFuture.allOf(futures).thenApply(new TaskPubDwnl$3$1(resultData, (byte) 0));
            }
            case 1: {
                FolderMoveTask task = (FolderMoveTask) owner;
                // Null when the view model was already collected; then nothing is updated but the
                // future still completes.
                StartFragmentViewModel model = (StartFragmentViewModel) ((WeakReference) captured).get();
                if (model != null) {
                    HlPreview destination = (HlPreview) task.mDestination;
                    model.changeLogLiveData.setValue((String) destination.removeSpan);
                    model.hintLiveData.setValue((String) destination.viewWithPreviewHl);
                }
                return CompletableFuture.completedFuture(null);
            }
            default: {
                WebContentData data = (WebContentData) previousResult;
                // Requires both loaded data and no earlier error; otherwise the chain fails with a
                // WolException.
                if (data != null && e == null) {
                    PrimeToolsImpl tools = (PrimeToolsImpl) owner;
                    TaskPubDwnl pubTask = new TaskPubDwnl(data.mUrl, (PublicationIdentKey) captured, (LibraryInfoCacheImpl) tools.lib,
                            new WolParserChapter(), (MenuHostHelper) tools.ntsManager,
                            (BlKeyFactory) tools.blKeyFactory, (CardView$1) tools.appEnvInfo);
                    // The listener is set before the task is queued, so the chapter targets can
                    // read it when the task runs.
                    pubTask.mLinkedContentFoundListener = (MenuHostHelper) tools.messageLiveData;
                    // The returned future is the new download's own future, so callers wait for
                    // the whole publication.
                    return ((DetailedLoader) tools.mAsyncTaskHandler).addTask(pubTask).prevTaskFuture;
                }
                else {
                    // no publication data loaded or other exception
                    return AsyncTask.failedFuture(new WolException());
                }
            }
        }
    }
}
