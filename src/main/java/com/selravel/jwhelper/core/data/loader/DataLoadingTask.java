/*
 * Loads one ConverterManager's data for an IndexTaskManager and tracks a state per key. runTask
 * must come first, because it sets loaderCallback and jobInfo. Under the shared TintInfo lock, it
 * marks REQUESTED and SIDE_LOAD keys REQUEST_SUBMITTED, then reads the source with this task as
 * the reader argument. The found/complete/error callbacks record states in jobInfo, and finished
 * items are handed to the PublishTaskLoaderCallback. onPublishComplete copies the final states
 * back into the shared map, notifies the listeners, and lets the manager trigger further loading.
 */
package com.selravel.jwhelper.core.data.loader;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.merged.CSSParser$Ruleset;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public final class DataLoadingTask implements AsyncTask {
    public final IndexTaskManager dataCallback;
    /**
     * Created in runTask. mOnInvalidateMenuCallback holds the per-key states,
     * mProviderToLifecycleContainers holds the load exception, and mMenuProviders is the default
     * state for tags with no entry.
     */
    public MenuHostHelper jobInfo;
    public PublishTaskLoaderCallback loaderCallback;
    public final ConverterManager src;

    public DataLoadingTask(ConverterManager src, IndexTaskManager dataCallback) {
        this.src = src;
        this.dataCallback = dataCallback;
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget callback) {
        PublishTaskLoaderCallback publishCallback = (PublishTaskLoaderCallback) callback;
        toString();
        this.loaderCallback = publishCallback;

        TintInfo ctx = (TintInfo) this.dataCallback.indexRegistry;
        HashMap map = null;
        // Every REQUESTED or SIDE_LOAD key is recorded here as REQUESTED, whichever of the two it
        // was.
        HashMap<String, ItemState> reqs = new HashMap<>();
        synchronized (ctx) {
            boolean hasRequests = false;
            for (String langKey : (Set<String>) ((HashMap) ctx.mTintList).keySet()) {
                ItemState state = (ItemState) ((HashMap) ctx.mTintList).get(langKey);
                if (state == ItemState.REQUESTED) {
                    hasRequests = true;
                }
                if (state == ItemState.REQUESTED || state == ItemState.SIDE_LOAD) {
                    reqs.put(langKey, ItemState.REQUESTED);
                    ((HashMap) ctx.mTintList).put(langKey, ItemState.REQUEST_SUBMITTED);
                }
            }
            // The map is passed on only if some key was plainly REQUESTED; with only SIDE_LOAD
            // keys, MenuHostHelper gets null, while those keys stay REQUEST_SUBMITTED in the
            // shared map.
            if (hasRequests) {
                map = reqs;
            }
        }
        this.jobInfo = new MenuHostHelper(map);
        // A missing file and any exception during reading are not thrown; they are stored on
        // jobInfo, then passed to listeners and to the shared context.
        try {
            String oldData = ((ObservableProperty) this.src.iInstantConverters).getFilePath();
            if (new File(oldData).exists()) {
                Objects.toString(this.src);
                this.src.read(this);
            } else {
                this.jobInfo.mProviderToLifecycleContainers = new FileNotFoundException("No data found for " + this.src);
            }
        } catch (Exception e) {
            Log.e("LoadingTask", "Exception in loading job", e);
            this.jobInfo.mProviderToLifecycleContainers = e;
        }
        toString();
        ItemStatesImpl states = (ItemStatesImpl) this.jobInfo.mOnInvalidateMenuCallback;
        // Keys still REQUESTED after reading never showed up in the source; for a request of
        // {"en","de"} where the file holds only "en", "de" becomes COMPLETE_NOT_EXISTING.
        for (String key : states.keySet()) {
            ItemState state = states.get(key);
            if (state == ItemState.REQUESTED) {
                states.put(key, ItemState.COMPLETE_NOT_EXISTING);
            }
        }
        // isComplete is set only after the sweep, so listeners see final states.
        states.isComplete = true;
        IndexTaskManager indexCallback = this.dataCallback;
        MenuHostHelper jobInfo = this.jobInfo;
        ItemStatesImpl itemStates = (ItemStatesImpl) jobInfo.mOnInvalidateMenuCallback;
        if (((ArrayList) indexCallback.contentHelper) != null) {
            jobInfo.toString();
            Objects.toString((ConverterManager) indexCallback.ntsManager);
            // A listener's exception is logged and does not stop the others; runTask returns a
            // future completed with null even when loading failed.
            for (ItemLoadListener listener : (ArrayList<ItemLoadListener>) indexCallback.contentHelper) {
                try {
                    listener.onItemLoadComplete(itemStates, this, (ObservableProperty) ((ConverterManager) indexCallback.ntsManager).iInstantConverters);
                } catch (Exception e) {
                    Log.e("ContentDataLoader", "Uncaught exception in onItemLoadComplete()", e);
                }
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Returns true only for a tag whose state is REQUESTED, marking it LOADING; any other tag,
     * including one without an entry, which takes the mMenuProviders default, is marked
     * FOUND_IN_SRC and returns false.
     */
    public final boolean onTagFound(String language) {
        // "language" is the tag, which can be a language, a key (-> id) or other(?), that is found in the stream
        // Find out if this tag is needed
        ItemStatesImpl jobItemStates = (ItemStatesImpl) this.jobInfo.mOnInvalidateMenuCallback;
        ItemState reqState = jobItemStates.getOrDefault(language, (ItemState) this.jobInfo.mMenuProviders);
        if (reqState == ItemState.REQUESTED) {
            // required
            jobItemStates.put(language, ItemState.LOADING);
            return true;
        }else {
            // loaded for another reason or not needed
            jobItemStates.put(language, ItemState.FOUND_IN_SRC);
            return false;
        }
    }

    /**
     * Marks the key COMPLETE and queues it for publishing through the callback that runTask
     * stored.
     */
    public final void onItemComplete(String key, Object item) {
        ItemStatesImpl jobItemStates = (ItemStatesImpl) this.jobInfo.mOnInvalidateMenuCallback;
        jobItemStates.put(key, ItemState.COMPLETE);

        this.loaderCallback.onItemReadyForPublish(new ItemInfo(key, item));
    }

    /**
     * Same as onItemComplete, but the state is LOAD_ERROR and the queued ItemInfo carries the
     * exception in withError.
     */
    public final void onItemError(String key, Object item, Exception e) {
        ItemStatesImpl jobItemStates = (ItemStatesImpl) this.jobInfo.mOnInvalidateMenuCallback;
        jobItemStates.put(key, ItemState.LOAD_ERROR);

        ItemInfo info = new ItemInfo(key, item);
        info.withError = e;
        this.loaderCallback.onItemReadyForPublish(info);
    }

    @Override
    public final void onPublishComplete() {
        IndexTaskManager indexCallback = this.dataCallback;
        MenuHostHelper jobInfo = this.jobInfo;
        TintInfo ctx = (TintInfo) indexCallback.indexRegistry;
        // take over the final item states of this job
        synchronized (ctx) {
            ItemStatesImpl jobItemStates = (ItemStatesImpl) jobInfo.mOnInvalidateMenuCallback;
            for (String key : jobItemStates.keySet()) {
                ItemState state = jobItemStates.get(key);
                if (state == ItemState.COMPLETE_NOT_EXISTING || state == ItemState.LOAD_ERROR) {
                    ((HashMap) ctx.mTintList).put(key, state);
                } else if (state == ItemState.FOUND_IN_SRC && ((HashMap) ctx.mTintList).get(key) == null) {
                    ((HashMap) ctx.mTintList).put(key, state);
                }
            }
            ctx.mHasTintMode = true;
            ctx.mTintMode = (Exception) jobInfo.mProviderToLifecycleContainers;
        }
        if (((ArrayList) indexCallback.contentHelper) != null) {
            jobInfo.toString();
            Objects.toString((ConverterManager) indexCallback.ntsManager);
            ItemStatesImpl itemStates = (ItemStatesImpl) jobInfo.mOnInvalidateMenuCallback;
            for (ItemLoadListener listener : (ArrayList<ItemLoadListener>) indexCallback.contentHelper) {
                try {
                    listener.onPublishComplete(itemStates, (Exception) jobInfo.mProviderToLifecycleContainers);
                } catch (Exception e) {
                    Log.e("ContentDataLoader", "Uncaught exception in onPublishComplete()", e);
                }
            }
        }
        // Holding the writerHandles lock, the manager is told the run is over, and loading is
        // checked again only while writerHandles is non-empty.
        synchronized ((HashMap) indexCallback.writerHandles) {
            indexCallback.onLoaderRunComplete();
            if (!((HashMap) indexCallback.writerHandles).isEmpty()) {
                Objects.toString((HashMap) indexCallback.writerHandles);
                Objects.toString((ConverterManager) indexCallback.ntsManager);
                indexCallback.checkAndTriggerLoadingIfNeeded();
            }
        }
        CSSParser$Ruleset pendingItems = this.loaderCallback.pendingItemsToPublish;
        boolean allPublished;
        synchronized (pendingItems.rules) {
            allPublished = pendingItems.rules.isEmpty();
        }
        // Raises an illegal-state error, with the remaining items, if the publish queue is not
        // empty at this point.
        if (!allPublished) {// should not happen, as we wait for items before job is complete
            LocalDate$ThrowHelper.illegalState(this.loaderCallback.pendingItemsToPublish,
                    "This must not be called before all publish are done! Remaining publishes: ");
        }
    }

    @Override
    public final String toString() {
        return "LdTask{" + this.src + '}';
    }
}
