/*
 * Downloads a whole publication as one queued task that describes itself by the publication's name
 * for progress display. runTask chains the steps in a fixed order. First it deletes the existing
 * copy, then reads the chapter entries on a worker thread and downloads or moves each chapter.
 * After that it builds the citation ranges, saves the publication info, and finally notifies the
 * library on the main thread. The fields are shared inputs that these steps read from this object.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.CardView$1;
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
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.util.concurrent.CompletableFuture;

public final class TaskPubDwnl implements AsyncTask, DescribingTask {
    public final LibraryInfoCacheImpl lib;
    public final PublicationIdentKey pubIdent;
    public final String url;
    public final BlKeyFactory blKeyFactory;
    public final WolParserChapter parser;
    public final CardView$1 env;
    /**
     * Not final; the creator sets it after construction and before the task runs, and chapter
     * parsing targets receive it.
     */
    public MenuHostHelper mLinkedContentFoundListener;
    public final MenuHostHelper urlDecodeTools;

    public TaskPubDwnl(String url, PublicationIdentKey pubIdent, LibraryInfoCacheImpl lib, WolParserChapter parser, MenuHostHelper urlDecodeTools, BlKeyFactory blKeyFactory, CardView$1 env) {
        this.url = url;
        this.pubIdent = pubIdent;
        this.lib = lib;
        this.parser = parser;
        this.urlDecodeTools = urlDecodeTools;
        this.blKeyFactory = blKeyFactory;
        this.env = env;
    }

    @Override
    public final TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.message_listofarticle, pubIdent.getIntName());
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget mainTaskTarget) {
        // The delete runs first so stale chapters are gone before new ones are saved. Ranges are
        // built before SavePubInfoTask stores the info, and the library is notified only after
        // saving.
        return ((DetailedLoader) mainTaskTarget.mCallback).addTask(new PubDeleteTask(pubIdent, lib)).thenOnWorkerThread(new TaskPubDwnl$4(this, (byte) 0)).thenOnWorkerThread(new TaskPubDwnl$3(this, mainTaskTarget, (byte) 0)).thenRun(new TaskPubDwnl$1(this, (byte) 1)).thenRun(new SavePubInfoTask(lib.storage, env)).thenOnMainThread(new TaskPubDwnl$1(this, (byte) 0)).prevTaskFuture;
    }
}
