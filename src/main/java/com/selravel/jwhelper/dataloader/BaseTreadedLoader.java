package com.selravel.jwhelper.dataloader;

import android.os.Handler;
import android.os.Looper;

import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates a new List of D objects with getTaskList() method, and loads them in mThreadCount parallel threads by calling createLoader() method.
 *
 * @param <D> the datatype which will be the same while complete loading
 * @param <RESULT> datatype or what is returned by the thread
 */
public abstract class BaseTreadedLoader<D,RESULT> {
    public interface ProgressUpdate {
        void publishStatus(int count, String message);
    }
    public static class TaskException extends Exception {
        public TaskException(Exception e) {
            super(e);
        }
    }

    public interface Action {}

    /**
     * Target number of TaskWorkers; startWorkerTreads only tops up to this count.
     */
    public int mThreadCount = 4;
    /**
     * Live workers. Each one removes itself in onFinished, and the last to leave runs the finish
     * actions.
     */
    public final ArrayList<TaskWorker<D, RESULT>> mThreads = new ArrayList<>();
    /**
     * Not final: TaskListCreatorWorker replaces it with the list returned by getTaskList.
     */
    public List<D> remainingTasks = Collections.synchronizedList(new ArrayList<D>());  // synchronized because of updates (not only adding)
    /**
     * Tasks taken by a worker and not yet passed through onData.
     */
    public final List<D> mRunningTasks = Collections.synchronizedList(new ArrayList<D>());// synchronized because of updates (not only adding)
    /**
     * start() always continues on the main looper.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper());
    public OnLoaderFinishedWorker mPostAction;
    public final CallbackActions<D, RESULT> mCallbackActions = new CallbackActions<>(this);
    /**
     * Lets only one start runnable be pending at a time.
     */
    public final AtomicBoolean mIsStarting = new AtomicBoolean(false);
    public boolean mIsCanceled = false;
    /**
     * Set before getTaskList runs and cleared when the last worker finishes; while set, start
     * skips building the list.
     */
    public boolean isRunning;

    /**
     * creates the worker that processes a single task
     */
    public abstract ReuseableWorker<D, RESULT> createLoader();

    /**
     * Builds the task list off the ui thread. It holds the loader only weakly, so it does not keep
     * the loader alive.
     */
    public static class TaskListCreatorWorker<WORKER extends ReuseableWorker<D, RESULT>,D,RESULT> extends CustomBaseAsyncTask
            <Integer, Void, ArrayList<D>> {
        public final WeakReference<BaseTreadedLoader<D, RESULT>> mBaseThreadedLoader;
        public Exception mCaughtException;

        public TaskListCreatorWorker(BaseTreadedLoader<D, RESULT> baseThreadedLoader) {
            mBaseThreadedLoader = new WeakReference<>(baseThreadedLoader);
        }
        @Override
        public ArrayList<D> doInBackground(Integer[] prio) {
            BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
            if (baseThreadedLoader != null) {
                try {
                    return baseThreadedLoader.getTaskList(mProgress);
                }
                catch (Exception ex) {
                    mCaughtException = ex;
                    return null;
                }
            }
            return null;
        }

        /**
         * Ignores every progress update.
         */
        public ProgressUpdate mProgress = new ProgressUpdate() {
            @Override
            public void publishStatus(int count, String message) {
            }
        };

        @Override
        public void actionOnPostExecute(ArrayList<D> list) {
            BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
            if (baseThreadedLoader == null) {
                return;
            }
            // A null list means getTaskList threw or returned null; in the latter case the
            // exception passed on is null.
            if (list == null) {
                // no list has been processed, execute action
                if (mCaughtException != null) {
                    // print exeption here because it will not be passed to loader actions
                    Debug.printException(mCaughtException);
                }
                baseThreadedLoader.isRunning = false;
                baseThreadedLoader.mCallbackActions.notifyLoaderFailed(mCaughtException);
            }
            else {
                // Replacing the list here would drop tasks added meanwhile through addTask, so
                // in that case the built list is appended to them.
                synchronized (baseThreadedLoader) {
                    if (baseThreadedLoader.remainingTasks.size() > 0) {
                        baseThreadedLoader.remainingTasks.addAll(list);
                    }
                    else {
                        baseThreadedLoader.remainingTasks = list;
                    }
                }
                baseThreadedLoader.startWorkerTreads();
            }
        }
    }
    /**
     * Takes tasks from the shared list until it is empty, then ends.
     */
    public static class TaskWorker<D, RESULT> extends StatusPrioAsyncTask<Void, Object, Void> {
        public final WeakReference<BaseTreadedLoader<D, RESULT>> mBaseThreadedLoader;

        public static class Data<D, RESULT> {
            public D taskInfo;
            public RESULT result;
            public Exception exception;
            public Data(D info) {
                taskInfo = info;
            }
        }

        public TaskWorker(BaseTreadedLoader<D, RESULT> baseThreadedLoader) {
            mBaseThreadedLoader = new WeakReference<>(baseThreadedLoader);
        }
        @Override
        public Void doInBackground(Void[] info) {
            BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
            // The loader was collected, so there is nothing left to report to.
            if (baseThreadedLoader == null) {
                // parent was removed from GC
                cancel(true);
                return null;
            }
            while(true)
            {
                D taskData;
                // This is the same monitor as addTask. Taking a task and marking it running happen
                // together, so two workers never take the same task.
                synchronized (baseThreadedLoader) {
                    // synchronizing to prevent problems if remainingTask list.size() was 1, but got already removed from different thread during method call
                    if (baseThreadedLoader.remainingTasks.size() > 0) {
                        taskData = baseThreadedLoader.remainingTasks.remove(0);
                        baseThreadedLoader.mRunningTasks.add(taskData);
                    }
                    else {
                        taskData = null;
                    }
                }
                // no task left, end of work
                if (taskData == null) {
                    return null;
                }

                //------- run work -------
                Data<D,RESULT> workerInfo = new Data<D, RESULT>(taskData);

                // do the real work, and add result
                ReuseableWorker<D, RESULT> newLoader = baseThreadedLoader.createLoader();
                try {
                    // Every task gets a fresh worker from createLoader.
                    workerInfo.result = newLoader.processSubTask(taskData, this);
                    publishData(workerInfo);
                } catch (Exception e) {
                    Exception exceptionToShow = e;
                    // TaskException only wraps; its cause is reported. If the cause is null,
                    // onData treats the task as finished.
                    if (e instanceof TaskException) // remove this TaskException, is only used for compilation. caused real exeption is in getCause()
                        exceptionToShow = (Exception) (e.getCause());
                    else {
                        Debug.printError("Uncaught Exception in subtask " + taskData);
                        Debug.printException(e);
                    }
                    workerInfo.exception = exceptionToShow;
                    // Success or failure is published to onData, and the loop continues with the
                    // next task either way.
                    publishData(workerInfo);
                }
            }
        }
        @Override
        public void onData(Object result) {
            // doInBackground publishes only Data objects.
            Data<D,RESULT> data = (Data<D, RESULT>) result;
            Exception exception = data.exception;
            D taskInfo = data.taskInfo;
            RESULT taskResult = data.result;

            // On failure, the task's own actionOnFailed runs if it has one; otherwise the loader's
            // OnTaskFailed listeners run.
            if (exception != null) {
                // if processSubTask() got an exception, and task "can handle" finished/failed state
                if (taskInfo instanceof ActionOnTaskFinished) {
                    ((ActionOnTaskFinished)taskInfo).actionOnFailed(exception);
                } else {
                    // run onTaskFailed loader actions
                    BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
                    if (baseThreadedLoader == null) {
                        // GC has removed my own parent basethreadedLoader
                        return;
                    }
                    if (baseThreadedLoader.mCallbackActions.mLoaderActions != null) {
                        for (Action action : baseThreadedLoader.mCallbackActions.mLoaderActions) {
                            if (action instanceof LoaderTaskActions$OnTaskFailedListener) {
                                ((LoaderTaskActions$OnTaskFailedListener) action).onTaskFailed(taskInfo, exception, baseThreadedLoader.mCallbackActions.mLoader);
                            }
                        }
                    }
                    baseThreadedLoader.mRunningTasks.remove(taskInfo);
                }
            }
            else {
                // all fine
                if (taskInfo instanceof ActionOnTaskFinished) {
                    ((ActionOnTaskFinished)taskInfo).actionOnFinished();
                }
            }

            BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
            if (baseThreadedLoader == null) {
                // GC has removed my own parent basethreadedLoader
                return;
            }
            // run External Actions
            if (baseThreadedLoader.mCallbackActions.mLoaderActions != null) {
                for (Action action : baseThreadedLoader.mCallbackActions.mLoaderActions) {
                    // Also runs after a failure, with taskResult null. An action must be both
                    // TaskAction and OnTaskFinishedListener.
                    if (LoaderTaskActions$TaskAction.class.isInstance(action) && action instanceof LoaderTaskActions$OnTaskFinishedListener) {
                        ((LoaderTaskActions$OnTaskFinishedListener) action).onTaskFinished(taskInfo, taskResult, baseThreadedLoader.mCallbackActions.mLoader);
                    }
                }
            }
            // Removing a task that is already gone leaves the list unchanged.
            baseThreadedLoader.mRunningTasks.remove(taskInfo);
        }
        @Override
        public int onFinished(Void result) {
            BaseTreadedLoader<D, RESULT> baseThreadedLoader = mBaseThreadedLoader.get();
            if (baseThreadedLoader == null) {
                // GC has removed my own parent basethreadedLoader
                return -1;
            }
            baseThreadedLoader.mThreads.remove(this);

            // check if I was the last finishing thread, and check if we have to run special action on user thread
            if (baseThreadedLoader.mThreads.size() == 0 && baseThreadedLoader.remainingTasks.isEmpty()) {
                baseThreadedLoader.remainingTasks.clear();
                baseThreadedLoader.isRunning = false;

                //check if we have to launch OnFinishedWorker. Otherwise no need to create object
                boolean hasThreadPostAction = false;
                if (baseThreadedLoader.mCallbackActions.mLoaderActions != null) {
                    for (Action action : baseThreadedLoader.mCallbackActions.mLoaderActions) {
                        if (LoaderActions$ActionOnAllTaskFinishedInThread.class.isInstance(action)) {
                            hasThreadPostAction = true;
                            break;
                        }
                    }
                }
                // If any in-thread action exists, OnLoaderFinishedWorker runs those first and then
                // the ActionOnAllTaskFinished actions in its onFinished. Otherwise the latter run
                // directly.
                if (hasThreadPostAction) {
                    // create thread action
                    baseThreadedLoader.mPostAction = new OnLoaderFinishedWorker(this);
                    // give same Prio as the last TaskWorker had
                    baseThreadedLoader.mPostAction.executeWithPrio(mPrio);
                }
                else {
                    // no special thread action, so run ActionOnAllTaskFinished actions in ui Thread
                    baseThreadedLoader.mCallbackActions.runAction(LoaderActions$ActionOnAllTaskFinished.class, this);
                }
            }
            return -1;
        }
    }
    /**
     * Abstraction layer for OnLoaderFinishedWorker and TaskWorker, to ensure all Loaderactions are run in
     * every winddown situation, and run at the same place (userthread/thread)
     */
    public static class CallbackActions<D, R> {
        public ArrayList<Action> mLoaderActions;
        public final BaseTreadedLoader<D, R> mLoader;
        public CallbackActions(BaseTreadedLoader<D, R> loader) {
            mLoader = loader;
        }

        /**
         * Calls onFailed on every ActionOnAllTaskFinished action; no-op without actions.
         */
        public void notifyLoaderFailed(Exception exception) {
            if (mLoaderActions == null) {
                return;
            }
            for (Action action : mLoaderActions) {
                if (action instanceof LoaderActions$ActionOnAllTaskFinished) {
                    ( (LoaderActions$OnAllTaskFinished) action).onFailed(exception);
                }
            }
        }
        /**
         * Calls onFinished on every action that is an instance of actionClass, in the order they
         * were added.
         */
        public void runAction(Class<? extends LoaderActions$LoaderAction> actionClass, ProgressStatusListener progressSender) {
            if (mLoaderActions == null) {
                return;
            }
            for (Action action : mLoaderActions) {
                if (actionClass.isInstance(action)) {
                    ((LoaderActions$LoaderAction)action).onFinished(mLoader, progressSender);
                }
            }
        }
    }
    /**
     * Runs the ActionOnAllTaskFinishedInThread actions in a thread, then the ActionOnAllTaskFinished actions when finished
     */
    public static class OnLoaderFinishedWorker<D,RESULT> extends StatusPrioAsyncTask<Integer, Void, RESULT> {
        /**
         * Holds the worker that finished last, not the loader; the loader is reached through that
         * worker's weak reference.
         */
        public final TaskWorker<D, RESULT> mBaseThreadedLoader;

        public OnLoaderFinishedWorker(TaskWorker<D, RESULT> baseThreadedLoader) {
            mBaseThreadedLoader = baseThreadedLoader;
        }
        @Override
        public RESULT doInBackground(Integer[] prio) {
            BaseTreadedLoader<D, RESULT > loader = mBaseThreadedLoader == null ? null : mBaseThreadedLoader.mBaseThreadedLoader.get();
            if (loader != null) {
                loader.mCallbackActions.runAction(LoaderActions$ActionOnAllTaskFinishedInThread.class, this);
            }
            return null;
        }
        @Override
        public int onFinished(RESULT result) {
            TaskWorker<D, RESULT > baseThreadedLoader = mBaseThreadedLoader;
            if (baseThreadedLoader == null) {
                return -1;
            }
            BaseTreadedLoader<D, RESULT > loader = baseThreadedLoader.mBaseThreadedLoader.get();
            if (loader != null) {
                loader.mCallbackActions.runAction(LoaderActions$ActionOnAllTaskFinished.class, baseThreadedLoader);
            }
            return -1;
        }
    }

    public interface ReuseableWorker<DATA,RESULT> {
        /**
         * process a single data item in thread (e.g. stream from a highres jpg file).
         */
        RESULT processSubTask(DATA data, ProgressStatusListener listener) throws TaskException;
    }

    /**
     * @return the list of task data (sub) types. Use loader actions for a action after every single task finished
     */
    public ArrayList<D> getTaskList(ProgressUpdate listener) throws Exception {
        // Never reached when tasks were added through addTask, because then start runs the workers
        // directly.
        throw new IllegalStateException("you must overwrite getTaskList(ProgressUpdate progress) " +
                "in "+ this.getClass().getSimpleName() + " or add task through addTask(D taskData)" );
    }
    /**
     * Starts worker threads
     */
    public void start() {
        // getAndSet returns the previous value, so only the first caller posts until the runnable
        // resets the flag.
        if (mIsStarting.getAndSet(true)) {
            // already prepare for start, nothing to do. Avoid creating multiple threads (TaskListCreatorWorker), they will all do a complete run
            return;
        }
        // continue on ui thread
        mUiHandler.post(mStartOnUiThreadRunnable);
    }
    /**
     * Add an task to the loader. If loader is stopped (not running), calling will automatically start the loader
     * @param data the data of type you want to be handled/loaded
     */
    public synchronized void addTask(D data) {
        // Uses equals of D and checks only pending tasks, not running ones.
        if (remainingTasks.contains(data)) {
            // do not add task already in list
            return;
        }
        remainingTasks.add(data);
        // Repeated adds while a start is pending collapse into one start through mIsStarting.
        start();
    }

    /**
     * add action to loader
     */
    public void addAction(Action action) {
        // Created lazily; every reader treats null as no actions.
        if (mCallbackActions.mLoaderActions == null) {
            mCallbackActions.mLoaderActions = new ArrayList<>();
        }
        mCallbackActions.mLoaderActions.add(action);
    }

    public final Runnable mStartOnUiThreadRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            // Reset first, so an addTask after this point can post a new start.
            mIsStarting.set(false); // must be set to _allow_ add new task (or launch TaskListCreatorWorker) later.

            // With pending tasks, or when already running, getTaskList is skipped. Otherwise
            // isRunning is set before the list is built, so later starts go straight to the
            // workers.
            if (remainingTasks.size() > 0 || isRunning) {
                // directly execute loader threads
                startWorkerTreads();
            }
            else {
                // execute method getTaskList() in own Thread (so its not blocking UI Thread) the set tasks to thread and execute loader threads
                isRunning = true;
                new TaskListCreatorWorker<ReuseableWorker<D, RESULT>,D,RESULT>(BaseTreadedLoader.this)
                        .executeWithPrio(2, null);
            }
        }
    };

    public final void startWorkerTreads() {
        isRunning = true;
        // With mThreadCount 4 and 3 live workers, 1 is added; if more than 4 are live, none are
        // added.
        int newThreadCount = mThreadCount - mThreads.size();
        for (int i = 0; i < newThreadCount; i++) {
            TaskWorker reuseableWorker = new TaskWorker(this);
            mThreads.add(reuseableWorker);
            reuseableWorker.executeWithPrio(2);
        }
    }
}
