/*
 * Serves two roles chosen by the constructor mode and stores both in the same untyped fields,
 * which mean different things in each. In the default mode, addBookLink runs for each source item
 * that the BlAdapterCtrl$1 listener reports as inserted. It creates position controls and
 * ChpDataConnectorImpl instances through createChpDataConnector and shares one NtsForBlConnector
 * per key on the notes target. In mode 1 the object is a registry from key to ConsumerList guarded
 * by the blPosCtrl lock: registerConsumer creates or revives a handle, and unregisterConsumer
 * removes a consumer and deactivates the handle once no consumer remains, either at once or after
 * a delay. A deactivated handle can be kept in an LRU cache.
 */
package com.selravel.jwhelper.ui.main;

import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.SorterNtsOnlyOrAll;
import com.selravel.jwhelper.content.chapter.notes.connector.NtsForBlConnector;
import com.selravel.jwhelper.content.container.BlFilterContainer$SourceItem;
import com.selravel.jwhelper.core.data.registry.ConsumerList;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleRemoveRun;
import com.selravel.jwhelper.core.data.registry.HandleActivationListener;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlReqKeyMatchChpAndCompat;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.bible.structure.BibleStructHandleImpl;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import com.selravel.jwhelper.merged.Util;

/**
 * Mode 0 controls the book link positions of an adapter, mode 1 is a registry of handles and their consumers.
 * The fields are shared by both modes.
 */
public class BlAdapterCtrl {
    /**
     * Default mode: the AsyncTaskHandler given to each data connector. Mode 1: the list of
     * HandleActivationListener, created on first use by addHandleActivationListener.
     */
    public Object asyncWorker;
    /**
     * Default mode: the BlDecodeTarget that holds the notes registry, the key-to-connector list
     * and the reference chapter. Mode 1: the UserMessageView whose handler runs delayed handle
     * removals.
     */
    public Object blNtsConnector;
    /**
     * Default mode: the preview count copied into every data connector. Mode 1: the removal delay
     * in milliseconds; zero or less deactivates a handle at once.
     */
    public int mPreviewCnt;
    /**
     * Default mode: the BlAdapterCtrl$1 that forwards source list changes to this object. Mode 1:
     * the ConsumerRegistration$HandleCreator that registerConsumer needs to build handles.
     */
    public Object blListChangeListener;
    /**
     * Default mode: the position control that holds all entries. Mode 1: a plain object used as
     * the lock for registry lookups and changes.
     */
    public final Object blPosCtrl;
    /**
     * Default mode: the MetadataRepo whose mEmojiCharArray holds BlFilterContainer$SourceItem
     * objects indexed like the entries. Mode 1: a HashMap from key to the ConsumerList of each
     * active handle.
     */
    public Object blList;
    /**
     * Default mode: the LibraryInfoCacheImpl given to data connectors. Mode 1: the optional
     * LruCache of deactivated ConsumerLists, null until setInactiveHandleCacheSize creates it.
     */
    public Object lib;

    /**
     * Mode 1 sets up the registry, and every other value selects the book link role; fields that a
     * branch does not assign stay null until someone sets them.
     */
    public BlAdapterCtrl(int mode) {
        switch (mode) {
            case 1:
                blPosCtrl = new Object();
                blList = new HashMap<>();
                // With -1, unregisterConsumer takes the immediate path, which never reads
                // blNtsConnector, so the registry works while that field is still null.
                mPreviewCnt = -1;
                lib = null;
                return;
            default:
                mPreviewCnt = 5;
                // Binding the listener to this object is what lets source list changes reach
                // addBookLink and the branch 0 removal code of BlAdapterCtrl$1.
                blListChangeListener = new BlAdapterCtrl$1(this, 0);
                blPosCtrl = new BlAdapterPositionCtrl();
                return;
        }
    }

    /**
     * Builds the entry for the source item at position and inserts it into the position control at
     * the same index, so entries and source items stay aligned by index.
     */
    public void addBookLink(int position, BlKey key, BookLink link) {
        BlAdapterPositionCtrl posCtrl = (BlAdapterPositionCtrl) this.blPosCtrl;
        if (link == null) {
            throw new IllegalArgumentException(DataSource$IntEnumAndStringHelpers.concat(position, "BookLink must not be null! "));
        }
        // The source item at position has to be in blList already; its level decides whether the
        // key gets wrapped.
        int level = ((BlFilterContainer$SourceItem) ((ArrayList) ((MetadataRepo) blList).mEmojiCharArray).get(position)).mLevel;
        boolean isChpIdent = link instanceof ChpKeyIdent;
        // A chapter or chapter list link below the top level gets its key wrapped once in
        // BlReqKeyMatchChpAndCompat: an item at level 0 keeps its plain key, while one at level 2
        // gets the wrapper unless the key already is one.
        if ((isChpIdent || link instanceof ChpIdentList) && level > 0 && !(key instanceof BlReqKeyMatchChpAndCompat)) {
            key = new BlReqKeyMatchChpAndCompat(key);
        }
        int blCategoryType = posCtrl.getTypeForBlCategory(position);
        ArrayList elemList = posCtrl.containerList;
        PositionCtrl newCtrl;
        BlToChpNtsConnector connector;
        // A chapter list becomes a PositionCtrlGroup with one headed child per chapter. All
        // children share a single connector built with true, so a list of 3 chapters gives one
        // group, 3 children, 3 data connectors and a single NtsForBlConnector stored under the
        // key.
        if (link instanceof ChpIdentList) {
            ChpIdentList identList = (ChpIdentList) link;
            PositionCtrlGroup group = new PositionCtrlGroup();
            newCtrl = group;
            int size = identList.size();
            connector = new BlToChpNtsConnector(key, true);
            for (int index = 0; index < size; index++) {
                ChpDataConnectorImpl dataConnector = createChpDataConnector(key, identList.chpIdentAt(index), connector, blCategoryType);
                HeadedPositionCtrl headedCtrl = new HeadedPositionCtrl();
                headedCtrl.captionData.mHasTintMode = true;
                headedCtrl.lazyInitComplete = false;
                headedCtrl.dataConnector = dataConnector;
                ArrayList groupList = group.containerList;
                // Children are appended in list order, so each child's index in the group equals
                // its chapter's index in the list.
                groupList.add(groupList.size(), headedCtrl);
                headedCtrl.setChgListener(new PositionCtrlGroup$ListUpdateHelper(group, headedCtrl));
                ListUpdateCallback chgListener = group.listUpdateCallback;
                // The group was created a few lines above, so the insert is reported only if a new
                // PositionCtrlGroup starts out with a callback.
                if (chgListener != null) {
                    chgListener.onInserted(group.getPosOffset(headedCtrl), headedCtrl.getCount());
                }
            }
        } else {
            boolean linkOnlyBl = Util.isLinkOnlyBl(link);
            connector = null;
            if (linkOnlyBl) {
                // Link-only book links become action entries with no notes connector, so their
                // position detail callback receives null.
                newCtrl = new ActionBlPositionCtrl();
            } else if (isChpIdent) {
                ChpKeyIdent ident = (ChpKeyIdent) link;
                HeadedPositionCtrl headedCtrl = new HeadedPositionCtrl();
                newCtrl = headedCtrl;
                headedCtrl.captionData.mHasTintMode = true;
                headedCtrl.lazyInitComplete = false;
                connector = new BlToChpNtsConnector(key, false);
                headedCtrl.dataConnector = createChpDataConnector(key, ident, connector, blCategoryType);
            } else {
                // Any other link type is logged and nothing is inserted at position.
                Debug.printException(new Exception("Not implemented for " + link));
                newCtrl = null;
            }
        }
        if (newCtrl != null) {
            Objects.toString(key);
            elemList.size();
            // Inserting at position keeps entry indexes equal to source indexes, which
            // BlAdapterCtrl$1 relies on when it looks entries up by position.
            elemList.add(position, newCtrl);
            // The listener is attached and the insert reported only after the add, since
            // getPosOffset can locate only an entry that is already in the list.
            newCtrl.setChgListener(new PositionCtrlGroup$ListUpdateHelper(posCtrl, newCtrl));
            ListUpdateCallback chgListener = posCtrl.listUpdateCallback;
            if (chgListener != null) {
                chgListener.onInserted(posCtrl.getPosOffset(newCtrl), newCtrl.getCount());
            }
            // The position detail callback is given the entry's notes connector, which may be
            // null.
            newCtrl.setPosDetailCb(new BlAdapterPositionCtrl$3(posCtrl, newCtrl, connector));
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    public void addHandleActivationListener(final HandleActivationListener activationChangeListener) {
        if ((ArrayList) asyncWorker == null) {
            asyncWorker = new ArrayList<>();
        }
        ((ArrayList) asyncWorker).add(activationChangeListener);
    }

    /**
     * Creates the data connector for one chapter. When a notes target is set, it also points
     * ntsManager at the NtsForBlConnector stored under key, creating and registering that
     * connector on first use; ntsManager must be non-null in that case.
     */
    public ChpDataConnectorImpl createChpDataConnector(BlKey key, ChpKeyIdent ident, BlToChpNtsConnector ntsManager,
            int blCategoryType) {
        BlDecodeTarget target = (BlDecodeTarget) this.blNtsConnector;
        if (target != null) {
            MenuHostHelper ntsRegistry = (MenuHostHelper) target.tgtChp;
            PositionedKeyValueListImpl connectorList = (PositionedKeyValueListImpl) target.mCallback;
            Objects.toString(key);
            NtsForBlConnector ntsConnector;
            // Without a reference chapter on the target, the manager gets no notes connector.
            if ((ChpKeyIdent) target.refBlKey == null) {
                ntsConnector = null;
            } else {
                // Looking the connector up by key means every call with the same key, as for each
                // chapter of one list, shares a single registration with the notes registry.
                ntsConnector = (NtsForBlConnector) connectorList.map.get(key);
                if (ntsConnector == null) {
                    ntsConnector = new NtsForBlConnector(target.parId, ntsRegistry);
                    ntsConnector.mBlNtsHandle = (AllNtsHandleImpl) ntsRegistry.registerChpNtsConsumer((ChpKeyIdent) target.refBlKey,
                            ntsConnector);
                    connectorList.put(key, ntsConnector);
                }
            }
            ntsManager.ntsConnector = ntsConnector;
        }
        ChpDataConnectorImpl dataConnector = new ChpDataConnectorImpl(ident, (LibraryInfoCacheImpl) lib,
                (AsyncTaskHandler) asyncWorker);
        SorterNtsOnlyOrAll sorter;
        // Category type 4 selects sorter mode 0 and any other type selects mode 1; both sorters
        // start with mHasNotes false.
        if (blCategoryType == 4) {
            sorter = new SorterNtsOnlyOrAll(0);
            sorter.mHasNotes = false;
        } else {
            sorter = new SorterNtsOnlyOrAll(1);
            sorter.mHasNotes = false;
        }
        dataConnector.defaultParSorter = sorter;
        // The preview count is 5 unless mPreviewCnt was changed after construction.
        dataConnector.previewCnt = mPreviewCnt;
        dataConnector.ntsManager = ntsManager;
        // The same manager also serves as notes storage of parListGenerator.
        dataConnector.parListGenerator.mStorage = ntsManager;
        return dataConnector;
    }

    /**
     * Takes a handle out of the active map. It takes no lock of its own; unregisterConsumer calls
     * it while holding the blPosCtrl lock.
     */
    public void deactivateHandle(final Object key) {
        HashMap consumerMap = (HashMap) this.blList;
        ConsumerList remove = (ConsumerList) consumerMap.remove(key);
        // A key that is not active, such as one already deactivated, only logs.
        if (remove == null) {
            Log.e("ConsumerRegistration", "Removed handle is null!? This seems wrong! " + consumerMap);
            return;
        }
        final Object value = remove.mHandle;
        ArrayList listeners = (ArrayList) this.asyncWorker;
        if (listeners != null) {
            for (HandleActivationListener listener : (ArrayList<HandleActivationListener>) listeners) {
                listener.onHandleActivationChange(key, value, false);
            }
        }
        // With a cache, the ConsumerList and its handle are kept for registerConsumer to revive,
        // and listeners hear only of the deactivation. Without one, they are also told the handle
        // is discarded. A plain LruCache sends no discard notice for entries it later evicts.
        if ((LruCache) lib != null) {
            Objects.toString(key);
            ((LruCache) lib).put(key, remove);
        } else {
            ArrayList discardListeners = (ArrayList) this.asyncWorker;
            if (discardListeners != null) {
                for (HandleActivationListener listener : (ArrayList<HandleActivationListener>) discardListeners) {
                    listener.onHandleDiscarded(key, value);
                }
            }
        }
    }

    /**
     * Looks only at active handles, so a handle kept in the cache gives null here.
     */
    public Object getHandle(final Object key) {
        synchronized (blPosCtrl) {
            HashMap consumerMap = (HashMap) this.blList;
            if (consumerMap == null) {
                return null;
            }
            final ConsumerList temp = (ConsumerList) consumerMap.get(key);
            if (temp == null) {
                Objects.toString(key);
            }
            return temp == null ? null : temp.mHandle;
        }
    }

    /**
     * Also checks the cache without removing the entry, so the handle stays inactive, although
     * LruCache.get still counts as a use for eviction order.
     */
    public Object getHandleIfExisting(final Object key) {
        synchronized (blPosCtrl) {
            HashMap consumerMap = (HashMap) this.blList;
            ConsumerList temp = consumerMap == null ? null : ((ConsumerList) consumerMap.get(key));
            LruCache inactiveCache = (LruCache) this.lib;
            if (temp == null && inactiveCache != null) {
                temp = (ConsumerList) inactiveCache.get(key);
            }
            return temp == null ? null : temp.mHandle;
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while consumers change; an
     * unknown key gives the shared immutable empty list.
     */
    public List getRegisteredConsumer(final Object key) {
        if (key == null) {
            throw new IllegalStateException("Key must not be null");
        }
        synchronized (blPosCtrl) {
            final ConsumerList temp = (ConsumerList) ((HashMap) blList).get(key);
            return temp == null ? Collections.EMPTY_LIST : new ArrayList(temp.mConsumer);
        }
    }

    /**
     * The cast holds only if the handle creator builds a BibleStructHandleImpl for such keys.
     */
    public BibleStructHandleImpl registerBibleStructInfo(final IdentFactoryBible$BibleIdKeyImpl key, final Object consumer) {
        return (BibleStructHandleImpl) registerConsumer(key, consumer);
    }

    /**
     * The handle is looked up first in the active map, then in the cache, and is only then created
     * by the handle creator. Activation listeners are called only when the handle was not already
     * active.
     */
    public Object registerConsumer(final Object key, final Object consumer) {
        synchronized (blPosCtrl) {
            HashMap consumerMap = (HashMap) blList;
            ConsumerList temp = (ConsumerList) consumerMap.get(key);
            if (temp == null) {
                LruCache inactiveCache = (LruCache) this.lib;
                if (inactiveCache != null) {
                    // Removing the entry from the cache makes it active again with its old handle
                    // and its consumer list.
                    temp = (ConsumerList) inactiveCache.remove(key);
                    Objects.toString(key);
                }
                if (temp == null) {
                    ConsumerRegistration$HandleCreator handleCreator = (ConsumerRegistration$HandleCreator) this.blListChangeListener;
                    if (handleCreator == null) {
                        throw new IllegalStateException("You must call setHandleCreator");
                    }
                    final Object newHandle = handleCreator.createHandle(key);
                    if (newHandle == null) {
                        throw new IllegalStateException("Handle must not be null!");
                    }
                    temp = new ConsumerList(newHandle);
                }
                consumerMap.put(key, temp);
                final Object value = temp.mHandle;
                ArrayList listeners = (ArrayList) this.asyncWorker;
                if (listeners != null) {
                    for (HandleActivationListener listener : (ArrayList<HandleActivationListener>) listeners) {
                        listener.onHandleActivationChange(key, value, true);
                    }
                }
            }
            // The cancel uses the ConsumerList as the token. Example with mPreviewCnt 300: the
            // last consumer leaves at uptime 1000 and removal is posted for 1300; a registration
            // at 1200 still finds the list in the active map, cancels that post and keeps the
            // handle without any activation callback.
            final ArrayList temp2 = temp.mConsumer;
            // a removal still pending from the last consumer's leave is called off
            if (mPreviewCnt > 0) {
                ((UserMessageView) blNtsConnector).mToastHandler.removeCallbacksAndMessages(temp);
            }
            // Registering a consumer that equals one already registered under the same key throws.
            final boolean contains = temp2.contains(consumer);
            if (contains) {
                throw new IllegalStateException("Consumer " + consumer + " is already registered!");
            }
            temp2.add(consumer);

            Objects.toString(key);
            Objects.toString(consumer);
            consumerMap.size();
            // The handle is returned for new and existing registrations alike.
            return temp.mHandle;
        }
    }

    /**
     * A size of zero or less leaves caching off; the cache can be created only once and its size
     * never changes.
     */
    public void setInactiveHandleCacheSize(final int lruCacheSize) {
        if (lruCacheSize > 0)
        {
            if ((LruCache) lib != null) {
                throw new IllegalStateException("You must not change size of existing cache!");
            }
            lib = new LruCache<>(lruCacheSize);
        }
    }

    /**
     * Only the first consumer equal to the argument is removed.
     */
    public void unregisterConsumer(final Object key, final Object consumer) {
        // remove consumer from registry. If consumer list is empty remove Handle too
        Objects.toString(consumer);
        Objects.toString(key);
        synchronized (blPosCtrl) {
            HashMap consumerMap = (HashMap) this.blList;
            if (consumerMap != null) {
                final ConsumerList consumerList = (ConsumerList) consumerMap.get(key);
                if (consumerList != null) {
                    final ArrayList consumerListRef = consumerList.mConsumer;
                    final ListIterator<Object> i = consumerListRef.listIterator();
                    while (i.hasNext()) {
                        if (i.next().equals(consumer)) {
                            i.remove();
                            break;
                        }
                    }
                    // The empty check runs even when the consumer was not found, so a list that is
                    // already empty gets its deactivation scheduled again.
                    if (consumerListRef.size() == 0) {
                        Objects.toString((HashMap) this.blList);
                        // all have been removed, clean up
                        if (mPreviewCnt > 0) {
                            // Posting with the ConsumerList as token lets the line below cancel
                            // any earlier pending removal for the same list, and lets
                            // registerConsumer cancel this one.
                            final ConsumerRegistration$HandleRemoveRun removeRun = new ConsumerRegistration$HandleRemoveRun(this, key);
                            // the remove is delayed by mPreviewCnt milliseconds
                            ((UserMessageView) blNtsConnector).mToastHandler.removeCallbacksAndMessages(consumerList);
                            ((UserMessageView) blNtsConnector).mToastHandler.postAtTime(removeRun, consumerList,
                                    SystemClock.uptimeMillis() + mPreviewCnt);
                        } else {
                            // Without a delay, the handle is deactivated at once while the lock is
                            // still held.
                            deactivateHandle(key);
                        }
                        Objects.toString(key);
                        ((HashMap) this.blList).size();
                    }
                    Objects.toString(consumer);
                    Objects.toString(key);
                } else {
                    // A key with no ConsumerList only logs, which also covers an unregister that
                    // arrives after the handle was deactivated.
                    Log.e("ConsumerRegistration", "Consumer not found, could not unregister!" + consumer + " " + (HashMap) this.blList);
                }
            }
        }

    }
}
