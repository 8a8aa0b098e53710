/*
 * Runs asynchronous loading tasks on two thread pools and delivers their completion through a
 * main-thread executor. addTask picks a BackgroundRunnable wrapper by task type, registers the
 * task in mTaskRegistry and submits the runnable. It then chains two stages onto it: a
 * worker-thread stage that handles success or failure, followed by a stage on mainThreadExecutor
 * that calls runOnFinished, emits the final status event and completes the future the caller waits
 * on. Status events from every runnable pass through statusCb to the listeners in
 * loadingStatusCtrl, and future-only pseudo tasks skip all of this and are only wrapped.
 */
package com.selravel.jwhelper.dataloader;

import androidx.arch.core.executor.DefaultTaskExecutor$1;
import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataLoadingTask;
import com.selravel.jwhelper.states.StatusEventListener;
import com.selravel.jwhelper.ui.UserMessageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * AysncTask handler
 *
 */
public final class DetailedLoader implements AsyncTaskHandler {
    //The maximum number of threads to allow in the pool.
    public static final int MAXIMUM_POOL_SIZE;
    //The number of threads to keep in the pool.
    public static final int CORE_POOL_SIZE;

    static {
        final int processorCount = Runtime.getRuntime().availableProcessors();
        // With 4 processors, core = max(4, min(7, 8)) = 7 and maximum = max(7, min(15, 12)) = 12;
        // with 2 processors core is 4 and maximum is 7. The core size always lies in 4..8, and the
        // maximum is never below the core size and never above 12.
        CORE_POOL_SIZE = Math.max(4, Math.min(processorCount * 2 - 1, 8));
        MAXIMUM_POOL_SIZE = Math.max(CORE_POOL_SIZE, Math.min(processorCount * 4 - 1, 12));
    }

    /**
     * Holds the tasks currently scheduled; addTask adds them, and they are removed in
     * TaskBackgroundRunnable.runOnFinished or when the completion chain below throws.
     */
    public final SingleAtTime mTaskRegistry;
    public final Executor mainThreadExecutor;
    public final UserMessageView mainThreadActionHandler;

    public final ThreadPoolExecutor executer;
    public final ThreadPoolExecutor executer2;

    /**
     * Listeners that statusCb forwards every status event to, in list order.
     */
    public final ArrayList loadingStatusCtrl;
    public final StatusEventListener statusCb;

    public DetailedLoader(Executor mainThreadExecutor) {
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues extra work rather than
        // starting threads beyond CORE_POOL_SIZE; the 90 s keep-alive together with
        // allowCoreThreadTimeOut lets even core threads exit when idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 90L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new DefaultTaskExecutor$1(1));
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        mTaskRegistry = new SingleAtTime();
        mainThreadActionHandler = new UserMessageView();
        loadingStatusCtrl = new ArrayList<>();
        statusCb = new StatusEventListener() {
            @Override
            public final void onEvent(BackgroundRunnable$TaskStatusInfo event) {
                Iterator it = loadingStatusCtrl.iterator();
                while (it.hasNext()) {
                    ((StatusEventListener) it.next()).onEvent(event);
                }
            }
        };

        this.mainThreadExecutor = mainThreadExecutor;
        this.executer = threadPoolExecutor;

        // Second pool with the same settings; PublishingBackgroundRunnable work and the
        // DetailedTask finish step are sent here, so they do not wait in the queue behind tasks on
        // executer.
        ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 90L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new DefaultTaskExecutor$1(1));
        threadPoolExecutor2.allowCoreThreadTimeOut(true);
        this.executer2 = threadPoolExecutor2;
    }

    @Override
    public final CardView$1 addTask(AsyncTaskHandler$AsyncTask asyncTask) {

        final BackgroundRunnable mainTask;

        // A CreateTaskFutureTask already carries its future, so it is wrapped and returned without
        // being registered or scheduled; DetailedTask.run relies on this to wait for its sub task
        // futures.
        if (asyncTask instanceof AsyncTaskHandler$CreateTaskFutureTask) {
            return new CardView$1(this, 27, ((AsyncTaskHandler$CreateTaskFutureTask) asyncTask).future);
        }

        final UserMessageView mainThreadActionHandler = this.mainThreadActionHandler;
        // DetailedTask must be tested before ContentLoadingTask, because DetailedTask implements
        // ContentLoadingTask and would otherwise get the classId 0 runnable, which neither calls
        // onFinished/onFailed nor removes the task from the registry.
        if (asyncTask instanceof DetailedTask) {
            DetailedTask detailedTask = (DetailedTask) asyncTask;
            mainTask = new TaskBackgroundRunnable(detailedTask, mainThreadActionHandler, this);
        } else if (asyncTask instanceof DataLoadingTask) {
            DataLoadingTask dataLoaderTask = (DataLoadingTask) asyncTask;
            mainTask = new PublishingBackgroundRunnable(dataLoaderTask, mainThreadActionHandler);
        } else if (asyncTask instanceof ContentLoadingTask) {
            ContentLoadingTask contentLoadingTask = (ContentLoadingTask) asyncTask;
            mainTask = new TaskBackgroundRunnable(this, mainThreadActionHandler, contentLoadingTask);
        } else {
            throw new IllegalStateException("Not implemented for " + asyncTask);
        }

        SingleAtTime asyncTaskList = mTaskRegistry;
        if (!asyncTaskList.contains(asyncTask)) {
            if (!asyncTaskList.contains(asyncTask)) {
                // The task is registered before it is submitted, so a second addTask with the same
                // task while it runs takes the branch that does not schedule it again.
                asyncTaskList.add(asyncTask);

                asyncTask.toString();
                ThreadPoolExecutor mExecuter = this.executer;
                mExecuter.getQueue().size();
                mExecuter.getActiveCount();
                // The listener is set before execute so the runnable already has it when it starts
                // publishing status.
                mainTask.statusCtrl = this.statusCb;

                final CompletableFuture future = new CompletableFuture();
                Executor executer = mainTask instanceof PublishingBackgroundRunnable ? this.executer2 : mExecuter;
                executer.execute(mainTask);
                // mainTask is itself a CompletableFuture; handleAsync without an executor runs
                // this stage on the default async pool, hence the worker-thread assertion. On
                // failure it reports status code 2, completes mainTask with null and fails the
                // local future.
                mainTask.handleAsync(new BiFunction() {
                            @Override
                            public final Object apply(Object result, Object error) {
                                Throwable throwable = (Throwable) error;
                                Debug.assertWorkerThread();
                                if (throwable == null) {
                                    mainTask.runAfterPublishComplete();
                                } else {
                                    Debug.printException(throwable);
                                    BackgroundRunnable mainTask2 = mainTask;
                                    StatusEventListener statusCtrl = mainTask2.statusCtrl;
                                    if (statusCtrl != null) {
                                        statusCtrl.onEvent(new BackgroundRunnable$TaskStatusInfo(mainTask2, null, 2));
                                    }
                                    mainTask2.complete(null);
                                    future.completeExceptionally(throwable);
                                }
                                return null;
                            }
                        })
                        .handleAsync(new BiFunction() {
                            @Override
                            public final Object apply(Object result, Object error) {
                                // Runs on mainThreadExecutor after the first stage, even after a
                                // failure. If the first stage already failed the local future,
                                // future.complete(null) returns false and changes nothing, and the
                                // second mainTask.complete(null) is ignored likewise, since a
                                // CompletableFuture completes only once.
                                Debug.assertUiThread();
                                mainTask.runOnFinished(mainTask.backgroundException);
                                StatusEventListener statusCtrl = mainTask.statusCtrl;
                                if (statusCtrl != null) {
                                    statusCtrl.onEvent(new BackgroundRunnable$TaskStatusInfo(mainTask, null, 2));
                                }
                                mainTask.complete(null);
                                future.complete(null);
                                return null;
                            }
                        }, mainThreadExecutor)
                        .exceptionally(new Function() {
                            @Override
                            public final Object apply(Object error) {
                                // Reached only when one of the two stages above throws; the task
                                // is taken out of the registry so it is not left marked as
                                // loading.
                                Throwable throwable = (Throwable) error;
                                Debug.printException(new RuntimeException("Uncaught exception in BackgroundRunnable", throwable));
                                mTaskRegistry.remove(asyncTask);
                                return null;
                            }
                        });
                // Once the local future is done, TaskCompletionHandler prints any error; the
                // future returned by handle is not kept.
                BiFunction completionHandler = new TaskCompletionHandler(this, asyncTask);

                // final task has eventually been finished in the future
                future.handle(completionHandler);

            } else {
                throw new IllegalStateException("Already loading! " + asyncTask);
            }
        } else {
            asyncTask.toString();
        }
        return new CardView$1(this, 27, mainTask);
    }
}
