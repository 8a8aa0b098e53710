/*
 * Runs one DataLoadingTask in three steps: a background load, a publish on the UI thread, and a
 * final pass on a worker thread that wakes callers waiting on loaded tags. runBackground gathers
 * the tags marked REQUESTED or SIDE_LOAD in the loader's status map and passes them to
 * task.loadSrc. It then marks anything still REQUESTED as COMPLETE_NOT_EXISTING and merges the
 * results back into that map. publishNow times task.publishNow, and runAfterPublishComplete
 * requires an empty publish queue before it completes the loader's waitingTagFutures whose tags
 * now count as loaded.
 */
package com.selravel.jwhelper.dataloader;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ContentDataLoader;
import com.selravel.jwhelper.data.DataLoadingTask;
import com.selravel.jwhelper.data.ItemLoadListener;
import com.selravel.jwhelper.data.ItemLoadingStatus$ItemState;
import com.selravel.jwhelper.data.ItemStatesImpl;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.debug.DebugStopWatch;
import com.selravel.jwhelper.ui.UserMessageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * background publisher for a {@link DataLoadingTask}
 */
public final class PublishingBackgroundRunnable extends BackgroundRunnable {

    /**
     * Shared load state; this runnable writes its mPublishCb, mState, jobInfo and mLoadException
     * across the three steps.
     */
    public final DataLoadingTask task; // The task itself (the data state)

    public PublishingBackgroundRunnable(DataLoadingTask task, UserMessageView view) {
        super(view);
        this.task = task;
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final void runAfterPublishComplete() {
        Debug.assertWorkerThread();
        // Any item still queued for publishing makes this call illegal, and it fails fast with the
        // remaining count.
        synchronized (task.mItemsToPublish) {
            if (task.mItemsToPublish.size() > 0) {
                throw new IllegalStateException("This must not be called before all publish are done! "
                        + "Remaining publishes: " + task.mItemsToPublish.size());
            }
        }

        LruContainerCache loaderCb = task.loaderCb;
        MenuHostHelper jobInfo = task.jobInfo;
        ContentDataLoader loader = (ContentDataLoader) loaderCb.mCache;
        // Listeners get the final item states plus any exception that runBackground stored in
        // jobInfo when loadSrc failed.
        if ((ArrayList) loader.mItemLoadOverrides != null) {
            ItemStatesImpl itemStates = (ItemStatesImpl) jobInfo.mOnInvalidateMenuCallback;
            for (ItemLoadListener listener : (ArrayList<ItemLoadListener>) loader.mItemLoadOverrides) {
                listener.onPublishComplete(itemStates, (Exception) jobInfo.mProviderToLifecycleContainers);
            }
        }

        HashMap waitingTagFutures = (HashMap) loader.waitingTagFutures;
        synchronized (waitingTagFutures) {
            // the null key waits for all items to be finished
            CompletableFuture allFuture = (CompletableFuture) waitingTagFutures.get(null);
            if (allFuture != null) {
                TintInfo loadingStatus = (TintInfo) loader.mLoadingStatus;
                // A tag counts as finished only in COMPLETE, COMPLETE_NOT_EXISTING or LOAD_ERROR,
                // so a single tag in another state, such as FOUND_IN_SRC, keeps the all-items
                // future pending.
                boolean unfinished = false;
                for (Object value : ((HashMap) loadingStatus.mTintList).values()) {
                    ItemLoadingStatus$ItemState state = (ItemLoadingStatus$ItemState) value;
                    if (state != ItemLoadingStatus$ItemState.COMPLETE
                            && state != ItemLoadingStatus$ItemState.COMPLETE_NOT_EXISTING
                            && state != ItemLoadingStatus$ItemState.LOAD_ERROR) {
                        unfinished = true;
                        break;
                    }
                }
                // mHasTintMode is set at the end of runBackground's merge, so the all-items future
                // also waits until a background pass has merged its results.
                if (!unfinished && loadingStatus.mHasTintMode) {
                    allFuture.complete(null);
                    waitingTagFutures.remove(null);
                }
            }

            // Each remaining tag future is completed with its own tag once the status reports that
            // tag loaded. Removal goes through the iterator so the key set can shrink during the
            // loop without a ConcurrentModificationException.
            Iterator<String> tags = ((Set<String>) waitingTagFutures.keySet()).iterator();
            while (tags.hasNext()) {
                String tag = tags.next();
                if (((TintInfo) loader.mLoadingStatus).isLoaded(tag, true)) {
                    CompletableFuture tagFuture = (CompletableFuture) waitingTagFutures.get(tag);
                    tags.remove();
                    tagFuture.complete(tag);
                }
            }

            // Callers that are still waiting make the loader check whether another load has to be
            // started for them.
            if (!waitingTagFutures.isEmpty()) {
                loader.checkAndTriggerLoadingIfNeeded();
            }
        }
    }


    @Override
    public final CompletableFuture runBackground() {
        Debug.assertWorkerThread();

        // A fresh publish callback and state 2 mark the task as loading in the background;
        // runOnFinished moves it to 3 on the UI thread.
        task.mPublishCb = new LruContainerCache(this, 8);
        task.mState = 2;

        // collect the items that have to be loaded
        TintInfo loadingStatus = (TintInfo) ((ContentDataLoader) task.loaderCb.mCache).mLoadingStatus;
        // REQUESTED and SIDE_LOAD tags are both queued as REQUESTED, but the list is used only if
        // at least one tag is truly REQUESTED. For example, {a: REQUESTED, b: SIDE_LOAD, c:
        // COMPLETE} gives {a, b}, both REQUESTED, while {b: SIDE_LOAD} alone gives null.
        HashMap requestedItems = new HashMap<>();
        HashMap itemsToLoad;
        synchronized (loadingStatus) {
            boolean hasRequested = false;
            for (String tag : (Set<String>) ((HashMap) loadingStatus.mTintList).keySet()) {
                ItemLoadingStatus$ItemState state = (ItemLoadingStatus$ItemState) ((HashMap) loadingStatus.mTintList)
                        .get(tag);
                if (state == ItemLoadingStatus$ItemState.REQUESTED) {
                    hasRequested = true;
                }
                if (state == ItemLoadingStatus$ItemState.REQUESTED || state == ItemLoadingStatus$ItemState.SIDE_LOAD) {
                    requestedItems.put(tag, ItemLoadingStatus$ItemState.REQUESTED);
                }
            }
            itemsToLoad = hasRequested ? requestedItems : null;
        }

        // ########### start loading #############
        MenuHostHelper newJobInfo = task.jobInfo = new MenuHostHelper(itemsToLoad);
        CardView$1 loadCb = new CardView$1(task, 25, newJobInfo);
        // A failing source load is recorded in jobInfo and mLoadException instead of propagating,
        // so the cleanup, listener calls and merge below still run.
        try {
            task.loadSrc(loadCb);
        } catch (Exception e) {
            Debug.printException(e);
            task.jobInfo.mProviderToLifecycleContainers = e;
            task.mLoadException = e;
        }

        MenuHostHelper jobInfo = task.jobInfo;
        ItemStatesImpl itemStates = (ItemStatesImpl) jobInfo.mOnInvalidateMenuCallback;
        // items still only requested were not found in source
        for (String tag : (Set<String>) itemStates.keySet()) {
            if (itemStates.get(tag) == ItemLoadingStatus$ItemState.REQUESTED) {
                itemStates.put(tag, ItemLoadingStatus$ItemState.COMPLETE_NOT_EXISTING);
            }
        }
        // The states are marked final before listeners and the merge see them.
        itemStates.isComplete = true;

        ContentDataLoader loader = (ContentDataLoader) task.loaderCb.mCache;
        if ((ArrayList) loader.mItemLoadOverrides != null) {
            for (ItemLoadListener listener : (ArrayList<ItemLoadListener>) loader.mItemLoadOverrides) {
                listener.onItemLoadComplete(itemStates, loadCb);
            }
        }

        // merge the results into the loader's status
        synchronized (loadingStatus) {
            for (String tag : (Set<String>) itemStates.keySet()) {
                ItemLoadingStatus$ItemState state = itemStates.get(tag);
                // Terminal states overwrite whatever the map held, FOUND_IN_SRC is added only for
                // tags the map has no entry for yet, and every other state is dropped.
                if (state == ItemLoadingStatus$ItemState.COMPLETE
                        || state == ItemLoadingStatus$ItemState.COMPLETE_NOT_EXISTING
                        || state == ItemLoadingStatus$ItemState.LOAD_ERROR) {
                    ((HashMap) loadingStatus.mTintList).put(tag, state);
                } else if (state == ItemLoadingStatus$ItemState.FOUND_IN_SRC
                        && ((HashMap) loadingStatus.mTintList).get(tag) == null) {
                    ((HashMap) loadingStatus.mTintList).put(tag, state);
                }
            }
            // Flags that a pass has merged and keeps its exception; runAfterPublishComplete checks
            // this flag before completing the all-items future.
            loadingStatus.mHasTintMode = true;
            loadingStatus.mTintMode = (Exception) jobInfo.mProviderToLifecycleContainers;
        }
        // All work was done synchronously above, so an already completed future is returned.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public final void runOnFinished(Exception exception) {
        Debug.assertUiThread();
        task.mState = 3;
    }

    @Override
    public final void publishNow() {
        Debug.assertUiThread();
        try {
            DebugStopWatch watch = new DebugStopWatch();
            // The log prefix gets a random run of dashes of even length from 0 to 78, since
            // nextInt(40) yields 0 to 39, which is then doubled.
            char[] padding = new char[DebugStopWatch.random.nextInt(40) * 2];
            Arrays.fill(padding, '-');
            watch.prefix = task.toString() + new String(padding);
            task.publishNow();
            long diff = System.currentTimeMillis() - watch.startTs;
            // A publish slower than one second is logged as an error; for example, 1500 ms logs
            // the prefix followed by " 1500ms for publishNow".
            if (diff > 1000L) {
                Log.e(watch.tag, watch.createString(diff));
            } else if (diff > watch.minDiff) {
                watch.createString(diff);
            }
        } catch (Exception e) {
            Log.e("PublishingBackgroundRunnable", "Uncaught exception in publish! " + e);
            Debug.printException(e);
            throw e;
        }
    }

    @Override
    public final String toString() {
        return "PublishingBackgroundRunnable@" + Integer.toHexString(hashCode()) + '{' +
                "task=" + task +
                '}';
    }
}
