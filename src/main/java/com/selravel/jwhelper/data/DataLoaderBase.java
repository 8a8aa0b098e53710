/*
 * Tracks the loading state of content items by tag and loads missing items in the background
 * through a supervisor. checkifNotLoadedYet marks an item as pending and starts a
 * ContentLoadThread. That thread marks every pending item as loading and calls the supervisor's
 * loadMyContent. Each published item goes through onProgressUpdate to finalizeItemPublishing,
 * which stores it and notifies the supervisor. When the load ends, checkResult clears the flags,
 * asks the supervisor how to treat items that were not loaded, and reports the failed tags.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.XmlDataChapter$XmlImportExportElement;
import com.selravel.jwhelper.tools.PrioAsyncTask;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class DataLoaderBase<E> {

	/**
	 * Static, so one lock is shared by every loader instance; setItem publishes under it.
	 */
	public final static Object lock = new Object();
	public LoaderSupervisor mSupervisor;
	/**
	 * Created lazily by getLoadingStatusList and holds at most one entry per tag, because entries
	 * are only added after a lookup misses.
	 */
	public ItemsToLoadInfo mLoadingStatus;

	public MyContentLoaderInfo mMyContentLoaderInfo;

	public DataLoaderBase(LoaderSupervisor loader) {
		mSupervisor = loader;
	}

	public static class ContentNotInFileException extends Exception {};

	public static interface OnContentChangeNotification {
	}

	public static interface OnPrimeContentChangedNotification<I extends DataContentXmlPrimItem> extends OnContentChangeNotification {
		void onContentChanged(I changedItem, DataContentXmlPrimItem.ReadOnlyItem oldItemInfo);
	}

	public static interface ContentChangedNotification<E> extends OnContentChangeNotification {
		void onContentChanged(E changedItem, Object oldItem);
	}

	public static interface ContentItemChangedNotification extends OnContentChangeNotification {
		void onContentChanged(String itemTag, Object changedItem, Object oldItem);
	}
	
	public static class ItemInfo extends ItemInfoCompare {
		public boolean mIsLoaded = false;
		public boolean mIsLoadPending = false;
		public boolean mIsLoading = false;
		public Exception mLoadingError;
		public int mLastErrorInfo;
		public ItemInfo(String itemTag) {
			super(itemTag);
		}
		@Override
		public String toString() {
			return ItemInfo.class.getName() + "{isLoaded:" + mIsLoaded + ", isLoading:" + mIsLoading + " pend:" + mIsLoadPending + "}";
		}
	}
	/**
	 * Used as a lookup probe: ArrayList.indexOf calls probe.equals(element), which matches an
	 * ItemInfo with the same tag.
	 */
	public static class ItemInfoCompare {
		public String itemTag;
		public ItemInfoCompare(String itemTag) {
			this.itemTag = itemTag;
		}
		@Override
		public boolean equals(Object o) {
			if (o instanceof String) {
				return itemTag.equals(o);
			} else if (o instanceof ItemInfo) {
				return ((ItemInfo)o).itemTag.equals(itemTag);
			}
			return false;
		}
		@Override
		public int hashCode() {
			return itemTag.hashCode();
		}
	}
	public static class ItemsToLoadInfo extends ArrayList<ItemInfo> {
		/**
		 * Linear search by tag that returns null when no entry exists.
		 */
		public ItemInfo getIfExists(String itemTag) {
			ItemInfo itemInfo = null;
			final int index = indexOf(new ItemInfoCompare(itemTag));
			if (index >= 0) {
				itemInfo = get(index);
			}
			return itemInfo;
		}
		/**
		 * Like getIfExists, but appends a fresh, not-loaded entry when the tag is missing.
		 */
		public ItemInfo get(String itemTag) {
			ItemInfo itemInfo = getIfExists(itemTag);
			if (itemInfo == null) {
				itemInfo = new ItemInfo(itemTag);
				add(itemInfo);
			}
			return itemInfo;
		}
	}

	/**
	 * 
	 * @return true, if it need to be loaded first
	 */
	public boolean checkifNotLoadedYet(String ItemTag) {
		// Called first so the tag always has an entry, even when no load is needed.
		final ItemInfo info = getLoadingStatus(ItemTag);
		// If the supervisor says the item need not be loaded first, it is simply marked loaded.
		// Example: for a new tag "a" that must be loaded, the first call sets pending, starts one
		// thread and returns true. A second call before the load ends returns true without a new
		// thread. After setItem it returns false.
		if (!mSupervisor.mustBeLoadedFirst(ItemTag)) {
			info.mIsLoaded = true;
			return false;
		}
		if (info.mIsLoaded) { // item is already loaded
			return false;
		}
		if (mSupervisor == null) {
			throw new IllegalStateException("mustBeLoadedFirst but no loader set");
		}
		if (info.mIsLoading || info.mIsLoadPending) {
			// is already loading, no need to add
			return true;
		}

		info.mIsLoadPending = true;

		// start loading in background
		final ContentLoadThread contentLoadThread = new ContentLoadThread(this);
		contentLoadThread.executeWithPrio(3);
		return true;
	}
	
	/**
	 * Synchronized on this instance, the same monitor loadNow holds while it marks items as
	 * loading. A null tag throws.
	 */
	public final synchronized ItemInfo getLoadingStatus(String ItemTag) {
		if (ItemTag == null) {
			throw new IllegalStateException("ItemTag must not be null");
		}
		final ItemsToLoadInfo items = getLoadingStatusList();

		ItemInfo info = items.getIfExists(ItemTag);
		if (info == null) {
			info = new ItemInfo(ItemTag);
			items.add(info);
		}
		return info;
	}
	public ItemsToLoadInfo getLoadingStatusList() {
		if (mLoadingStatus == null) {
			mLoadingStatus = new ItemsToLoadInfo();
		}
		return mLoadingStatus;
	}

	public boolean isLoaded(String ItemTag) {
		return getLoadingStatus(ItemTag).mIsLoaded;
	}

	public void setLoaded(String ItemTag, boolean value) {
		getLoadingStatus(ItemTag).mIsLoaded = value;
	}

	/**
	 * The item is published before the flags change, and both steps run under the shared static
	 * lock. The pending flag is left for checkResult to clear.
	 */
	public void setItem(String ItemTag, Object item, boolean isFinished) {
		synchronized (lock) {
			mSupervisor.publishItem(ItemTag, item, isFinished);
			ItemInfo info = getLoadingStatus(ItemTag);
			info.mIsLoaded = true;
			info.mIsLoading = false;
		}
	}

	public static interface ListItemChangeNotification<I> {
		void onInserted(int position);
		void onRemoved(int position, I oldItem);
		void onChanged(int position, I newItem);
	}

	public static interface LoadingResults {

		void onContentChanged(String ItemTag, Object changedItem, Object oldItem);
	}

	public static interface ContentItemCreator<K> {
		public Object createBonusItem(String ItemTag, K dataReference);
	}

	/**
	 * Handed to the supervisor's loadMyContent to publish loaded items.
	 */
	public static interface ContentLoaderInfo<E extends LoaderSupervisor> extends LoaderItemAction {
	}

	public static interface LoaderSupervisor<E extends LoaderSupervisor> extends LoadingResults, LoaderItemAction, LoaderFinishedNotification {

		public Object loadMyContent(ContentLoaderInfo<E> contentLoaderInfo) throws Exception;
	}

	public static interface LoaderItemAction<I extends XmlDataChapter$XmlImportExportElement> extends LoadCtrl$SingleItemLoadControl, ContentItemCreator<Object> {

		public Object getItem(String ItemTag);
		/**
		 * Publishes a loaded item.
		 */
		public void publishItem(String ItemTag, Object item, boolean appendMode);
	}

	/**
	 * Forwards error handling, bonus-item creation and the must-load check to the supervisor.
	 * Subclasses decide how getItem and publishItem behave.
	 */
	public abstract static class MyContentLoaderInfo implements ContentLoaderInfo {

		public final DataLoaderBase mDataLoaderBase;

		public MyContentLoaderInfo(DataLoaderBase dataLoaderBase) {
			mDataLoaderBase = dataLoaderBase;
		}

		@Override
		public int onContentLoadError(String ItemTag, Exception error, Object item) {
			return mDataLoaderBase.mSupervisor.onContentLoadError(ItemTag, error, item);
		}

		@Override
		public Object createBonusItem(String ItemTag, Object dataReference) {
			return mDataLoaderBase.mSupervisor.createBonusItem(ItemTag, dataReference);
		}

		@Override
		public boolean mustBeLoadedFirst(String ItemTag) {
			return mDataLoaderBase.mSupervisor.mustBeLoadedFirst(ItemTag);
		}
	}

	/**
	 * Publishes on the calling thread straight into setItem and keeps the last published item in
	 * mResult.
	 */
	public static class MyUnthreadedLoaderInfo extends MyContentLoaderInfo {

		 public Object mResult;
		 
		public MyUnthreadedLoaderInfo(DataLoaderBase dataLoaderBase) {
			 super(dataLoaderBase);
		}
		@Override
		public Object getItem(String ItemTag) {
			return mDataLoaderBase.mSupervisor.getItem(ItemTag);
		}
		@Override
		public void publishItem(String ItemTag, Object item, boolean holdBackItem) {
			mResult = item;
			mDataLoaderBase.setItem(ItemTag, item, holdBackItem);
		}
	}

	/**
	 * Loads the pending items in the background and publishes them through onProgressUpdate.
	 */
	public static class ContentLoadThread extends PrioAsyncTask<Object, Object, Object> {

		public final DataLoaderBase mDataLoaderBase;

		public ContentLoadThread(DataLoaderBase dataLoaderBase) {
			mDataLoaderBase = dataLoaderBase;
		}

		public class MyThreadedLoaderInfo extends MyContentLoaderInfo {
			public MyThreadedLoaderInfo(DataLoaderBase dataLoaderBase) {
				super(dataLoaderBase);
			}
			@Override
			public Object getItem(String ItemTag) {
				return mDataLoaderBase.mSupervisor.getItem(ItemTag);
			}
			@Override
			public void publishItem(String ItemTag, Object item, boolean holdBackItem) {
				// The values are passed in the order tag, item, flag, which is the order
				// onProgressUpdate casts them back in.
				publishProgress(ItemTag, item, holdBackItem);
			}
		};
		/**
		 * Marks all pending items as loading and loads their content.
		 */
		public final Object loadNow(ContentLoaderInfo loader) {
			// set loading status
			synchronized (mDataLoaderBase) {
			// Only items that are pending at this moment become loading, and their earlier error
			// state is cleared.
			for (ItemInfo item : mDataLoaderBase.getLoadingStatusList()) {
				if (item.mIsLoadPending) {
					item.mLoadingError = null;
					item.mLastErrorInfo = 0;
					item.mIsLoading = true;
				}
			}
			}
			try {
				return mDataLoaderBase.mSupervisor.loadMyContent(loader);
			} catch (Exception ex) {
				Debug.printException(ex);
				throw new IllegalStateException("Uncaught Exception during content load! " + ex.getClass().getSimpleName() + ": " + ex.getMessage());
			}
		}

		public void finalizeItemPublishing(String ItemTag, Object item, boolean appendMode) {
			if (mDataLoaderBase == null) {
				return;
			}
			// The old item is read before setItem replaces it, so onContentChanged receives both
			// the old and the new item.
			final Object oldItem = mDataLoaderBase.mSupervisor.getItem(ItemTag);
			mDataLoaderBase.setItem(ItemTag, item, appendMode);
			mDataLoaderBase.mSupervisor.onContentChanged(ItemTag, item, oldItem);
		}

		@Override
		public Object doInBackground(Object... params) {
			// The info object is also stored on the loader because checkResult needs its
			// createBonusItem after the load.
			return loadNow(mDataLoaderBase.mMyContentLoaderInfo = new MyThreadedLoaderInfo(mDataLoaderBase));

		}

		public final void checkResult() {
			if (mDataLoaderBase == null) {
				return;
			}
			final DataLoaderBase.LoaderSupervisor superLoader = mDataLoaderBase.mSupervisor;

			final ArrayList<String> failedItems = new ArrayList<String>();

			// reset loading status
			for (ItemInfo item : mDataLoaderBase.getLoadingStatusList()) {
				// Only items marked pending by this load are reset. An item counts as not loaded
				// if it was never loaded or if an error or error code was recorded.
				if (item.mIsLoadPending) {
					item.mIsLoadPending = false;
					item.mIsLoading = false;
					String pathString = item.itemTag;
					if (!item.mIsLoaded || item.mLoadingError != null || item.mLastErrorInfo != 0) {
						boolean addToFailed = true;
						// When no error was recorded, the supervisor is asked what to do. Bit 2 of
						// its answer publishes a bonus item created with a null reference, and bit
						// 4 reports the tag as failed. Example: 6 does both, 2 publishes without
						// reporting, and 0 does neither. Items that already carry an error are
						// always reported.
						if (!(item.mLoadingError instanceof FileNotFoundException) && item.mLoadingError == null) {
							item.mLoadingError = new ContentNotInFileException();
							final Object othetItem = mDataLoaderBase.mMyContentLoaderInfo.createBonusItem(item.itemTag, null); // 'dataReference' is not set
							final int result = superLoader.onContentLoadError(item.itemTag, item.mLoadingError, othetItem);
							if ((result & 2) != 0) { // publish the bonus item anyway
								finalizeItemPublishing(pathString, othetItem, true);
							}
							addToFailed = (result & 4) != 0;
						}

						if (addToFailed) {
							failedItems.add(item.itemTag);
						}
					}
				}
			}
			// Cleared only after the loop, because the loop uses it to create bonus items.
			mDataLoaderBase.mMyContentLoaderInfo = null;
			// The supervisor gets null instead of an empty list when every item was handled.
			if (failedItems.size() > 0) {
				superLoader.onContentLoadFinished(failedItems);
			} else {
				superLoader.onContentLoadFinished(null);
			}

		}

		@Override
		public void onPostExecute(Object result) {
			checkResult();
		}

		@Override
		public void onProgressUpdate(Object... values) {
			// values[2] must be a Boolean, which matches how MyThreadedLoaderInfo passes it.
			finalizeItemPublishing((String)values[0], values[1], (Boolean) values[2]);
		}
	}

	public static interface LoaderFinishedNotification {
		/**
		 * Receives null when no tag was reported as failed.
		 */
		void onContentLoadFinished(ArrayList<String> notPublishedItems);
	}

	@Override
	public String toString() {
		return DataLoaderBase.class.getSimpleName() + "@" + Integer.toHexString(hashCode()) + "(for " + mSupervisor + ")";
	}
}
