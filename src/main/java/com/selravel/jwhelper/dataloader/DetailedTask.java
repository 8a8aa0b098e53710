/*
 * Base class for a task that does its own work, may start sub tasks through the same loader, and
 * finishes only after all of them. run publishes an optional status, stores the loader for
 * addSubTask and calls runTask. It then waits on allOf over its own result and the sub task
 * futures collected in mPendingLoads. That wait is handed to the loader as a pseudo task, followed
 * by DetailedTaskFinishHandler on executer2 and then a main-thread step; subclasses supply runTask
 * and may override describeTask, onFinished, onFailed and getPriority.
 */
package com.selravel.jwhelper.dataloader;

import android.content.Context;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataContentXmlBase$4;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory$6;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A task run by an {@link AsyncTaskHandler} that can add sub tasks and completes after all of them.
 *
 */
abstract public class DetailedTask implements ContentLoadingTask, DescribingTask {

    /**
     * Created on the first addOnFinishedListener call and left null if none is added, which
     * DetailedTaskFinishHandler checks.
     */
    public ArrayList<ContentLoadingTask$OnFinishedListener> mListener;
    /**
     * Set when runTask throws synchronously; read by DetailedTaskFinishHandler and
     * describeFailure.
     */
    public Exception mWithException = null;

    /**
     * Futures of the sub tasks plus, once run has called runTask, this task's own result; all of
     * them must finish before the task counts as done.
     */
    public final ArrayList mPendingLoads = new ArrayList<>();
    public AsyncTaskHandler mParentLoader;

    public boolean mIsCanceled = false;

    public final void addOnFinishedListener(ContentLoadingTask$OnFinishedListener listener) {
        if (mListener == null) {
            mListener = new ArrayList<>();
        }
        mListener.add(listener);
    }

    /**
     * Only usable after run has set mParentLoader, that is from inside runTask; before that
     * mParentLoader is null. The sub task's future goes into mPendingLoads so the allOf in run
     * waits for it.
     */
    public final CardView$1 addSubTask(DetailedTask task) {
        CardView$1 proxy = mParentLoader.addTask(task);
        mPendingLoads.add((CompletableFuture) proxy.mCardBackground);

        return proxy;
    }

    /**
     * Runs on background thread
     */
    @Override
    final public CompletableFuture run(BackgroundRunnable progress, AsyncTaskHandler loader) {
        CompletableFuture result;
        TaskDesc taskDesc = describeTask();

        if (taskDesc != null) {
            progress.publishStatus(taskDesc);
        }
        mParentLoader = loader;

        try {
            result = runTask(progress).handle(new DataContentXmlBase$4(this, progress));

        } catch (Exception e) {
            Debug.printException(e);
            this.mWithException = e;
            result = new CompletableFuture();
            result.completeExceptionally(e);
        }

        mPendingLoads.add(result);
        // The array is a snapshot, so sub tasks added after this point are not part of allFuture;
        // allOf completes exceptionally if any listed future does.
        CompletableFuture[] pendingFutures = (CompletableFuture[]) mPendingLoads.toArray(new CompletableFuture[0]);

        CompletableFuture allFuture = CompletableFuture.allOf(pendingFutures);
        AsyncTaskHandler$CreateTaskFutureTask allDonePseudoTask = new AsyncTaskHandler$CreateTaskFutureTask(allFuture);
        CardView$1 resultProxy = loader.addTask(allDonePseudoTask);

        DetailedTaskFinishHandler dontentsLoadedAction = new DetailedTaskFinishHandler(this, progress, result);
        // The cast requires the loader to be a DetailedLoader; the finish handler runs on its
        // executer2 and the following step runs on the main thread.
        CompletableFuture finalMainTaskFuture = (CompletableFuture) resultProxy
                .createTaskAndSubtaskFuture(dontentsLoadedAction, ((DetailedLoader) resultProxy.this$0).executer2)
                .thenOnMainThread(new WolLoaderFactory$6(this, 4)).mCardBackground;

        return finalMainTaskFuture;
    }

    abstract public CompletableFuture runTask(BackgroundRunnable progress) throws LibraryException, WolException, IOException, XmlPullParserException;

    @Override
    public int getPriority() {
        // Default priority; TaskBackgroundRunnable in DetailedTask mode returns this value.
        return 1;
    }

    public TaskDesc describeTask() {
        // Returning null means run publishes no status and describeFailure falls back to the
        // class's simple name.
        return null;
    }

    public void onFinished() {
    }

    @Override
    public TaskDesc describeFailure(Throwable e) {
        return new TaskDesc() {
            @Override
            public final String describeStatus(Context context) {
                DetailedTask task = DetailedTask.this;
                TaskDesc desc = task.describeTask();
                String desc2;
                if (desc != null) {
                    desc2 = desc.describeStatus(context);
                } else {
                    desc2 = task.getClass().getSimpleName();
                }
                // Example: a subclass named LoadTask with no description gives "Unknown error in
                // LoadTask" for a null error; for a non-null error the message text is taken from
                // mWithException, not from e.
                if (e != null) {
                    StringBuilder taskName = new StringBuilder();
                    taskName.append("Exception in ").append(desc2).append(" (");
                    taskName.append(task.mWithException.getMessage());
                    taskName.append(")");
                    return taskName.toString();
                } else {
                    return "Unknown error in " + desc2;
                }
            }
        };
    }

    public void onFailed() {
    }
}
