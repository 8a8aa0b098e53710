/*
 * Downloads a publication as a chain of steps on the task loader. First a PubDeleteTask runs for
 * the same publication. Then the publication page is fetched, each chapter is downloaded or moved
 * as a sub-task, page events are combined into citations, the publication info is saved and the
 * library is notified on the main thread. Each step receives the previous step's result, so the
 * steps must keep this order.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.tasks.PubDeleteTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.util.concurrent.CompletableFuture;

public final class TaskPubDwnl implements AsyncTask, DescribingTask {
    public final PublicationIdentKey pubIdent;
    public final String url;
    public final LibraryInfoCacheImpl lib;
    public final WolParserChapter parser;
    public final MenuHostHelper urlDecodeTools;
    public final BlKeyFactory blKeyFactory;
    /**
     * The constructor does not set this field. It must be assigned before runTask, because the
     * chapter targets built in TaskPubDwnl$3 copy it.
     */
    public MenuHostHelper mLinkedContentFoundListener;

    public TaskPubDwnl(String pubUrl, PublicationIdentKey pubIdent, LibraryInfoCacheImpl lib, WolParserChapter parser, MenuHostHelper urlDecodeTools, BlKeyFactory blKeyFactory) {
        this.url = pubUrl;
        this.pubIdent = pubIdent;
        this.lib = lib;
        this.parser = parser;
        this.urlDecodeTools = urlDecodeTools;
        this.blKeyFactory = blKeyFactory;
    }

    @Override
    public TaskDesc describeTask() {
        // The progress message shows the publication's internal name.
        return new StringResProgressInfo(R.string.message_listofarticle, pubIdent.getIntName());
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        // The returned prevTaskFuture belongs to the last step, so it completes only after the
        // library notification.
        return  ((DetailedLoader) target.mCallback).addTask(new PubDeleteTask(pubIdent, lib))
                .thenOnWorkerThread(new TaskPubDwnl$4(this, 0)) // parse it and give parsing object to next task
                .thenOnWorkerThread(new TaskPubDwnl$3(this, 0, target)) // apply a start request on all sub chapters
                .thenRun(new TaskPubDwnl$1(this, 1)) // combine the page events to citations
                .thenRun(new SavePubInfoTask(lib.storage, 0))
                .thenOnMainThread(new TaskPubDwnl$1(this, 0)) // notify the library about the updated publication
                .prevTaskFuture;
    }
}
