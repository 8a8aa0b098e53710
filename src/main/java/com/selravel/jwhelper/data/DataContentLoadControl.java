package com.selravel.jwhelper.data;

import android.os.Looper;

import com.selravel.jwhelper.Debug;
import com.selravel.xml.ReadXML;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * Tracks the load state per item id, starts loaders and forwards item changes to registered
 * listeners.
 */
public abstract class DataContentLoadControl implements ContentLoadHelper.ContentChangedNotifier {
	public DataLoaderBase.LoaderSupervisor mDataLoaderParent;
	public final CopyOnWriteArrayList<DataLoaderBase.ContentItemChangedNotification> mContentChangedNotificationListener = new CopyOnWriteArrayList<DataLoaderBase.ContentItemChangedNotification>();
	private final Map<DataLoaderBase.OnContentChangeNotification, DataLoaderBase.ContentItemChangedNotification> mContentChangedWrappers = new HashMap<DataLoaderBase.OnContentChangeNotification, DataLoaderBase.ContentItemChangedNotification>();
	public final ItemsToLoadInfo mLoadingStatus = new ItemsToLoad();
	public final DataContentLoadControl$DataLoader$LoaderController mLoaderController;

	public interface ItemsToLoadInfo {
	};

	public static class LoaderResult {
		public ArrayList<String> errorList;
		public ReadXML.XmlHeader fileHeader;
	};

	/** used if item is not in file */
	public static class ContentNotInFileException extends Exception {
		public ContentNotInFileException(final String contentId) {
			super("Content "+contentId+" not found");
		}
	};

	public static class ItemsToLoad extends KeyListBase<String, ItemInfo> implements ItemsToLoadInfo {

		/**
		 * Creates the entry on first access, so this never returns null. Merely asking about an
		 * item registers it for every later loop over keySet.
		 */
		public ItemInfo getInfo(final String item) {
			if (get(item) == null) {
				putItem(item, new ItemInfo());
			}
			return get(item);
		}
	}

	/**
	 * Flags for one item. Pending means it is queued for the next load, loading means a load is
	 * running.
	 */
	public static class ItemInfo {
		public boolean mIsLoaded = false;
		public boolean mIsLoadPending = false;
		public boolean mIsLoading = false;
		public Exception mLoadingError;
		@SuppressWarnings("StringBufferMayBeStringBuilder")
		@Override
		public String toString() {
			return ItemInfo.class.getSimpleName() + "{"+ "loaded:" + mIsLoaded + ", loading:" + mIsLoading + " pend:" + mIsLoadPending + " lastErr:" + mLoadingError + "}";
		}

	}

	/**
	 * Creates a new instance of LoaderSupervisor for the content.
	 * This is only called one time during the lifetime of the content
	 * @return LoaderSupervisor holding access to the logic for loading
	 */
	public abstract DataLoaderBase.LoaderSupervisor createLoaderSupervisor();
	public abstract void requestLoaderReload();

	public DataContentLoadControl() {
		new Semaphore(1);
		mLoaderController = new DataContentLoadControl$DataLoader$LoaderController() {

			@Override
			public DataLoaderBase.LoaderItemAction getItemActions() {
				return getLoaderSupervisor();
			}

			@Override
			public void onItemLoaded(final String itemId, final Object defaultValue, final boolean valueIsBonus) {
				final DataContentXmlBase.XmlFileHandler df = (DataContentXmlBase.XmlFileHandler) getLoaderSupervisor();
				// Read before publishItem so this holds the previous bonus value, which is passed
				// on as the old value in the change notification.
				final Object defValue = df.dataContent.getBonusContent().get(itemId);
				df.publishItem(itemId, defaultValue, valueIsBonus);
				final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(itemId);
				// Marked loaded before listeners run, so a listener that checks the status sees
				// the item as loaded. The loading flag is cleared only afterwards.
				status.mIsLoaded = true;
				df.dataContent.onContentChanged(itemId, defaultValue, defValue);
				status.mIsLoading = false;
			}

			@Override
			public LoaderResult onLoadPostProcessing(final Object loadedValue, final DataLoaderBase.LoaderItemAction defaultValueSetter) {
				// The load result becomes the file header only when it is an XmlHeader, otherwise
				// null.
				final ReadXML.XmlHeader fileHeader = loadedValue instanceof ReadXML.XmlHeader ? (ReadXML.XmlHeader)loadedValue : null;
				final ArrayList<String> errorList = new ArrayList<String>();

				for (final String item : ((ItemsToLoad) mLoadingStatus).keySet()) {
					final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(item);
					if (status.mIsLoadPending) {
						status.mIsLoadPending = false;
						status.mIsLoading = false;
						// An item still pending after the load either never appeared in the file
						// or failed. Only items with no recorded error get the bonus-item
						// treatment.
						if (!status.mIsLoaded || status.mLoadingError != null) {
							// may not loaded because user mis-configured or forgot start tag
							// okay, lets create one...
							//if tag is not defined in xml file lets load it as empty
							boolean notifyError = false;//set to true if caller must be notified about the error
							if (status.mLoadingError instanceof FileNotFoundException || status.mLoadingError != null) {
								//what shall we do? nothing, lets assume caller of file handles the exception, we have nothing to do here anymore
								notifyError = true;
							} else {
								//item is not in file, let the handler decide about a bonus item
								status.mLoadingError = new ContentNotInFileException(item);
								DataContentLoadControl.this.getClass().getSimpleName();
								final DataContentXmlBase.XmlFileHandler df = (DataContentXmlBase.XmlFileHandler) getLoaderSupervisor();
								final Object newItem = df.createBonusItem(item, null);
								final int errorClass = df.onContentLoadError(item, status.mLoadingError, newItem);
								// errorClass is a bit set. Bit 2 publishes the bonus item and
								// marks the item loaded. Bit 4 reports the item in errorList. Both
								// can be set at once.
								if ((errorClass & 2) != 0) {
									//use bonus item
									DataContentLoadControl.this.getClass().getSimpleName();
									defaultValueSetter.publishItem(item, newItem, true);
									status.mIsLoaded = true;
								}
								if ((errorClass & 4) != 0) {
									//notify caller
									notifyError = true;
								}
							}
							if (notifyError) {
								errorList.add(item);
							}
						}
					}
				}
				final LoaderResult result = new LoaderResult();
				// Null, not an empty list, when no item failed.
				result.errorList = errorList.size() > 0 ? errorList : null;
				result.fileHeader = fileHeader;
				return result;
			}

			@Override
			public Object loadNow(final DataLoaderBase.LoaderItemAction loaderParent) {
				//loading in just one big step;
				for (final String item : ((ItemsToLoad) mLoadingStatus).keySet()) {
					final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(item);
					if (status.mIsLoadPending) {
						// Clears the previous run's error so post-processing only sees errors from
						// this load.
						status.mLoadingError = null;
						status.mIsLoading = true;
					}
				}
				try {
					final DataContentXmlBase.XmlFileHandler df = (DataContentXmlBase.XmlFileHandler) getLoaderSupervisor();
					return df.loadMyContent(loaderParent);
				} catch (Exception e) {
					Debug.printException(e);
					// Rethrown unchecked, with the original exception's class and message in the
					// text.
					throw new IllegalStateException("Uncaught Exception during content load! " + e.getClass().getSimpleName() +": " + e.getMessage());
				}
			}

			@Override
			public void onFinished(final LoaderResult result) {
				final DataLoaderBase.LoaderSupervisor ll = getLoaderSupervisor();
				((DataContentXmlBase.XmlFileHandler) ll).getXmlFileInformation().onContentLoadFinished(result.errorList, result.fileHeader);
			}
		};
	}

	/**
	 * Returns the LoaderSupervisor, creates it on first use
	 */
	public DataLoaderBase.LoaderSupervisor getLoaderSupervisor() {
		DataLoaderBase.LoaderSupervisor dl;
		// Created once, then cached. If creation returns null it throws and nothing is cached.
		if (mDataLoaderParent != null) {
			dl = mDataLoaderParent;
		} else {
			dl = createLoaderSupervisor();
			if (dl == null) {
				throw new IllegalStateException("LoaderSupervisor must not be null!");
			}
			mDataLoaderParent = dl;
		}
		return dl;
	}

	/**
	 * Notifies all registered listeners about the changed item.
	 */
	public void onContentChanged(final String itemId, final Object newValue, final Object oldValue) {
		// Held during dispatch so add and remove wait until every listener has been called.
		synchronized (mContentChangedNotificationListener) {
			for (final DataLoaderBase.ContentItemChangedNotification item : mContentChangedNotificationListener) {
				item.onContentChanged(itemId, newValue, oldValue);
			}
		}
	}

	@Override
	public void addContentChangedNotification(final DataLoaderBase.OnContentChangeNotification listener) {
		synchronized (mContentChangedNotificationListener) {
			DataLoaderBase.ContentItemChangedNotification listNotification;
			if (listener instanceof DataLoaderBase.ContentItemChangedNotification) {
				listNotification = (DataLoaderBase.ContentItemChangedNotification) listener;
			} else {
				//create wrapper
				final DataLoaderBase.OnContentChangeNotification target = listener;
				// The wrapper drops itemId and passes only the new and old values.
				listNotification = new DataLoaderBase.ContentItemChangedNotification() {
					@Override
					public void onContentChanged(final String itemId, final Object newItemValue, final Object oldItemValue) {
						((DataLoaderBase.ContentChangedNotification)target).onContentChanged(newItemValue, oldItemValue);
					}
				};
				mContentChangedWrappers.put(listener, listNotification);
			}
			mContentChangedNotificationListener.add(listNotification);
		}
	}

	@Override
	public void removeContentChangedNotification(final DataLoaderBase.OnContentChangeNotification listener) {
		synchronized (mContentChangedNotificationListener) {
			final DataLoaderBase.ContentItemChangedNotification wrapper = mContentChangedWrappers.remove(listener);
			mContentChangedNotificationListener.remove(wrapper != null ? wrapper : listener);
		}
	}

	/**
	 * Call this before the content is written again to file.
	 * It makes sure all content is loaded correctly, loads missing items that must be loaded first.
	 * @param ignoreUnloadedData set to true to load missing items now instead of throwing
	 */
	public void checkConsistencyBeforeWrite(final boolean ignoreUnloadedData) {
		final DataLoaderBase.LoaderSupervisor df = getLoaderSupervisor();
		//Check if all content is loaded correctly
		ArrayList<String> notLoaded = new ArrayList<String>();
		// notLoaded stays null when no item has ever been tracked.
		if (((ItemsToLoad) mLoadingStatus).keySet().size() != 0) {
			//lets create a list
			for (final String item : ((ItemsToLoad) mLoadingStatus).keySet()) {
				final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(item);
				if (!status.mIsLoaded) {
					notLoaded.add(item);
				}
			}
		} else {
			notLoaded = null;
		}

		final String msg = "Not yet loaded: " + notLoaded + " " + getClass().getSimpleName();
		if (notLoaded != null && notLoaded.size() > 0) {
			if (!ignoreUnloadedData) {
				throw new IllegalStateException("You are trying to write back incomplete data! Make sure you loaded all content before writing it again! ("+notLoaded+ " in " + getClass().getSimpleName()+")");
			} else {
				//all not loaded data will be thrown out, but user wants to write back as much data as possible, load needed items now
				boolean reload = false;
				for (int index = 0; index < notLoaded.size() ; index++) {
					final String item = notLoaded.get(index);
					if (!((DataContentXmlBase.XmlFileHandler) df).mustBeLoadedFirst(item)) {
						continue;
					}
					forceLoadNow(notLoaded.get(index));
					reload = true;
				}
				if (reload) {
					// The second pass uses false, so it throws if any tracked item is still
					// unloaded. That includes items skipped above because they need no loading
					// first.
					checkConsistencyBeforeWrite(false);
				}
			}
		}
	}

	/**
	 * You could call forceLoadNow if you like to load NOW without wait for thread switch
	 *
	 * Queues the LoaderThread if the item must be loaded and is neither loaded nor queued yet.
	 * @param itemsId item we need
	 * @return true if item is not loaded yet, false if it is loaded or needs no loading
	 */
	public boolean checkifNotLoadedYet(final String itemsId) {
		boolean triggerLoading = false;
		boolean notLoadedYet = false;
		final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(itemsId);
		// Items that need no loading are marked loaded at once, so the write check never counts
		// them as missing.
		if (((DataContentXmlBase.XmlFileHandler) getLoaderSupervisor()).mustBeLoadedFirst(itemsId)) {
			if (status.mIsLoaded) {
				//IMPORTANT: must be on first check, because Data value may have become SET by other methods
				//do nothing...
			} else if (status.mIsLoading || status.mIsLoadPending) {
				//already queued, do nothing...
				notLoadedYet = true;
			} else {
				status.mIsLoadPending = true;
				triggerLoading = true;
			}
		} else {
			status.mIsLoaded = true;//do nothing...
		}

		if (triggerLoading) {
			// Every trigger starts a new thread. The pending flag set above keeps repeat calls for
			// the same item from starting more.
			new LoaderThreaded(mLoaderController).start();
			return true;
		}

		return notLoadedYet;
	}

	/**
	 * setLoaded manually
	 */
	public void setLoaded(final String fieldId, final boolean loaded) {
		((ItemsToLoad) mLoadingStatus).getInfo(fieldId).mIsLoaded = loaded;
	}

	/**
	 * Loads from Source NOW.
	 */
	public void forceLoadNow(final String ...itemsId) {
		// Only logs a stack trace. The load still runs on the calling thread, even the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {//special handling needed?
			new Exception("Should not be called from ui thread!").printStackTrace();
		}

		boolean trigger = false;
		// With no ids, a load runs even if nothing new is pending.
		if (itemsId.length == 0) {
			trigger = true;
		} else {
			for (final String item : itemsId) {
				final ItemInfo status = ((ItemsToLoad) mLoadingStatus).getInfo(item);
				if (status.mIsLoaded) {
					continue;
				}
				// An item that is loading but not pending is not skipped, so it is queued again.
				if (status.mIsLoadPending) {
					continue;
				}

				status.mIsLoadPending = true;
				trigger = true;
			}
		}

		if (trigger) {
			final LoaderUnthreaded loader = new LoaderUnthreaded(mLoaderController);
			loader.start();
		}
	}

	public boolean triggerLoading(final String fieldId) {
		if (((DataContentXmlBase.XmlFileHandler) getLoaderSupervisor()).mustBeLoadedFirst(fieldId)) {
			if (checkifNotLoadedYet(fieldId)) {
				return true;
			}
		}
		return false;
	}
}
