/*
 * Runs TaskStage objects on a thread pool sized from the processor count and returns a future for
 * each one. addTask builds a per-task target keyed by the task's hashCode and links it to the
 * shared status forwarder and to this loader. For a DescribingTask, the target publishes the
 * task's description before the task is queued. A main-thread follow-up then reports the task as
 * finished through the same forwarder.
 */
package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.PublishTaskLoaderCallback;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.acra.sender.SendingConductor$$ExternalSyntheticLambda0;

public final class DetailedLoader implements AsyncTaskHandler {

    public final Executor mainThreadExecutor;
    public final UserMessageView mainThreadActionHandler;
    public final ThreadPoolExecutor executer;
    public final LoadingStatusForwarder statusCb;
    public final ArrayList loadingStatusCtrl;
    /**
     * 2·cpus−1 clamped to the range 4..8; for example, 4 processors give 7, 2 give 4 and 8 give 8.
     */
    public static final int CORE_POOL_SIZE = Math.max(4, Math.min(2 * Runtime.getRuntime().availableProcessors() - 1, 8));
    /**
     * 4·cpus−1 capped at 12 but never below the core size; 4 processors give 12 and 2 give 7.
     */
    public static final int MAXIMUM_POOL_SIZE = Math.max(CORE_POOL_SIZE, Math.min((4 * Runtime.getRuntime().availableProcessors() ) - 1, 12));
    
    public DetailedLoader(final Executor mainThread, UserMessageView actionHandler) {
        mainThreadExecutor = mainThread;
        mainThreadActionHandler = actionHandler;
        executer = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 90, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory((byte) 2));
        // Core threads also end after 90 idle seconds, so an idle loader keeps no threads alive.
        executer.allowCoreThreadTimeOut(true);
        loadingStatusCtrl = new ArrayList();
        statusCb = new LoadingStatusForwarder(this);
    }

    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage withTask) {
        BlDecodeTarget decodeTarget;
        if (withTask instanceof DataLoadingTask) {
            DataLoadingTask task = (DataLoadingTask)  withTask;
            // Data-loading tasks get a target that also carries their data callback; every other
            // stage gets a plain target. Both are keyed by the task's hashCode.
            decodeTarget = new PublishTaskLoaderCallback(withTask.hashCode(), task.dataCallback);
        } else {
            decodeTarget = new BlDecodeTarget(withTask.hashCode());
        }

        // Every target shares this loader's single status forwarder and refers back to the loader
        // itself.
        decodeTarget.tgtChp = statusCb;

        decodeTarget.mCallback = this;

        String ident = withTask.toString();

        ThreadPoolExecutor currentThreadPool = executer;

        int qSize = currentThreadPool.getQueue().size();
        int activeThreads = currentThreadPool.getActiveCount();
        boolean describing = withTask instanceof DescribingTask;
        if (describing) {
            TaskDesc viewState = ((DescribingTask) withTask).describeTask();
            // The description is published before the task is handed to the pool, so it exists
            // before any work starts.
            decodeTarget.publishStatus(viewState);
        }

        TaskAndItsChildrenFuture result = new TaskAndItsChildrenFuture(withTask, decodeTarget);

        // The pool job wraps both the future and its target; the future handed back to the caller
        // is built only after submission.
        currentThreadPool.execute(new SendingConductor$$ExternalSyntheticLambda0(result, decodeTarget, (byte) 4));
        DetailedLoader$TaskFutureImpl res = new DetailedLoader$TaskFutureImpl(this,  result,  decodeTarget);
        if (describing) {
            // classId 0 makes DetailedLoader$2 send the finished-status event for this task's
            // hashCode on the main thread.
            res.thenOnMainThread(new DetailedLoader$2(this, withTask, (byte) 0));
        }

        return res;
    }
}
