/*
 * Runs a publication download when accepted: it fetches the content list from dwnl.url into
 * WebContentData entries, builds a PubParsingTarget from the publication ident and those entries,
 * and starts one runForChp task per entry. The chapter futures are joined, follow-up steps are
 * chained through target.addTask, and the final Boolean or error is copied into the future
 * supplied at construction.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler$CreateTaskFutureTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class TaskPubDwnl$$ExternalSyntheticLambda0 implements Consumer {
    public final /* synthetic */ CompletableFuture future;
    public final /* synthetic */ BlDecodeTarget target;

    public /* synthetic */ TaskPubDwnl$$ExternalSyntheticLambda0(final TaskPubDwnl downloadTask, final BlDecodeTarget target, final CompletableFuture future) {
        this.dwnl = downloadTask;
        this.target = target;
        this.future = future;
    }

    public final /* synthetic */ TaskPubDwnl dwnl;

    @Override // java.util.function.Consumer
    public final void accept(final Object f) {
        final TaskPubDwnl dwnl = this.dwnl;
        final BlDecodeTarget target = this.target;
        final CompletableFuture future = this.future;
        CompletableFuture<Boolean> taskFuture;

        try {
            final ArrayList<WebContentData> chapters = new ArrayList<>();

            /*      download content list        */
            Option$1.extractContentData(dwnl.url, true, new DecoderWorker(new GlideExperiments((LibraryInfoCacheImpl) null), chapters, 26, false));
            final PubParsingTarget parsingTarget = new PubParsingTarget(dwnl.pubIdent, chapters);
            final CompletableFuture<?>[] futures = new CompletableFuture[chapters.size()];
            for (int i = 0; i < chapters.size(); i++) {
                final WebContentData chapter = chapters.get(i);
                // chpList is read at the same index as chapters, so it must hold at least as many
                // entries; a shorter list throws here and the catch below fails the future.
                final CardView$1 task = dwnl.runForChp((ChpKeyIdent) parsingTarget.chpList.get(i), chapter, parsingTarget, target);
                // Each task's mCardBackground is taken as that chapter's completion future.
                futures[i] = (CompletableFuture<?>) task.mCardBackground;
            }
            // allOf fails if any chapter future fails, and with zero chapters it completes at
            // once, so the later steps still run.
            final CompletableFuture<Void> chapterDownloadCompleted = CompletableFuture.allOf(futures);
            // The order is fixed: wait for every chapter, then resolve the page events (kind 1),
            // then save the index. Kind 1 returns null on failure, and the save step returns FALSE
            // for that without writing the index.
            taskFuture = (CompletableFuture<Boolean>) target.addTask(new AsyncTaskHandler$CreateTaskFutureTask(chapterDownloadCompleted.thenApply(new TaskPubDwnl$3$1(parsingTarget, (byte) 0))))
                    .thenRun(new TaskPubDwnl$1(dwnl, (byte) 1))
                    .thenRun(new SavePubInfoTask(dwnl.lib.storage, dwnl.env))
                    .prevTaskFuture;
        } catch (final Exception e) {
            Debug.printException(e);
            // Setup failures become an already-failed future so the same completion path below
            // reports them.
            taskFuture = new CompletableFuture<>();
            taskFuture.completeExceptionally(e);
        }
        // On failure, exceptionally receives the Throwable, usually wrapped in a
        // CompletionException by the preceding thenApply stage.
        taskFuture.thenApply(new TaskPubDwnl$FutureCompleter(future, 0))
                .exceptionally(new TaskPubDwnl$FutureCompleter(future, 1));
    }
}
