/*
 * Three asynchronous steps share this class, chosen by classId. Mode 0 takes the chapter pages
 * found for a publication and schedules one sub-task per chapter on the loader behind the target's
 * callback. It returns a future that completes with the publication target once all sub-tasks
 * finish. Mode 1 copies two values from a folder move into a start-screen view model, if that view
 * model still exists. The default mode turns a fetched publication page into a new TaskPubDwnl on
 * the loader, or into a failed future when nothing was fetched.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SubTaskAwareTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.notes.registry.NtsFileHandle$2;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.start.StartFragmentViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class TaskPubDwnl$3 implements SubTaskAwareTask {
    public final int classId;
    public final Object loader;
    public final Object owner;

    public TaskPubDwnl$3(Object owner, int classId,  Object loader) {
        this.classId = classId;
        this.owner = owner;
        this.loader = loader;
    }

    /**
     * The view model is held through a WeakReference, so a pending task does not keep it
     * reachable.
     */
    public TaskPubDwnl$3(StartFragmentViewModel startFragmentViewModel, FolderMoveTask folderMoveTask) {
        this.classId = 1;
        this.loader = new WeakReference<>(startFragmentViewModel);
        this.owner = folderMoveTask;
    }

    @Override // com.selravel.jwhelper.core.worker.tasks.SubTaskAwareTask
    public final CompletableFuture runTask(Object loadedData, Throwable throwable) {
        switch (this.classId) {
            case 0:
                List<WebContentData> list = (List<WebContentData>) loadedData;
                // The page list and the chapter list are matched by index below, so chpList needs
                // at least as many entries as the list.
                PubParsingTarget pubParsingTarget = new PubParsingTarget(((TaskPubDwnl) this.owner).pubIdent, list);
                CompletableFuture<?>[] completableFutureArr = new CompletableFuture[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    final TaskPubDwnl taskPubDwnl = (TaskPubDwnl) this.owner;
                    ChpKeyIdent chpKeyIdent = (ChpKeyIdent) pubParsingTarget.chpList.get(i);
                    WebContentData webContentData = list.get(i);
                    BlDecodeTarget callback = ((BlDecodeTarget) this.loader);
                    CompletableFuture<?> loadOnSubTask;

                    LibraryInfoCacheImpl lib = taskPubDwnl.lib;
                    MetadataRepo repo = lib.storage;
                    StorageCached storageCached = (StorageCached) repo.mTypeface;
                    DecoderWorker tempDecoder = (DecoderWorker) repo.mEmojiCharArray;

                    // The file check decides, per chapter, between a download and a move. Either
                    // way the sub-task's future goes into the same array slot.
                    if (!new File(storageCached.getTextContentPath(chpKeyIdent)).exists()) {
                        ChapterMeta chapterMeta = new ChapterMeta();
                        chapterMeta.printName = webContentData.mPrint;
                        LibraryRootItemIdent bookParent = ZipUtil.getBookParent(taskPubDwnl.pubIdent);
                        String intName = taskPubDwnl.pubIdent.getIntName();
                        String intName2 = bookParent.getIntName();
                        chapterMeta.pubIntName = intName;
                        chapterMeta.bookName = intName2;
                        // Each chapter target gets the publication target's pageInfoDecoder as its
                        // pageConfig. TaskPubDwnl$1 mode 1 later reads page events from that same
                        // decoder.
                        ChapterParsingTarget chapterParsingTarget = new ChapterParsingTarget(chpKeyIdent, chapterMeta, taskPubDwnl.urlDecodeTools, taskPubDwnl.blKeyFactory);
                        chapterParsingTarget.pageConfig = pubParsingTarget.pageInfoDecoder;
                        chapterParsingTarget.mInternalPubLinks = pubParsingTarget.chpList;
                        chapterParsingTarget.mOnParsingResultsListener = taskPubDwnl.mLinkedContentFoundListener;
                        // NtsFileHandle$2 runs after the download on the same chain, and the
                        // chain's final future is kept for the join.
                        loadOnSubTask = ((DetailedLoader) callback.mCallback).addTask(new TaskChpDwnl(webContentData.mUrl, chapterParsingTarget, taskPubDwnl.parser))
                                .thenRun(new NtsFileHandle$2(tempDecoder, lib))
                                .prevTaskFuture;
                    } else {
                        Log.i("TaskPubDwnl", "Chapter " + chpKeyIdent + " is already in temporary cache, no need to download it again, we just move it to permanent location.");
                        loadOnSubTask = ((DetailedLoader) callback.mCallback).addTask(new TaskChpMove(chpKeyIdent, storageCached, tempDecoder, 0)).prevTaskFuture;
                    }
                    completableFutureArr[i] = loadOnSubTask;
                }
                // If any chapter future fails, allOf completes exceptionally, the thenApply is
                // skipped and the exception reaches the next step. On success, the publication
                // target replaces allOf's empty result.
                return CompletableFuture.allOf(completableFutureArr)
                        .thenApply(new TaskPubDwnl$3$1(pubParsingTarget, 0));
            case 1:
                FolderMoveTask folderMoveTask = (FolderMoveTask) this.owner;
                // If the view model has been collected, nothing is updated and null is returned.
                StartFragmentViewModel startFragmentViewModel = (StartFragmentViewModel)((WeakReference)this.loader).get();
                if (startFragmentViewModel != null) {
                    DecoderWorker destination = (DecoderWorker) folderMoveTask.mDestination;
                    // Both destination fields are read as strings: threadPoolExecutor feeds the
                    // change log and futures feeds the hint.
                    startFragmentViewModel.changeLogLiveData.setValue((String) destination.threadPoolExecutor);
                    startFragmentViewModel.hintLiveData.setValue((String) destination.futures);
                }
                return null;
            default:
                WebContentData webContentData = (WebContentData) loadedData;
                CompletableFuture<?> prevTaskFuture;
                if (webContentData != null && throwable == null) {
                    WolLoaderFactory wolLoaderFactory = ((WolLoaderFactory) this.owner);
                    // The new task reuses the factory's library, URL decoding tools and key
                    // factory, and gets a fresh chapter parser.
                    TaskPubDwnl taskPubDwnl = new TaskPubDwnl(
                            webContentData.mUrl,
                            ((PublicationIdentKey) this.loader),
                            (LibraryInfoCacheImpl) wolLoaderFactory.lib, new WolParserChapter(),
                            (MenuHostHelper) wolLoaderFactory.urlDecoderToolbox, (BlKeyFactory) wolLoaderFactory.blKeyFactory);
                    // The listener is assigned before addTask so that the task's chapter targets
                    // can copy it.
                    taskPubDwnl.mLinkedContentFoundListener = (MenuHostHelper) wolLoaderFactory.linkedContentListener;
                    prevTaskFuture = ((AsyncTaskHandler) wolLoaderFactory.loader).addTask(taskPubDwnl)
                            .prevTaskFuture;
                } else {
                    // if the previous task has failed or returned no data (null) we simply break here
                    // as data will not be loadable at all
                    prevTaskFuture = AsyncTask.failedFuture(new WolException());
                }
                return prevTaskFuture;
        }
    }
}
