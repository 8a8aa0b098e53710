/*
 * A CompletableFuture that runs one TaskStage and passes on its outcome. As a BiFunction it can
 * also run as the follow-up of an earlier stage, taking that stage's result and error. runStage
 * chooses how to run the stage by which interface it implements. Synchronous kinds pass their
 * result straight to onComplete. AsyncTask and SubTaskAwareTask instead send their returned
 * future's outcome to TaskActionRunner$StageOutcomeHandler. When the target's refBlKey is set,
 * onComplete first waits on a fresh future that is completed at once only if that object's deque
 * is empty. Any Exception a stage throws completes this future exceptionally.
 */
package com.selravel.jwhelper.core.worker;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.core.worker.tasks.SubTaskAwareTask;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.BiFunction;

import org.acra.sender.LegacySenderService$StageCompleter;

public final class TaskAndItsChildrenFuture extends CompletableFuture implements BiFunction {
    public final TaskStage fn;
    public final BlDecodeTarget loaderCallback;


    public TaskAndItsChildrenFuture(TaskStage fn, BlDecodeTarget loaderCallback) {
        this.fn = fn;
        this.loaderCallback = loaderCallback;
    }

    @Override
    public final Object apply(Object prevTaskResult, Object prevTaskExc) {
        // The BiFunction result is always null; the stage's outcome travels through this future
        // instead.
        runStage(prevTaskResult, (Throwable) prevTaskExc, this.loaderCallback);
        return null;
    }

    public final void onComplete(Object result, Throwable ex) {
        CompletableFuture waitOpt;
        MenuHostHelper refBlKey = (MenuHostHelper) this.loaderCallback.refBlKey;
        if (refBlKey != null) {
            // Locking the deque makes replacing the wait future and checking emptiness one step
            // for other code that locks the same object.
            synchronized (refBlKey.mOnInvalidateMenuCallback) {
                // Each call installs a new wait future, replacing any earlier one.
                refBlKey.mProviderToLifecycleContainers = new CompletableFuture<>();
                if (((LinkedBlockingDeque) refBlKey.mOnInvalidateMenuCallback).isEmpty()) {
                    ((CompletableFuture) refBlKey.mProviderToLifecycleContainers).complete(null);
                }
                waitOpt = (CompletableFuture) refBlKey.mProviderToLifecycleContainers;
            }
        } else {
            waitOpt = CompletableFuture.completedFuture(null);
        }
        // If waitOpt is already complete, the completer runs at once on this thread; otherwise it
        // runs when waitOpt completes.
        waitOpt.thenRun(new LegacySenderService$StageCompleter(this, result, ex, (byte) 3));
    }

    public final void runStage(Object prevTaskResult, Throwable prevTaskExc, BlDecodeTarget loaderCallback) {
        try {
            TaskStage taskStage = this.fn;
            // The checks run in a fixed order, so a stage that implements several of these
            // interfaces is run as the first one that matches.
            if (taskStage instanceof AsyncTask) {
                ((AsyncTask) taskStage).runTask(loaderCallback).handle(new TaskActionRunner$StageOutcomeHandler(this));
            } else if (taskStage instanceof SimpleAsyncTask) {
                Object result = ((SimpleAsyncTask) taskStage).runTask();
                // This stage kind gets no previous result or error.
                onComplete(result, null);
            } else if (taskStage instanceof DirectTask) {
                Object result = ((DirectTask) taskStage).runTask(prevTaskResult, prevTaskExc);
                onComplete(result, null);
            } else if (taskStage instanceof TaskOnResult) {
                ((TaskOnResult) taskStage).onComplete(prevTaskResult, prevTaskExc);
                // Stages that only consume a result complete with a null result.
                onComplete(null, null);
            } else if (taskStage instanceof SubTaskAwareTask) {
                ((SubTaskAwareTask) taskStage).runTask(prevTaskResult, prevTaskExc).handle(new TaskActionRunner$StageOutcomeHandler(this));
            } else if (taskStage instanceof SimpleTask) {
                ((SimpleTask) taskStage).run(prevTaskExc);
                onComplete(null, null);
            } else {
                // This exception is caught just below, so an unknown stage type completes this
                // future exceptionally instead of escaping.
                throw new IllegalStateException("Not implemented for " +  taskStage);
            }
        } catch (Exception ex) {
            Log.e("TaskStageRunner", "Exception in TaskFutureImpl ", ex);
            // This completes directly and skips the refBlKey wait in onComplete.
            completeExceptionally(ex);
        }
    }

    @Override
    public final String toString() {
        return "TaskAndItsChildrenFuture{fn=" + this.fn + "}";
    }
}
