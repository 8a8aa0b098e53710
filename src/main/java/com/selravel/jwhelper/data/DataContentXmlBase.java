package com.selravel.jwhelper.data;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.data.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.dataloader.DetailedLoader;
import com.selravel.jwhelper.wol.TaskPubDwnlErrorHandler;
import com.selravel.jwhelper.wol.WolWriteTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.ObservableProperty;

/**
 * Loads defined xml and makes its content accessible to other classes.
 * Content is loaded in background as it is requested.
 */
public final class DataContentXmlBase {
    public ObservableProperty contentSrc;

    public FileChangeObserver mFileChangeObserver;
    /**
     * Starts already completed so content requests made before any write are not held back. Each
     * write replaces it, and later requests then wait for that write.
     */
    public CompletableFuture pendingWriteFuture = CompletableFuture.completedFuture(false);

    public final DataContentContainer loadedContent = new DataContentContainer();
    public final ContentDataLoader srcLoader = new ContentDataLoader();
    public final ChangeCallback mContentChangeCb = new ChangeCallback(this, 0);
    public ArrayList errorListener;
    public final CopyOnWriteArrayList<ContentChangeListener> mContentChangeListeners = new CopyOnWriteArrayList<>();
    public CardView$1 fileSrc;
    public AsyncTaskHandler worker;

    /**
     * The override list is created on the first listener. Listeners are only appended, never
     * deduplicated.
     */
    public final void addItemLoadOverride(ItemLoadListener listener) {
        if(srcLoader.mItemLoadOverrides == null) {
            srcLoader.mItemLoadOverrides = new ArrayList<>();
        }
        ((ArrayList) srcLoader.mItemLoadOverrides).add(listener);
    }

    /**
     * Requests content data. If not loaded it will be loaded now
     * @param key content key to get data for
     * @return CompletableFuture with the content for the key, null for a null key
     */
    public final CompletableFuture requestContent(String key) {
        // Load errors are first handled by TaskPubDwnlErrorHandler. The result is delivered only
        // after both the item request and the latest pending write complete. ContentCombiner then
        // reads the item through getContent, so a null key yields null.
        return srcLoader.requestItem(key).exceptionally(new TaskPubDwnlErrorHandler(3)).thenCombine(pendingWriteFuture, new ContentCombiner(this));
    }

    /**
     * Forces reloading of contents.
     * Loaded content is dropped, completed items are marked as outdated and content is requested again.
     * @return future of the content request
     */
    public final CompletableFuture requestReload() {
        // Loaded entries are dropped one at a time so every change callback gets an onRemoved for
        // each key.
        PositionedKeyValueListImpl innerList = loadedContent.mInnerList;
        HashMap map = innerList.map;
        ListIterator keyIterator = innerList.insertOrder.listIterator();
        while (keyIterator.hasNext()) {
            Object key = keyIterator.next();
            Object value = map.get(key);
            // Removal must go through the iterator. Removing from insertOrder directly while
            // iterating would throw ConcurrentModificationException.
            keyIterator.remove();
            map.remove(key);
            for (ChangeCallback callback : (CopyOnWriteArrayList<ChangeCallback>) loadedContent.mContentChangedNotificationListener) {
                callback.onRemoved(key, value);
            }
        }

        TintInfo loadingStatus = (TintInfo) srcLoader.mLoadingStatus;
        Iterator statusIterator = ((HashMap) loadingStatus.mTintList).entrySet().iterator();
        while (statusIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) statusIterator.next();
            // Completed items become OUTDATED. Every other status, including SIDE_LOAD, is
            // removed.
            if(entry.getValue() == ItemLoadingStatus.ItemState.COMPLETE) {
                entry.setValue(ItemLoadingStatus.ItemState.OUTDATED);
                continue;
            }
            statusIterator.remove();
        }
        loadingStatus.mHasTintMode = false;
        // A null key requests the whole content. The returned future completes with null because
        // ContentCombiner only looks up non-null keys.
        return requestContent(null);
    }

    /**
     * Returns Object for the given key. If content is not loaded null will be returned and content will be loaded in background.
     * If it is invoked again and content is loaded, the object will be returned
     * @param key content key to get data for
     * @param forceCreateBonusItem create a bonus item if content is loaded but has no item for the key
     * @return content object, may be null if not loaded
     */
    public final Object getContent(String key, boolean forceCreateBonusItem) {
        // When the key is not loaded yet, a load is triggered and null is returned. Callers must
        // ask again later.
        if(((TintInfo) srcLoader.mLoadingStatus).isLoaded(key, true)) {
            Object result = loadedContent.getItem(key, false);
            // A bonus item is created only when loading finished without an item for the key.
            if(result == null && forceCreateBonusItem) {
                try {
                    Object bonusItem = contentSrc.createBonusItem(key);
                    // report the created item as complete
                    ((LruContainerCache) srcLoader.loaderCb).onItemComplete(bonusItem, key);
                    return bonusItem;
                } catch (UnimplementedTagException e) {
                    // The checked exception is rethrown unchecked, so callers see an
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
            return result;
        }
        requestContent(key);
        return null;
    }

    public final void setFileChangeObservation(boolean observe) {
        if(contentSrc == null) {
            throw new IllegalStateException("Not possible for "+contentSrc);
        }

        if(observe) {
            // The observer is created once and reused on every later toggle. Its listener is set
            // only at creation.
            if(mFileChangeObserver == null) {
                mFileChangeObserver = new FileChangeObserver(new File(contentSrc.getFilePath()));
                mFileChangeObserver.mListener = new ItemReadyCallback(this,1);
            }
            mFileChangeObserver.startWatching(false);
        } else {
            if(mFileChangeObserver != null) {
                mFileChangeObserver.stopWatching();
            }
        }
    }

    public final void setSideLoadItems(List<String> keys) {
        // Overwrites any existing status for these keys. A null list throws NullPointerException.
        for (String key : keys) {
            ((HashMap) ((TintInfo) srcLoader.mLoadingStatus).mTintList).put(key, ItemLoadingStatus.ItemState.SIDE_LOAD);
        }
    }

    @Override
    public final String toString() {
        return "DataContentXmlBase{" +
                fileSrc +
                '}';
    }

    /**
     * Write main content to file.
     * Unless forced, remaining content is loaded first and checked for completeness.
     * @param force write without loading remaining content first
     * @return task of the write
     */
    public final CardView$1 writeToStorage(boolean force) {
        // Watching is stopped before writing and is not restarted here.
        if(mFileChangeObserver != null) {
            mFileChangeObserver.stopWatching();
        }
        Log.i("DataContentXmlBase", "Writing "+this);
        // make sure everything is loaded when trying to write (if not complete)
        CompletableFuture preDataFuture = (force || ((TintInfo) srcLoader.mLoadingStatus).isLoaded(null, false)) ? null :
                srcLoader.requestItem(null).thenApply(new WriteBackFunction(this, 0));

        // A completed future keeps the task chain the same whether or not loading was needed.
        if(preDataFuture == null) {
            preDataFuture = CompletableFuture.completedFuture(null);
        }

        // The write task is chained after the loading task and runs on executer2.
        CardView$1 preDataTask = worker.addTask(new AsyncTaskHandler.CreateTaskFutureTask(preDataFuture));
        CardView$1 writeTask = preDataTask.createTaskAndSubtaskFuture(new WolWriteTask(this, 3), ((DetailedLoader) preDataTask.this$0).executer2);
        // Later requestContent calls combine with this future and wait until this write is done.
        pendingWriteFuture = (CompletableFuture) writeTask.mCardBackground;
        return writeTask;
    }
}
