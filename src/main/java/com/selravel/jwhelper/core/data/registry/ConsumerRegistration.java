package com.selravel.jwhelper.core.data.registry;

import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.SorterNtsOnlyOrAll;
import com.selravel.jwhelper.content.chapter.notes.connector.BlItemNtsConnector;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlReqKeyMatchChpAndCompat;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.PositionCtrlGroup;
import com.selravel.jwhelper.ui.main.PositionCtrlGroup$ListUpdateHelper;
import com.selravel.jwhelper.ui.main.sec.ActionBlPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl$PositionDetailCallback;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Handles consumers for different handle. It also keeps track of active resources, if handle is not registered anymore, it keeps it in
 * memory for given cache size and turns off active mode
 */
public class ConsumerRegistration {
	public Object mHandleActivationListener;
	public Object mHandler;
	public final Object SYNC;
	public Object mHandleList;
	// Timer for removal.
	public int mRemoveHandleDelay;
	public Object mInactiveHandleCache;
	public Object mHandleCreator;

	/**
	 * SYNC is final, so each branch must assign it exactly once. Variant 1 stores the
	 * BlAdapterPositionCtrl that addBookLink later casts SYNC to, and leaves mHandleList null.
	 * Every other variant is a plain registry: an empty map, no inactive cache, and a delay of -1,
	 * so removing the last consumer deactivates the handle at once.
	 */
	public ConsumerRegistration(byte variant) {
		switch (variant) {
			case 1:
				// book link adapter setup, fields are reused for the adapter parts
				mRemoveHandleDelay = 5;
				mHandleCreator = new DualChpAdapter$1(this, (byte) 3);
				SYNC = new BlAdapterPositionCtrl();
				return;
			default:
				SYNC = new Object();
				mHandleList = new HashMap<>();
				mRemoveHandleDelay = -1;
				mInactiveHandleCache = null;
				return;
		}
	}

	/**
	 * Creates the position controller matching the type of the book link and inserts it at given position.
	 */
	public final void addBookLink(int position, BlKey key, BookLink link) {
		// A null link is only reported, and nothing is inserted, so the container list keeps its
		// size.
		if (link == null) {
			LocalDate$ThrowHelper.illegalArgument(DataSource$IntEnumAndStringHelpers.concat(position, "BookLink must not be null! "));
			return;
		}
		BlAdapterPositionCtrl adapterCtrl = (BlAdapterPositionCtrl) SYNC;
		// The level comes from the source item at the same position in mHandleList's list, so
		// position must be valid there too.
		int level = ((OrderedBlItemList$SourceItem) ((ArrayList) ((MetadataRepo) mHandleList).mEmojiCharArray)
				.get(position)).mLevel;
		boolean isChpIdent = link instanceof ChpKeyIdent;
		BlKey usedKey = key;
		// Chapter links below the top level get their key wrapped in BlReqKeyMatchChpAndCompat.
		// The instanceof check keeps a key from being wrapped twice.
		if ((isChpIdent || link instanceof ChpIdentList) && level > 0 && !(key instanceof BlReqKeyMatchChpAndCompat)) {
			usedKey = new BlReqKeyMatchChpAndCompat(key);
		}
		int blType = adapterCtrl.getTypeForBlCategory(position);
		ArrayList containerList = adapterCtrl.containerList;
		boolean isActionCitate = false;
		if (link instanceof BlCitateCreator) {
			int linkTarget = ((BlCitateCreator) link).mLinkTarget;
			// Citate targets 2 and 6 are treated as actions, like web links and notifications.
			isActionCitate = linkTarget == 2 || linkTarget == 6;
		}
		BlItemNtsConnector connector = null;
		PositionCtrl newCtrl = null;
		// An ident list becomes one group with a HeadedPositionCtrl per chapter. All chapters
		// share the single notes connector registered for the key.
		if (link instanceof ChpIdentList) {
			ChpIdentList identList = (ChpIdentList) link;
			PositionCtrlGroup group = new PositionCtrlGroup();
			newCtrl = group;
			int count = identList.size();
			BlDecodeTarget ntsTarget = (BlDecodeTarget) mHandler;
			// Without mHandler no notes connector is registered, and the data connectors get a
			// null ntsManager.
			if (ntsTarget != null) {
				connector = ntsTarget.registerBlNtsConsumer(usedKey);
			}
			for (int index = 0; index < count; index++) {
				ChpDataConnectorImpl dataConnector = createChpDataConnector(identList.chpIdentAt(index), connector, blType);
				HeadedPositionCtrl chpCtrl = new HeadedPositionCtrl();
				chpCtrl.captionData.mHasTintMode = true;
				chpCtrl.lazyInitComplete = false;
				chpCtrl.dataConnector = dataConnector;
				ArrayList groupList = group.containerList;
				// Appending at size() keeps the chapters in the order of the ident list.
				groupList.add(groupList.size(), chpCtrl);
				chpCtrl.setChgListener(new PositionCtrlGroup$ListUpdateHelper(group, chpCtrl));
				ListUpdateCallback callback = group.listUpdateCallback;
				if (callback != null) {
					callback.onInserted(group.getPosOffset(chpCtrl), chpCtrl.getCount());
				}
			}
		}
		else if (link instanceof BookLinkWeblink || isActionCitate || link instanceof NotificationBl) {
			newCtrl = new ActionBlPositionCtrl();
		}
		else if (isChpIdent) {
			HeadedPositionCtrl chpCtrl = new HeadedPositionCtrl();
			newCtrl = chpCtrl;
			chpCtrl.captionData.mHasTintMode = true;
			chpCtrl.lazyInitComplete = false;
			BlDecodeTarget ntsTarget = (BlDecodeTarget) mHandler;
			if (ntsTarget != null) {
				connector = ntsTarget.registerBlNtsConsumer(usedKey);
			}
			chpCtrl.dataConnector = createChpDataConnector((ChpKeyIdent) link, connector, blType);
		}
		else {
			// Unknown link types are logged, and no controller is inserted.
			Log.e("BlAdapterCtrl", "Error", new Exception("Not implemented for " + link));
		}
		if (newCtrl != null) {
			// The controller is inserted before onInserted is called, so its offset is computed
			// with it already in the list.
			containerList.add(position, newCtrl);
			newCtrl.setChgListener(new PositionCtrlGroup$ListUpdateHelper(adapterCtrl, newCtrl));
			ListUpdateCallback callback = adapterCtrl.listUpdateCallback;
			if (callback != null) {
				callback.onInserted(adapterCtrl.getPosOffset(newCtrl), newCtrl.getCount());
			}
			// The detail callback gets the notes connector, which stays null for action
			// controllers.
			newCtrl.setPosDetailCb(new BlAdapterPositionCtrl$PositionDetailCallback(adapterCtrl, newCtrl, connector));
		}
	}

	/**
	 * Listener is informed when handles get activated, deactivated or discarded.
	 * @param listener
	 */
	public final void addHandleActivationListener(HandleActivationListener listener) {
		ArrayList listeners = (ArrayList) mHandleActivationListener;
		if (listeners == null) {
			listeners = new ArrayList<>();
			mHandleActivationListener = listeners;
		}
		listeners.add(listener);
	}

	/**
	 * In this setup mInactiveHandleCache and mHandleActivationListener serve as library cache and
	 * view model, and mRemoveHandleDelay gives the preview count, which is 5 for variant 1.
	 */
	public final ChpDataConnectorImpl createChpDataConnector(ChpKeyIdent ident, BlItemNtsConnector ntsManager, int blType) {
		ChpDataConnectorImpl dataConnector = new ChpDataConnectorImpl(ident, (LibraryInfoCacheImpl) mInactiveHandleCache,
				(ContSecViewModel) mHandleActivationListener);
		SorterNtsOnlyOrAll sorter;
		// blType 4 uses sorter variant 0, and all other types use variant 1. Both start with
		// mHasNotes false.
		if (blType == 4) {
			sorter = new SorterNtsOnlyOrAll((byte) 0);
			sorter.mHasNotes = false;
		}
		else {
			sorter = new SorterNtsOnlyOrAll((byte) 1);
			sorter.mHasNotes = false;
		}
		dataConnector.defaultParSorter = sorter;
		dataConnector.previewCnt = mRemoveHandleDelay;
		dataConnector.ntsManager = ntsManager;
		dataConnector.parListGenerator.mStorage = ntsManager;
		return dataConnector;
	}

	/**
	 * Listeners hear about the deactivation before the handle is cached. They get
	 * onHandleDiscarded only when there is no cache. A plain LruCache evicts without notifying
	 * anyone.
	 */
	public final void deactivateHandle(Object key) {
		HashMap handleList = (HashMap) mHandleList;
		ConsumerList handleObj = (ConsumerList) handleList.remove(key);
		// An unknown key is only logged, and no listener is called.
		if (handleObj == null) {
			Log.e("ConsumerRegistration", "Removed handle is null!? This seems wrong! " + handleList);
		}
		else {
			Object handle = handleObj.mHandle;
			ArrayList listeners = (ArrayList) mHandleActivationListener;
			if (listeners != null) {
				for (HandleActivationListener controller : (ArrayList<HandleActivationListener>) listeners) {
					controller.onHandleActivationChange(key, handle, false);
				}
			}
			LruCache inactiveCache = (LruCache) mInactiveHandleCache;
			if (inactiveCache != null) {
				inactiveCache.put(key, handleObj);
			}
			else {
				ArrayList discardListeners = (ArrayList) mHandleActivationListener;
				if (discardListeners != null) {
					// Discard handle only if there is no cache.
					for (HandleActivationListener controller : (ArrayList<HandleActivationListener>) discardListeners) {
						controller.onHandleDiscarded(key, handle);
					}
				}
			}
		}
	}

	/**
	 * Retrieve handle for given key, null if not existing
	 */
	public final Object getHandle(Object handleKey) {
		// Only active handles are returned. A handle held in the inactive cache gives null here.
		Object handle;
		synchronized (SYNC) {
			ConsumerList consumerList = (ConsumerList) ((HashMap) mHandleList).get(handleKey);
			if (consumerList == null) {
				handle = null;
			}
			else {
				handle = consumerList.mHandle;
			}
		}
		return handle;
	}

	/**
	 * Return handle if its registered or still in inactive handle cache, return null if it isn't available!
	 */
	public final Object getHandleIfExisting(Object handleKey) {
		ConsumerList consumerList;
		synchronized (SYNC) {
			consumerList = (ConsumerList) ((HashMap) mHandleList).get(handleKey);
			LruCache inactiveCache = (LruCache) mInactiveHandleCache;
			if (consumerList == null && inactiveCache != null) {
				// LruCache.get marks the entry as recently used but leaves it in the cache. The
				// handle is not reactivated.
				consumerList = (ConsumerList) inactiveCache.get(handleKey);
			}
		}
		// do not run handle creator, if its not in an existing list
		return consumerList != null ? consumerList.mHandle : null;
	}

	/**
	 * Returns a copy of the consumers registered for the handle of given key, an empty list if there is no handle.
	 *
	 * @param handleKey key of handle
	 * @return List of consumers
	 */
	public final List getRegisteredConsumer(Object handleKey) {
		// A null key gives null, not an empty list.
		if (handleKey == null) {
			LocalDate$ThrowHelper.illegalState("Key must not be null");
			return null;
		}
		final List controller;
		synchronized (SYNC) {
			final ConsumerList registry = (ConsumerList) ((HashMap) mHandleList).get(handleKey);
			if (registry == null) {
				controller = Collections.emptyList();
			}
			else {
				// create new list to prevent later change!
				controller = new ArrayList<>(registry.mConsumer);
			}
		}
		return controller;
	}

	/**
	 * The Registration of a consumer. It grants access to the handle, and
	 * all consumer can perform modifications on the handle. Make sure that consumers synchronize all other
	 * disturbing access!
	 * @param handleKey A key that identifies the handle resource
	 * @param consumer The consumer
	 * @return The handle
	 */
	public Object registerConsumer(Object handleKey, Object consumer) {
		Object resultHandle;
		synchronized (SYNC) {
			HashMap handleList = (HashMap) mHandleList;
			ConsumerList consumerList = (ConsumerList) handleList.get(handleKey);
			// Lookup order is the active map, then the inactive cache (the entry is removed from
			// it), then the creator. Listeners hear only about newly activated handles, not about
			// extra consumers.
			if (consumerList == null) {
				LruCache inactiveCache = (LruCache) mInactiveHandleCache;
				if (inactiveCache != null) {
					consumerList = (ConsumerList) inactiveCache.remove(handleKey);
				}
				if (consumerList == null) {
					ConsumerRegistration$HandleCreator creator = (ConsumerRegistration$HandleCreator) mHandleCreator;
					// The creator is needed only when the key is neither active nor cached.
					if (creator == null) {
						throw new IllegalStateException("You must call setHandleCreator");
					}
					Object newHandle = creator.createHandle(handleKey);
					if (newHandle == null) {
						throw new IllegalStateException("Handle must not be null!");
					}
					consumerList = new ConsumerList(newHandle);
				}
				// The handle is put in the map before listeners run, and they run while SYNC is
				// held. A listener may register consumers in another registry.
				handleList.put(handleKey, consumerList);
				Object handle = consumerList.mHandle;
				ArrayList listeners = (ArrayList) mHandleActivationListener;
				if (listeners != null) {
					for (HandleActivationListener listener : (ArrayList<HandleActivationListener>) listeners) {
						listener.onHandleActivationChange(handleKey, handle, true);
					}
				}
			}
			ArrayList consumers = consumerList.mConsumer;
			// a removal still pending from the last consumer's leave is called off
			if (mRemoveHandleDelay > 0) {
				((UserMessageView) mHandler).mToastHandler.removeCallbacksAndMessages(consumerList);
			}
			// Duplicates are detected with equals. The handle is already active when this throws.
			if (consumers.contains(consumer)) {
				throw new IllegalStateException("Consumer " + consumer + " is already registered! " + consumers);
			}
			consumers.add(consumer);
			resultHandle = consumerList.mHandle;
		}
		return resultHandle;
	}

	/**
	 * By default the inactive cache is not active. If you have high quantity of handle resources, it
	 * may make sense to activate this. Be aware, this means that this resources may stay in memory
	 * as long as cache is holding it, even if no one uses them anymore!
	 * @param size Cache size
	 */
	public final void setInactiveHandleCacheSize(int size) {
		// A size of 0 or less leaves the cache off. Once a cache exists, its size can't change.
		if (size > 0) {
			if ((LruCache) mInactiveHandleCache == null) {
				mInactiveHandleCache = new LruCache<>(size);
			}
			else {
				LocalDate$ThrowHelper.illegalState("You must not change size of existing cache!");
			}
		}
	}

	/**
	 * If all consumers are removed, the handle will be deactivated.
	 */
	public final void unregisterConsumer(Object handleKey, Object consumer) {
		synchronized (SYNC) {
			HashMap handleList = (HashMap) mHandleList;
			ConsumerList consumerList = (ConsumerList) handleList.get(handleKey);
			if (consumerList == null) {
				Log.e("ConsumerRegistration", "Consumer not found, could not unregister!" + consumer + " " + handleList);
				return;
			}
			ArrayList consumers = consumerList.mConsumer;
			ListIterator iterator = consumers.listIterator();
			while (iterator.hasNext()) {
				Object registeredConsumer = iterator.next();
				// Only the first equal consumer is removed.
				if (registeredConsumer.equals(consumer)) {
					iterator.remove();
					break;
				}
			}
			if (consumers.size() == 0) {
				// no consumers anymore available, remove periode!
				if (mRemoveHandleDelay > 0) {
					ConsumerRegistration$HandleRemoveRun removeRun = new ConsumerRegistration$HandleRemoveRun(this, handleKey);
					((UserMessageView) mHandler).mToastHandler.removeCallbacksAndMessages(consumerList);
					UserMessageView handler = (UserMessageView) mHandler;
					long delay = mRemoveHandleDelay;
					handler.mToastHandler.postAtTime(removeRun, consumerList, SystemClock.uptimeMillis() + delay);
				}
				else {
					deactivateHandle(handleKey);
				}
			}
		}
	}
}
