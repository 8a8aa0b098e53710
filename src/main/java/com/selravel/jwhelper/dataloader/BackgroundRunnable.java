/*
 * Runs background work as a CompletableFuture that completes exceptionally when that work fails,
 * and relays status events through a message view's handler. Subclasses supply runBackground,
 * runOnFinished and getPriority. run starts runBackground and chains a success step; on failure it
 * records backgroundException, waits for queued publishes, then completes exceptionally.
 * postForPublish queues events in a shared deque and posts a drain runnable, and must not be
 * called on the main thread. compareTo orders tasks by the order of their priorities.
 */
package com.selravel.jwhelper.dataloader;

import android.os.Looper;
import android.util.Log;

import com.selravel.jwhelper.merged.Toolbar$2;
import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataContentXmlBase$6;
import com.selravel.jwhelper.tools.TaskWithPrio;
import com.selravel.jwhelper.ui.UserMessageView;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class BackgroundRunnable extends CompletableFuture
        implements CompletableFuture.AsynchronousCompletionTask, Runnable, TaskWithPrio, Comparable {

    /**
     * Set by run or failLater before completeExceptionally is called.
     */
    public Exception backgroundException = null;
    public final UserMessageView mainThreadHandler;
    /**
     * publishStatus does nothing while this is null.
     */
    public DetailedLoader$1 statusCtrl;
    /**
     * Created on first use by postForPublish; the failure paths wait on it only if it exists.
     */
    public CardView$1 publishQueue;

    public BackgroundRunnable(UserMessageView messageView) {
        mainThreadHandler = messageView;
    }

    public abstract CompletableFuture runBackground();

    public abstract void runOnFinished(Exception exception);

    public void runAfterPublishComplete() {

    }

    public abstract int getPriority();

    @Override
    public final int compareTo(Object other) {
        // Example: if the other task's order is 5 and this task's is 2, the result is 3, so this
        // task sorts after it. Objects that are not TaskWithPrio always compare as 1.
        if (other instanceof TaskWithPrio) {
            return DataSource$IntEnumAndStringHelpers.getOrder(((TaskWithPrio) other).getPriority())
                    - DataSource$IntEnumAndStringHelpers.getOrder(getPriority());
        }
        return 1;
    }

    public final void postForPublish(Runnable event) {
        if (publishQueue == null) {
            publishQueue = new CardView$1(mainThreadHandler);
        }
        // store to queue and create post to main thread
        LinkedBlockingDeque queue = (LinkedBlockingDeque) publishQueue.mCardBackground;
        synchronized (queue) {
            queue.add(event);
        }
        UserMessageView view = (UserMessageView) publishQueue.this$0;
        Toolbar$2 publishRunnable = new Toolbar$2(publishQueue, 11);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This should not be called from Main Thread");
        }
        // Each event posts its own Toolbar$2 drain runnable through the view's mToastHandler.
        view.mToastHandler.post(publishRunnable);
    }

    public void publishNow() {

    }

    public final void publishStatus(TaskDesc status) {
        if (statusCtrl != null) {
            // Delivery goes through postForPublish, so publishStatus must not be called on the
            // main thread either.
            postForPublish(() -> {
                statusCtrl.notifyActiveStatusChanged(this, status);
            });
        }
    }

    @Override
    public final void run() {
        // Exceptions thrown while starting runBackground are caught here. The thenApply step
        // runs only when the returned future completes normally; a later failure goes to failLater.
        try {
            runBackground().thenApply(new DataContentXmlBase$6(this, 2)).exceptionally(t -> {
                failLater((Throwable) t);
                return null;
            });
        } catch (Exception t) {
            Log.e("BackgroundRunnable", "Uncaught Exception in subtask " + this);
            Debug.printException(t);
            backgroundException = t;
            // let pending publishes finish before completing
            if (publishQueue != null) {
                publishQueue.waitForPendingPublishComplete();
            }

            completeExceptionally(t);
        }
    }

    private void failLater(Throwable t) {
        // Failures of dependent stages arrive wrapped in CompletionException; a
        // CompletionException around an IOException, for example, yields the IOException.
        Throwable cause = (t instanceof CompletionException && t.getCause() != null) ? t.getCause() : t;
        Log.e("BackgroundRunnable", "Uncaught Exception in subtask " + this);
        // A Throwable that is not an Exception, such as an Error, is wrapped so that it fits the
        // field's type.
        backgroundException = cause instanceof Exception ? (Exception) cause : new Exception(cause);
        Debug.printException(backgroundException);
        // let pending publishes finish before completing
        if (publishQueue != null) {
            publishQueue.waitForPendingPublishComplete();
        }
        // Completes with the unwrapped cause, not the wrapping Exception kept in
        // backgroundException.
        completeExceptionally(cause);
    }
}
