/*
 * Holds four untyped slots whose meaning is fixed by the constructor that built the instance and
 * recorded in classId, so one class serves several unrelated roles. These roles include an ordered
 * book-link item list with pinning and change callbacks, storage path and settings-store lookup,
 * registries for file content, notes and search indexes, storage-location discovery, a
 * dependency-graph sort, and callbacks for web library parsing. Each method casts the slots to the
 * types its role expects. Calling it on an instance built for another role fails with a
 * ClassCastException. Some roles nest other instances, for example a note facade that owns a
 * note-registry instance, or path builders that read the base path from a storage instance.
 */
package com.selravel.jwhelper.merged;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.selravel.jwhelper.merged.BaseMenuWrapper;
import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import com.selravel.jwhelper.merged.LruHashMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pools;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.ListUpdateCallback;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainActivity$MainFragmentObserver$PrimeListFollower;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.BlFilterRegisterHelper$BlSublistConsumer;
import com.selravel.jwhelper.content.container.BlOwnerToken;
import com.selravel.jwhelper.content.container.KeyUpdateNotify;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.content.container.OrderedBlItemList$IntNotifyBlKey;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.content.container.PinnedItemList;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$3;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.search.searchIndex.IndexConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.FileStore;
import com.selravel.jwhelper.core.settings.SettingsStore;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.core.storage.AvailableStorage$PathList;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.library.LibraryBl$BlAvailability;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.CatWtSubType;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.PublicationParentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.actions.NtChangeAction;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.notes.registry.NtsConsumer;
import com.selravel.jwhelper.notes.registry.NtsConsumerRegistration$HandleCleanupListener;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.notes.registry.NtsHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectRegistry$ContentChangeForwarder;
import com.selravel.jwhelper.search.MeetingItemSearch$1$1;
import com.selravel.jwhelper.search.PubDateSearch$OnPubItemFoundCb;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.search.index.SearchIndexRegistration;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.controls.search.SearchVhBindingRegistration$ChpItemRegistration;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.FloatingButtonBehavior;
import com.selravel.jwhelper.ui.main.sec.ContSecGroupToggleEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel$BlOwnerToken;
import com.selravel.jwhelper.ui.tools.MetaRegVhBindingRegistration;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.gallery.GalleryGridParsingTarget;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;


import com.selravel.jwhelper.merged.ConfigUtils;
import org.acra.config.CoreConfiguration;
import com.selravel.jwhelper.merged.ReportLocator;
import org.acra.util.UriUtils$ThrowHelper;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;
import org.xmlpull.v1.XmlPullParserException;

public class MetadataRepo implements NtChangeAction, PubDateSearch$OnPubItemFoundCb, WolParserItemList$EntryFoundCb {
    // selects which of the merged roles this instance plays
    public final byte classId;

    /**
     * Role-dependent slots. In the ordered-list role (classId 7), mMetadataList holds the
     * ListUpdateCallback consumers, mEmojiCharArray the item sublist, mRootNode the PinnedItemList
     * and mTypeface the Transition$1 token that adopts orphaned pinned items. In the storage role,
     * mMetadataList holds the base path String, and several path builders read it through a nested
     * instance.
     */
    public Object mMetadataList;
    public Object mEmojiCharArray;
    public Object mRootNode;
    public Object mTypeface;

    /**
     * Generic two-slot constructor: the caller chooses classId, and mRootNode and mTypeface stay
     * null.
     */
    public MetadataRepo(Object metadataList, Object emojiCharArray, byte classId) {
        this.classId = classId;
        this.mMetadataList = metadataList;
        this.mEmojiCharArray = emojiCharArray;
    }

    /**
     * Generic constructor that fills all four slots, with classId chosen by the caller.
     */
    public MetadataRepo(Object typeface, Object metadataList, Serializable emojiCharArray, Object rootNode, byte classId) {
        this.classId = classId;
        this.mTypeface = typeface;
        this.mMetadataList = metadataList;
        this.mEmojiCharArray = emojiCharArray;
        this.mRootNode = rootNode;
    }

    /**
     * Settings-store role (classId 9): only the MenuHostHelper is set, and getFileStore,
     * getSharedPrefSettings and getStoreForKey create the other three slots lazily on first use.
     */
    public MetadataRepo(MenuHostHelper metadataList) {
        this.classId = (byte) 9;
        this.mEmojiCharArray = null;
        this.mRootNode = null;
        this.mMetadataList = metadataList;
    }

    /**
     * Storage-location role (classId 11): updatePathList reads the settings from mMetadataList and
     * the path filter from mEmojiCharArray. A listener bound to this instance is registered for
     * changes of the base-path setting.
     */
    public MetadataRepo(AppSettingsImpl settings, UpdateInfoParser pathFilter) {
        this.classId = (byte) 11;
        this.mMetadataList = settings;
        this.mEmojiCharArray = pathFilter;
        settings.addSettingChangeListener(new LruHashMap(this, (byte) 28), AppSettings.SET_BASEPATH);
    }

    /**
     * Reporting role (classId 27): keeps the application, configuration and helper, and derives a
     * ReportLocator from the application into mTypeface.
     */
    public MetadataRepo(JWHelperApplication application, CoreConfiguration config, SVG helper) {
        this.classId = (byte) 27;
        this.mMetadataList = application;
        this.mEmojiCharArray = config;
        this.mRootNode = helper;
        this.mTypeface = new ReportLocator(application, (byte) 0);
    }

    /**
     * Note-registry role (classId 13), built by the classId 14 constructor with that instance as
     * rootNode. It enables file-change observation on the underlying DataFileRegistry, installs a
     * file-change listener on every file handle that exists at this moment, forwards content
     * changes back to this instance, and sets up a ConsumerRegistration with no inactive-handle
     * cache.
     */
    public MetadataRepo(NtsFileRegistry metadataList, MetadataRepo rootNode) {
        this.classId = (byte) 13;
        this.mEmojiCharArray = new ConsumerRegistration((byte) 0);
        this.mRootNode = rootNode;
        this.mMetadataList = metadataList;
        DataFileRegistry metadataList1 = (DataFileRegistry) metadataList.mMetadataList;
        metadataList1.mFileChgObservationEnabled = true;
        // Only handles already present in the registry are covered by this loop.
        for (Object o : ((HashMap) metadataList1.mHandleList).keySet()) {
            PrimeToolsImpl mFile = ((FileHandle) metadataList1.getHandle(o)).mFile;
            ((ConverterManager) mFile.mAsyncTaskHandler).setFileChangeListener(new DataContentXmlBase$2(mFile, (byte) 1));
        }
        ((NtsFileRegistry) this.mMetadataList).addContentChangeListener(new ProjectRegistry$ContentChangeForwarder(this, (byte) 1));
        ((ConsumerRegistration) this.mEmojiCharArray).setInactiveHandleCacheSize(0);
        // The registration created above gets a handle creator bound to this instance and a
        // cleanup listener for handle activation changes; registerChpNtsConsumer on the owning
        // facade goes through this registration.
        ConsumerRegistration charArray = (ConsumerRegistration) this.mEmojiCharArray;
        charArray.mHandleCreator = new ContMainView$3(this, (byte) 12);
        charArray.addHandleActivationListener(new NtsConsumerRegistration$HandleCleanupListener((byte) 0));
    }

    /**
     * Collection-only roles. Case 3 gives the list read by getFragments and the map used by
     * setSavedState. Case 7 is the ordered book-link list. The default case gives the adjacency
     * map used by dfs.
     */
    public MetadataRepo(byte classId) {
        this.classId = classId;
        switch (classId) {
            case 3:
                this.mMetadataList = new ArrayList();
                this.mEmojiCharArray = new HashMap();
                this.mRootNode = new HashMap();
                return;

            case 4:
                this.mMetadataList = new ArrayMap(0);
                this.mEmojiCharArray = new SparseArray();
                this.mRootNode = new LongSparseArray();
                this.mTypeface = new ArrayMap(0);
                return;

            // The PinnedItemList receives this instance. mTypeface becomes the owner token that
            // removeOrTakeOwner assigns to pinned items whose real owner is removed.
            case 7:
                this.mMetadataList = new ArrayList();
                this.mEmojiCharArray = new ArrayList();
                this.mRootNode = new PinnedItemList(this);
                this.mTypeface = new Transition$1((byte) 24);
                return;

            // The pool holds at most 10 instances. dfs reads each node's dependency list from the
            // SimpleArrayMap in mEmojiCharArray.
            default:
                this.mMetadataList = new Pools.SimplePool(10);
                this.mEmojiCharArray = new SimpleArrayMap(0);
                this.mRootNode = new ArrayList();
                this.mTypeface = new HashSet();
                return;
        }
    }

    /**
     * File-content registry role (classId 8). A cacheSize of zero or less leaves the
     * registration's inactive-handle cache at its default. mRootNode collects the tag-notify
     * consumers added through addContentChangeListener.
     */
    public MetadataRepo(int cacheSize) {
        this.classId = (byte) 8;
        ConsumerRegistration registration = new ConsumerRegistration((byte) 0);
        this.mEmojiCharArray = registration;
        this.mRootNode = new ArrayList();
        if (cacheSize > 0) {
            registration.setInactiveHandleCacheSize(cacheSize);
        }
        ConsumerRegistration consumerRegistration = (ConsumerRegistration) this.mEmojiCharArray;
        consumerRegistration.addHandleActivationListener(new DataFileRegistry$3(this, (byte) 1));
    }

    /**
     * Image-path role (classId 17): mMetadataList is a storage instance used for base paths,
     * mEmojiCharArray the HlPreview used for chapter media paths, and mRootNode a further
     * HlPreview built from it and the storage cache.
     */
    public MetadataRepo(MetadataRepo rootNode, HlPreview charArray, StorageCached typeface) {
        this.classId = (byte) 17;
        this.mMetadataList = rootNode;
        this.mEmojiCharArray = charArray;
        this.mRootNode = new HlPreview(charArray, typeface, (byte) 8);
        this.mTypeface = typeface;
    }

    /**
     * Case 18 builds two view-holder binding registrations around the cache. The default case
     * prepares the consumer list and cache used by insertChildBlsForPar and clearBlRegistrations;
     * mMetadataList and mRootNode are left unset here.
     */
    public MetadataRepo(LibraryInfoCacheImpl typeface, byte classId) {
        this.classId = classId;
        switch (classId) {
            case 18:
                this.mTypeface = typeface;
                this.mMetadataList = new SearchVhBindingRegistration$ChpItemRegistration(this);
                this.mEmojiCharArray = new MetaRegVhBindingRegistration(typeface);
                return;
            default:
                this.mTypeface = new ArrayList();
                this.mEmojiCharArray = typeface;
                return;
        }
    }

    /**
     * Note facade (classId 14). The save callback and decode helper are put on the registry before
     * the nested classId 13 instance is built around it. The nested instance then gets the
     * view-model callback in its mTypeface, and mTypeface here lists the note types in use,
     * starting with the default and permanent default types.
     */
    public MetadataRepo(LibraryInfoCacheImpl cache, NtsFileRegistry ntsRegistry, BlKeyFactory factory,
            ContentViewModelFactory callback, CardView$1 appInfo) {
        this.classId = (byte) 14;
        ArrayList list = new ArrayList();
        this.mTypeface = list;
        ContMainView$3 saveCallback = new ContMainView$3(this, (byte) 13);
        this.mEmojiCharArray = cache;
        this.mMetadataList = ntsRegistry;
        ntsRegistry.mNtsFileToSaveCb = saveCallback;
        ntsRegistry.decodeHelper = new MenuHostHelper(cache, factory, appInfo, (byte) 18);
        MetadataRepo repo = new MetadataRepo(ntsRegistry, this);
        this.mRootNode = repo;
        repo.mTypeface = callback;
        list.add(UserNoteListType.NOTE_TYPE_DEFAULT);
        list.add(UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT);
    }

    /**
     * Layout role (classId 19): a SparseArray, a FloatingButtonBehavior and the CoordinatorLayout
     * it belongs to.
     */
    public MetadataRepo(CoordinatorLayout charArray) {
        this.classId = (byte) 19;
        this.mMetadataList = new SparseArray();
        this.mRootNode = new FloatingButtonBehavior();
        this.mEmojiCharArray = charArray;
    }

    /**
     * Gallery-parsing role (classId 22): holds the parser, the key factory and the decode helper.
     */
    public MetadataRepo(WolParserGallery charArray, BlKeyFactory metadataList, MenuHostHelper typeface) {
        this.classId = (byte) 22;
        this.mEmojiCharArray = charArray;
        this.mMetadataList = metadataList;
        this.mTypeface = typeface;
    }

    /**
     * File-location role (classId 10). getOnlineUserInfoFilePath and getUpdateInfoFilePath build
     * their paths from the directory in mRootNode.
     */
    public MetadataRepo(File charArray, File rootNode, File typeface) {
        this.classId = (byte) 10;
        this.mEmojiCharArray = charArray;
        this.mRootNode = rootNode;
        this.mTypeface = typeface;
    }

    /**
     * The marker argument is not stored; all four slots stay null.
     */
    public MetadataRepo(byte classId, boolean marker) {
        this.classId = classId;
    }

    /**
     * Activity role (classId 5): keeps the activity and two PrimeListFollower instances bound to
     * this object, distinguished by their byte argument.
     */
    public MetadataRepo(MainActivity activity) {
        this.classId = (byte) 5;
        this.mTypeface = activity;
        this.mEmojiCharArray = new MainActivity$MainFragmentObserver$PrimeListFollower(this, (byte) 0);
        this.mRootNode = new MainActivity$MainFragmentObserver$PrimeListFollower(this, (byte) 1);
    }

    /**
     * Fixed set of publication locales: English, German and "tl", built with new Locale since
     * Locale has no constant for it. getExistingLocales accepts only directory names matching
     * these.
     */
    public static ArrayList getAllAvailablePublicationLocales() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(Locale.ENGLISH);
        arrayList.add(Locale.GERMAN);
        arrayList.add(new Locale("tl"));
        return arrayList;
    }

    /**
     * Path segment for a locale, for example Locale.GERMAN gives "de/".
     */
    public static String getLocaleSegment(Locale locale) {
        return locale.getLanguage() + "/";
    }

    /**
     * Places item into the sublist and notifies every consumer. An item whose key is already
     * present (under the same parent) is replaced in place. A new item goes after its parent's
     * block of same-owner children, otherwise after the owner's first run, otherwise at the front
     * for a ContSecViewModel$BlOwnerToken owner and at the end for any other owner.
     */
    public final void add(OrderedBlItemList$SourceItem item, BlOwnerToken ownerToken, BlKey parentBlKey) {
        // Consumers receive every insert or change notification; the sublist is the ordered item
        // list itself.
        ArrayList mConsumers = (ArrayList) this.mMetadataList;
        ArrayList mSublist = (ArrayList) this.mEmojiCharArray;

        item.ownerToken = ownerToken;
        item.parentBlKey = parentBlKey;

        // i ends up as the insert position for a new item.
        int i = 0;
        int idx;
        int mLevel;
        // The level is one deeper than the parent's when the parent is in the list, else 0; a
        // parent at level 1 gives the item level 2.
        if (parentBlKey != null && (idx = indexOfKey(parentBlKey, null, false)) >= 0) {
            mLevel = ((OrderedBlItemList$SourceItem) mSublist.get(idx)).mLevel + 1;
        } else {
            mLevel = 0;
        }
        item.mLevel = mLevel;
        // Lookup by an equal key; with a non-null parentBlKey, the existing item must also carry
        // the very same parent key instance.
        idx = this.indexOfKey(item.mBlKey, parentBlKey, false);
        if (idx != -1) {
            //content already in list - just set new book link instead of creating and inserting a new element.
            item.toString();
            // The replaced item keeps its slot, so its index stays valid for consumers.
            OrderedBlItemList$SourceItem existing = (OrderedBlItemList$SourceItem) mSublist.get(idx);
            if (existing.isPinned) {
                //restore pinned state of old elem.
                item.isPinned = true;
            }
            // Consumers get onChanged with a KeyUpdateNotify carrying the old key, the new key and
            // the index, because an equal key may be a different instance.
            mSublist.set(idx, item);
            KeyUpdateNotify updateNotify = new KeyUpdateNotify(existing.mBlKey, item.mBlKey, idx);
            for (ListUpdateCallback consumer : (ArrayList<ListUpdateCallback>) mConsumers) {
                consumer.onChanged(idx, 1, updateNotify);
            }
        } else {
            //content not found in sublist by key, different content should be still added
            int insertIdx = -1;

            BlKey itemKey = item.mBlKey;
            if (parentBlKey == null) {
                // insert in front of the first item that has the new item as parent
                for (int i2 = 0; i2 < mSublist.size(); i2++) {
                    if (itemKey.equals(((OrderedBlItemList$SourceItem) mSublist.get(i2)).parentBlKey)) {
                        insertIdx = i2;
                        break;
                    }
                }
            } else {
                // Here the parent is searched by identity, so an equal but distinct parent key is
                // not found. From just past the parent, getNextIdxAfter returns the end of the
                // owner's next run, or parent index plus one if there is none. Example: parent at
                // 2, other owner at 3, this owner at 4 and 5, other at 6 gives 6.
                idx = this.indexOfKey(parentBlKey, null, true);
                if (idx != -1) {
                    insertIdx = getNextIdxAfter(ownerToken, idx + 1);
                }
            }

            // Fallback: the end of this owner's first run anywhere in the list, or -1 if the owner
            // has no items yet.
            if (insertIdx == -1) {
                insertIdx = getNextIdxAfter(ownerToken, -1);
            }

            if (insertIdx == -1) {
                // no position found - append, or put at front for this owner type
                i = ((ownerToken instanceof ContSecViewModel$BlOwnerToken) ? 0 : mSublist.size());
            } else {
                i = insertIdx;
            }

            item.toString();
            // Consumers are told about the single inserted row only after the list holds it.
            mSublist.add(i, item);
            for (ListUpdateCallback consumer : (ArrayList<ListUpdateCallback>) mConsumers) {
                consumer.onInserted(i, 1);
            }
        }
    }

    /**
     * Tag-notify consumers are kept in mRootNode of the file-content registry role.
     */
    public final void addContentChangeListener(FileContentRegistry$TagNotifyConsumer consumer) {
        ((ArrayList) this.mRootNode).add(consumer);
    }

    /**
     * Walks the registered sublist consumers from newest to oldest. For each one it unregisters it
     * from the cache's book-link registrations, drops it from the list, removes or re-owns its
     * items in the ordered list, and posts a group toggle event for its parent key. The walk stops
     * after the consumer whose ident is the same instance as mChpIdent; if none is, every consumer
     * is cleared.
     */
    public final void clearBlRegistrations(ChpKeyIdent mChpIdent) {
        ArrayList mList = (ArrayList) this.mTypeface;
        ListIterator iterator = mList.listIterator(mList.size());
        while (iterator.hasPrevious()) {
            BlFilterRegisterHelper$BlSublistConsumer item = (BlFilterRegisterHelper$BlSublistConsumer) iterator.previous();
            ChpKeyIdent currIdent = item.mChpIdent;
            LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl) this.mEmojiCharArray;
            // Without book-link registrations on the cache, the consumer is still dropped locally.
            MetadataRepo oldCache = cache.mBlRegistrations;
            if (oldCache != null) {
                oldCache.unregisterConsumer(currIdent, item);
            }
            // Removal goes through the iterator so the reverse walk stays valid.
            iterator.remove();
            ((MetadataRepo) this.mRootNode).removeChildsOf(item);

            ContMainView$3 contMainView = (ContMainView$3) this.mMetadataList;
            BlKey parentKey = item.mParentBlKey;
            if (parentKey != null) {
                ((ContSecViewModel) contMainView.target).mContEvents.setValue(new ContSecGroupToggleEvent(2, parentKey));
            } else {
                contMainView.getClass();
            }

            // Identity comparison: the matching consumer itself is cleared before the loop stops.
            if (item.mChpIdent == mChpIdent) {
                break;
            }
        }
    }

    /**
     * Applies a note change to one paragraph of a chapter. The target's parId acts as the action
     * type: 1 adds mRootNode, 2 or 3 removes the note referenced by refBlKey. The paragraph id
     * comes from mMetadataList, and the note type from mTypeface or, when unset, from the target.
     */
    @Override
    public final void commit(ChapterNts chapterNts, DiskLruCache$Editor editor) {
        BlDecodeTarget target = (BlDecodeTarget) this.mEmojiCharArray;
        int parType = target.parId;
        UserNoteListType noteType = (UserNoteListType)this.mTypeface;
        if (noteType == null) {
            noteType = target.getType();
        }
        int parId = ((ChpNtPath$1)this.mMetadataList).parId;
        if (parType == 1) {
            Integer key = null;

            // getParNts supplies the paragraph container for this paragraph and note type.
            ParagraphNtsContainer parNts = NtChangeAction.getParNts(chapterNts, parId, noteType);

            UserNote userNote = (UserNote)this.mRootNode;
            // For a bonus book-link note, an existing bonus note whose book link matches up to
            // chapter level is reused. Its key is reported and the container is left as it is.
            if (userNote instanceof UserNoteBonusBl) {
                for (int i = 0; i < parNts.size(); i++) {
                    UserNote note = (UserNote)parNts.mInnerList.valueAt(i);
                    if (note instanceof UserNoteBonusBl) {
                        if (CloseableKt.isEqualUntilChapter(((UserNoteBonusBl)userNote).mBookLink, ((UserNoteBonusBl)note).mBookLink)) {
                            key = (Integer)parNts.keyAt(i);
                            break;
                        }
                    }
                }
            }

            // Otherwise the note is stored under the container's next free key.
            if (key == null) {
                Integer freeKey = parNts.getFreeKey();
                parNts.setUserNote(freeKey, userNote);
                key = freeKey;
            }

            // The editor records the key with the note type and the added note; committed is not
            // touched on this path.
            editor.written = new NtInfoImpl(key, noteType);
            editor.entry = (UserNote)this.mRootNode;
            return;
        }

        // Removal uses the id in the referenced NtInfoImpl. The editor records that reference, the
        // removed note and committed = true.
        if (parType == 2 || parType == 3) {
            NtInfo refBlKey = (NtInfo) target.refBlKey;
            ParagraphNtsContainer parNts = NtChangeAction.getParNts(chapterNts, parId, noteType);
            UserNote removedNote = (UserNote) parNts.remove(((NtInfoImpl) refBlKey).id);
            editor.written = refBlKey;
            editor.entry = removedNote;
            editor.committed = true;
            return;
        }
        // Any other action type ends in illegalState naming the type.
        LocalDate$ThrowHelper.illegalState("Not implemented for "
                .concat(DataSource$IntEnumAndStringHelpers.enumValueText(parType)));
    }

    /**
     * Stores the path before checking it, so getBasePath reflects it even when this throws. A
     * missing directory is created. A StorageException is raised when the path is still not an
     * existing directory afterwards.
     */
    public final void commitBasePath(String basePath) throws StorageException {
        File file = new File(basePath);
        this.mMetadataList = basePath;
        if (file.exists() || file.mkdirs() || !file.isDirectory()) {
            if (!file.isDirectory() || !file.exists()) {
                throw new StorageException("Error creating base-rootPath " + file);
            }
            // getBasePath appends the slash, so "/sdcard/jw" gives "/sdcard/jw/.nomedia". A
            // failure to create it is only logged.
            File noMediaFile = new File(getBasePath() + ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.toString();
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    Log.e("StorageLocation", "Could not create .media file", e);
                }
            }
        }
    }

    /**
     * Depth-first topological sort over the adjacency map: a node is appended only after all its
     * dependencies, so A->B->C yields C, B, A. list doubles as the finished set and set as the
     * current path. Meeting a node already on the path, as in A->B->A, is reported as a cycle.
     */
    public final void dfs(Object node, ArrayList list, HashSet set) {
        if (list.contains(node)) {
            return;
        }
        if (set.contains(node)) {
            UriUtils$ThrowHelper.illegalState("This graph contains cyclic dependencies");
            return;
        }
        set.add(node);
        // A node with no entry in the map has no dependencies and is appended directly.
        ArrayList arrayList = (ArrayList) ((SimpleArrayMap) this.mEmojiCharArray).get(node);
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                dfs(arrayList.get(i), list, set);
            }
        }
        // The node leaves the path set before being appended, so a later branch can reach it again
        // without a false cycle.
        set.remove(node);
        list.add(node);
    }

    /**
     * For base "/x" and German this yields "/x/library_info/de/". Base paths come from the storage
     * instance in mMetadataList.
     */
    public final String getBasePath(Locale locale) {
        return ((MetadataRepo)this.mMetadataList).getBasePath()+"library_info/"+getLocaleSegment(locale);
    }

    /**
     * Returns the base path with a trailing "/", or null before a path has been committed.
     */
    public final String getBasePath() {
        if ((String)this.mMetadataList != null) {
            return DataSource$IntEnumAndStringHelpers.concat(new StringBuilder(), (String)this.mMetadataList, "/");
        }
        return null;
    }

    /**
     * With base "/x" this yields "/x/user_annotations/".
     */
    public final String getBaseUserPath() {
        return getBasePath() + "user_annotations/";
    }

    /**
     * Linear search by key equality; the first match wins, and null means the key is absent.
     */
    public final BookLink getBl(BlKey key) {
        ArrayList sublist = (ArrayList) this.mEmojiCharArray;
        for (int i = 0; i < sublist.size(); i++) {
            if (((OrderedBlItemList$SourceItem) sublist.get(i)).mBlKey.equals(key)) {
                return ((OrderedBlItemList$SourceItem) sublist.get(i)).mBl;
            }
        }
        return null;
    }

    /**
     * For an ident named "abc" in English this gives the library_pub path ending
     * "en/abc_chapter.xml.gz".
     */
    public final String getChapterIndexPath(LibraryRootItemIdent ident) {
        return new StringBuilder(getLibPublicationBasePath(ident.getLocale())).append(ident.getIntName()).append("_chapter.xml.gz").toString();
    }

    /**
     * Takes the lower of the versions recorded by the file store and by shared preferences. Each
     * one counts as the running app version when it is missing (-1), and an unavailable file store
     * counts as missing. Example: app 50, file 42, preferences missing gives min(42, 50) = 42.
     */
    public final int getConfigsAppVersion() {
        CardView$1 val = (CardView$1)((MenuHostHelper)this.mMetadataList).mMenuProviders;
        int appVersion = val.getAppVersion();

        int fileStoreVersion = -1;

        try {
            FileStore fileStore = this.getFileStore();
            fileStoreVersion = fileStore.getCreatedByAppVersion();
        } catch (SettingsStorehouse$NotAvailableException e) {}

        TintInfo sharedPrefSettings = this.getSharedPrefSettings();
        SharedPreferences prefs = (SharedPreferences)((MenuHostHelper)sharedPrefSettings.mTintList).mOnInvalidateMenuCallback;
        int prefsAppVersion = prefs.getInt("byAppVersion", -1);

        int chosen = Math.min((fileStoreVersion == -1) ? appVersion : fileStoreVersion, (prefsAppVersion == -1) ? appVersion : prefsAppVersion);
        return chosen;
    }

    /**
     * Lists the subdirectories of library_info whose names form one of the supported locales.
     * Other directories and plain files are ignored, and a missing library_info gives an empty
     * list.
     */
    public final ArrayList getExistingLocales() {
        ArrayList resultList = new ArrayList();
        ArrayList all = getAllAvailablePublicationLocales();
        File baseDir = new File(((MetadataRepo)this.mMetadataList).getBasePath()+"library_info");
        if (baseDir.exists()) {
            for (File file : baseDir.listFiles()) {
                if (file.isDirectory()) {
                    Locale locale = new Locale(file.getName());
                    if (all.contains(locale)) {
                        resultList.add(locale);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Names starting with "yl_" get an extra directory taken from the text between "yl_" and the
     * next underscore at index 4 or later, so such names need that underscore. Example: "yl_abc_x"
     * gives "abc/yl_abc_x_publications.xml.gz", while "w" gives "w/publications.xml.gz", both
     * under the locale's library_info path.
     */
    public final String getFilePath_PublicationInfo(PublicationParentKey parentKey) {
        String intName = parentKey.getIntName();
        String sub = "" + (intName.startsWith("yl_") ? new StringBuilder(intName.substring(3, intName.indexOf("_", 4))).append("/").append(intName).append("_").toString() : intName + "/");

        return DataSource$IntEnumAndStringHelpers.concat(new StringBuilder(getBasePath(parentKey.getLocale())), sub, "publications.xml.gz");
    }

    /**
     * Creates the file store lazily from the "basepath" preference and caches it in
     * mEmojiCharArray. Later changes of that preference do not replace an existing store. Without
     * the preference, NotAvailableException is thrown and nothing is cached.
     */
    public final FileStore getFileStore() throws SettingsStorehouse$NotAvailableException {
        MenuHostHelper menuHostHelper = (MenuHostHelper)this.mMetadataList;
        FileStore existingStore = (FileStore)this.mEmojiCharArray;

        if (existingStore == null) {
            SharedPreferences sharedPrefs = (SharedPreferences)menuHostHelper.mOnInvalidateMenuCallback;
            String basePath = sharedPrefs.getString("basepath", null);
            File configStoreFile = null;
            if (basePath != null) {
                configStoreFile = new File(basePath, "global_settings.xml.gz");
            }

            if (configStoreFile == null) {
                throw new SettingsStorehouse$NotAvailableException(
                        "No path for settings file found! Maybe app setup not finished yet?");
            }

            existingStore = new FileStore(configStoreFile, menuHostHelper);
            this.mEmojiCharArray = existingStore;
        }

        return existingStore;
    }

    /**
     * An empty list returns the shared immutable empty list without locking. Otherwise a copy is
     * taken while holding the list's monitor, so callers can iterate it freely.
     */
    public final List getFragments() {
        if (((ArrayList) this.mMetadataList).isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        ArrayList listCopy;
        synchronized (((ArrayList) this.mMetadataList)) {
            listCopy = new ArrayList((ArrayList) this.mMetadataList);
        }
        return listCopy;
    }

    /**
     * Chapter idents take the media base path from HlPreview, and publication idents the locale's
     * library_pub directory; other idents raise LibraryException 104. Exactly one slash is placed
     * between the two parts, so "a/b" with "img.jpg" gives "a/b/img.jpg".
     */
    public final String getImageBasePath(LibraryItemIdent ident, String imageSubPath) throws LibraryException {
        String path;
        if (ident instanceof ChpKeyIdent) {
            HlPreview preview = (HlPreview) this.mEmojiCharArray;
            path = preview.getMediaBasePath((ChpKeyIdent) ident);
        } else if (ident instanceof PublicationIdentKey) {
            path = getLibPublicationBasePath(ident.getLocale());
        } else {
            throw new LibraryException(104, "Image skipped for " + ident + ", not implemented yet.");
        }

        return DataSource$IntEnumAndStringHelpers.concat(!path.endsWith("/") ? path.concat("/") : path, imageSubPath);
    }

    /**
     * For base "/x" and English this yields "/x/library_pub/en/".
     */
    public final String getLibPublicationBasePath(Locale locale) {
        return (((MetadataRepo) this.mMetadataList).getBasePath() + "library_pub/") + getLocaleSegment(locale);
    }

    /**
     * Scans from startIdx, or 0 for -1, for the first run of items with this owner. Once the first
     * match fixes a parent key, later items must carry that same instance, or any parent when it
     * is null. Returns the index just past the run. With no match it returns startIdx, so -1 stays
     * -1. Example: owner items at 4 and 5 from start 3 gives 6.
     */
    public final int getNextIdxAfter(BlOwnerToken blOwnerToken, int startIdx) {
        ArrayList sublist = (ArrayList) this.mEmojiCharArray;
        int foundIndex = -1;
        BlKey parentKeyToMatch = null;
        for (int i = (startIdx != -1) ? startIdx : 0; i < sublist.size(); i++) {
            OrderedBlItemList$SourceItem current = (OrderedBlItemList$SourceItem) sublist.get(i);
            if (blOwnerToken.equals(current.ownerToken) && (parentKeyToMatch == null || current.parentBlKey == parentKeyToMatch)) {
                if (foundIndex == -1) {
                    parentKeyToMatch = ((OrderedBlItemList$SourceItem) sublist.get(i)).parentBlKey;
                    foundIndex = i;
                }
                foundIndex++;
            } else if (foundIndex > -1) {
                break;
            }
        }
        return Math.max(foundIndex, startIdx);
    }

    /**
     * For the directory "/d" this gives "/d/online_info_messages.xml".
     */
    public final String getOnlineUserInfoFilePath() {
        return (File) this.mRootNode + "/online_info_messages.xml";
    }

    /**
     * For base "/x" this gives "/x/settings/", or null before a path is set.
     */
    public final String getSettingsPath() {
        if ((String)this.mMetadataList != null) {
            return DataSource$IntEnumAndStringHelpers.concat(new StringBuilder(), (String)this.mMetadataList, "/settings/");
        }
        return null;
    }

    /**
     * The shared-preference store is created on first use and reused afterwards.
     */
    public final TintInfo getSharedPrefSettings() {
        TintInfo tintInfo = (TintInfo) this.mRootNode;
        if (tintInfo == null) {
            tintInfo = new TintInfo((MenuHostHelper) this.mMetadataList);
            this.mRootNode = tintInfo;
        }
        return tintInfo;
    }

    /**
     * Level 1 is the file store (which may throw NotAvailableException), 2 the shared preferences
     * and 3 an in-memory Jobs store created on first use. Any other level falls through to
     * illegalState, where the name chain below yields "null".
     */
    public final SettingsStore getStoreForKey(int settingLevel) throws SettingsStorehouse$NotAvailableException {
        if (settingLevel == 2) {
            return getSharedPrefSettings();
        }
        if (settingLevel == 1) {
            return getFileStore();
        }
        if (settingLevel == 3) {
            Jobs tmpStore = (Jobs) this.mTypeface;
            if (tmpStore == null) {
                tmpStore = new Jobs((byte) 1);
                this.mTypeface = tmpStore;
            }
            return tmpStore;
        }
        String levelName;
        if (settingLevel == 2) {
            levelName = "SharedPref";
        } else if (settingLevel == 1) {
            levelName = "File";
        } else if (settingLevel != 3) {
            levelName = "null";
        } else {
            levelName = "InMemory";
        }
        LocalDate$ThrowHelper.illegalState("Not implemented for ".concat(levelName));
        return null;
    }

    /**
     * For the directory "/d" this gives "/d/update_info.php".
     */
    public final String getUpdateInfoFilePath() {
        return (File)this.mRootNode+"/update_info.php";
    }

    /**
     * With vhKey false, keys must be equal, and a non-null parentKey must be the very same
     * instance as the item's parent; null matches any parent. Returns the first matching index or
     * -1.
     */
    public final int indexOfKey(BlKey key, BlKey parentKey, boolean vhKey) {
        ArrayList sublist = (ArrayList) this.mEmojiCharArray;

        for (int i = 0; i < sublist.size(); i++) {
            OrderedBlItemList$SourceItem currentItem = (OrderedBlItemList$SourceItem) sublist.get(i);
            // identity match ignores the parent key
            boolean matches = vhKey ? key == currentItem.mBlKey
                    : key.equals(currentItem.mBlKey) && (parentKey == null || parentKey == currentItem.parentBlKey);
            if (matches) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Registers a sublist consumer for one paragraph's child book links. When a handle already
     * exists, its current links are pushed at once. If the chapter's book-link file is missing, a
     * notification item owned by this consumer is added under parentBlKey, so clearing the
     * consumer removes it too. The consumer goes last in mTypeface, so clearBlRegistrations undoes
     * it first.
     */
    public final void insertChildBlsForPar(ChpKeyIdent chpIdent, int parId, BlKey parentBlKey) {
        BlFilterRegisterHelper$BlSublistConsumer newConsumer = new BlFilterRegisterHelper$BlSublistConsumer(this, parentBlKey, chpIdent, parId);
        LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl) this.mEmojiCharArray;
        BlFileRegistrations$BlHandleImpl blHandle = cache.registerBlConsumer(chpIdent, newConsumer);
        if (blHandle != null) {
            newConsumer.onBlChanged(blHandle.getBookLinks(false));
        }

        cache.getClass();
        boolean exists = new File(cache.storageChp.getBookLinkContentPath(chpIdent)).exists();
        LibraryBl$BlAvailability fileStatus = LibraryBl$BlAvailability.NOT_AVAILABLE;
        if (exists) {
            fileStatus = LibraryBl$BlAvailability.AVAILABLE;
        }

        boolean needsNotification = (fileStatus != LibraryBl$BlAvailability.AVAILABLE);
        if (needsNotification) {
            MetadataRepo repo = (MetadataRepo) this.mRootNode;
            repo.getClass();
            NotificationBl notification = new NotificationBl(fileStatus, chpIdent);
            repo.add(new OrderedBlItemList$SourceItem(new OrderedBlItemList$IntNotifyBlKey(), notification), newConsumer, parentBlKey);
        }

        ((ArrayList) this.mTypeface).add(newConsumer);
    }

    /**
     * Finds the gallery page for one book of the given Bible edition and parses its item list.
     * I/O, library and XML errors are wrapped in WolException, and so is an empty result.
     */
    public final ArrayList loadChpList(BibleIdKey bibleKey, int bookIdx) throws WolException {
        GalleryGridParsingTarget target;
        try {
            WebContentData data = WolParserGallery.findGalleryForBook(
                    Option$1.loadBibleData(((IdentFactoryBible$BibleIdKeyImpl) bibleKey).mBibleKey).mUrl, bookIdx, bibleKey);
            target = new GalleryGridParsingTarget();
            WolParserGallery.loadItemList(data.mUrl, target);
        } catch (IOException | LibraryException | XmlPullParserException e) {
            throw new WolException(e);
        }
        ArrayList results = target.results;
        if (results.isEmpty()) {
            throw new WolException("No gallery items found!");
        }
        return results;
    }

    /**
     * Wraps the uid the same way registerConsumer does so the keys match. Any cached inactive
     * handle for it is dropped, and an active handle is asked to reload its file. The two steps
     * take the registry lock separately.
     */
    public final void notifyUpdated(Object uid) {
        UpdateInfoParser parser = (UpdateInfoParser) this.mTypeface;
        if (parser != null) {
            uid = parser.wrap(uid);
        }
        ConsumerRegistration fileRegistry = (DataFileRegistry) this.mMetadataList;
        synchronized (fileRegistry.SYNC) {
            LruCache inactiveHandleCache = (LruCache) fileRegistry.mInactiveHandleCache;
            if (inactiveHandleCache != null) {
                inactiveHandleCache.remove(uid);
            }
        }
        synchronized (fileRegistry.SYNC) {
            FileHandle handle = (FileHandle) fileRegistry.getHandleIfExisting(uid);
            if (handle != null) {
                handle.mFile.requestReload();
                return;
            }
        }
        CompletableFuture.completedFuture(null);
    }

    /**
     * Handles one entry of a yearly publication index. It returns false without work when the
     * callback's mMetadataLoadStrategy is set, and true otherwise. The year is read from the
     * title's end: "Index 1986" and "Index (1986)" both give 1986, and a non-numeric tail is
     * logged and skipped. Watchtower years from 2008 use the locale-based decode target. Earlier
     * Watchtower years use the GENERAL suffix, and other categories their own suffix.
     */
    @Override
    public final boolean onEntryFound(String entryRef, String title, String extra1, String extra2) throws WolException {
        EmojiCompat$Config callback = (EmojiCompat$Config) this.mMetadataList;
        if (callback.mMetadataLoadStrategy) {
            return false;
        }
        String entry = title.trim();
        // year is the last four chars, or the four chars before a closing bracket
        String yearStr = entry.endsWith(")") ? entry.substring(entry.length() - 5, entry.length() - 1) : entry.substring(entry.length() - 4);
        int year;
        try {
            year = Integer.parseInt(yearStr);
        } catch (NumberFormatException e) {
            Log.e("WolParserLibrary", "Entry " + entry + " ignored! It is not a year entry.");
            return true;
        }
        // Extraction runs only for years the callback accepts, and each extraction is followed by
        // onPublicationListComplete.
        if (callback.onSingeYearFound(year)) {
            GlideExperiments decodeHelper = (GlideExperiments) this.mTypeface;
            CatType catType = (CatType) this.mEmojiCharArray;
            Locale locale = (Locale) this.mRootNode;
            PubNameSuffix suffix;
            if (catType == CatType.WATCHTOWER) {
                if (year >= 2008) {
                    Option$1.extractContentData(entryRef, true, new BlDecodeTarget(decodeHelper, callback, locale, year));
                    callback.onPublicationListComplete();
                    return true;
                }
                suffix = CatWtSubType.GENERAL;
            } else {
                suffix = null;
            }
            PubNameSuffix nameSuffix = suffix == null ? catType.pubAppNameSuffix : suffix;
            Option$1.extractContentData(entryRef, false, new BlDecodeTarget(decodeHelper, callback, year, catType, nameSuffix));
            callback.onPublicationListComplete();
        }
        return true;
    }

    /**
     * Activation changes need no handling in this role.
     */
    public void onFileHandleActivationChange(Object uid, FileHandle handle, boolean active) {}

    /**
     * Keys not in the library cache are skipped. For cached keys, a possible-publication check
     * starts for the calendar in mMetadataList. Its future is collected in mEmojiCharArray and
     * gets a completion callback. Both paths return false.
     */
    @Override
    public final boolean onPubItemFound(PublicationIdentKey key, GregorianCalendar calendar) {
        Objects.toString(key);
        BaseMenuWrapper search = (BaseMenuWrapper) this.mTypeface;
        LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl) search.mContext;
        if (!cache.isInCache(key)) {
            Objects.toString(key);
            return false;
        }
        CompletableFuture future = search.onPossiblePub(key, (Calendar) this.mMetadataList, cache);
        ((ArrayList) this.mEmojiCharArray).add(future);
        future.thenAccept(new MeetingItemSearch$1$1(this, (byte) 0));
        return false;
    }

    /**
     * The write-index registration is created on first use with type 0, an 8000 delay before
     * handle removal and the message view as handler. Consumers are keyed by locale.
     */
    public final IndexWriteHandle register(Locale locale, IndexWriteConsumer consumer) {
        ConsumerRegistration index = (SearchIndexRegistration) this.mRootNode;

        if (index == null) {
            index = new SearchIndexRegistration((StorageProjects) this.mMetadataList, (byte) 0);
            this.mRootNode = index;
            index.mRemoveHandleDelay = 8000;
            index.mHandler = (UserMessageView) this.mEmojiCharArray;
        }

        return (IndexWriteHandle) index.registerConsumer(locale, consumer);
    }

    /**
     * Registers through the nested note registry, keyed by a UniqueChpKey built from the chapter
     * ident.
     */
    public final NtsHandle registerChpNtsConsumer(ChpKeyIdent chpKeyIdent, NtsConsumer ntsConsumer) {
        MetadataRepo metadataRepo = (MetadataRepo) this.mRootNode;
        return (NtsHandle) ((ConsumerRegistration) metadataRepo.mEmojiCharArray).registerConsumer(new UniqueChpKey(chpKeyIdent), ntsConsumer);
    }

    /**
     * Wraps the uid when a parser is set, registers the consumer and gets its content handle. For
     * each given file ending it asks the handle for that content with false.
     */
    public final FileContentRegistry$FileContentHandle registerConsumer(Object uid, Object consumer, String... processByFileEndOnUpdate) {
        UpdateInfoParser parser = (UpdateInfoParser) this.mTypeface;
        if (parser != null) {
            uid = parser.wrap(uid);
        }

        ConsumerRegistration registration = (ConsumerRegistration) this.mEmojiCharArray;
        FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) registration.registerConsumer(uid, consumer);
        for (String tag : processByFileEndOnUpdate) {
            contentHandle.getContent(tag, false);
        }

        Objects.toString(uid);
        Objects.toString(consumer);
        Objects.toString(contentHandle);

        return contentHandle;
    }

    /**
     * Walks backwards so removals do not shift items still to be visited. A null consumer matches
     * every item; otherwise owners are compared by identity.
     */
    public final void removeChildsOf(BlFilterRegisterHelper$BlSublistConsumer consumer) {
        ArrayList sublist = (ArrayList) this.mEmojiCharArray;
        for (int i = sublist.size() - 1; i >= 0; i--) {
            if (consumer == null || ((OrderedBlItemList$SourceItem) sublist.get(i)).ownerToken == consumer) {
                removeOrTakeOwner(i);
            }
        }
    }

    /**
     * An unpinned item is removed with its row. Its pinned descendants are moved up to its
     * parent's level, or to root level when the parent is gone, and true is returned. A pinned
     * item owned by someone else is adopted by the owner token under a bonus key, and false is
     * returned. A pinned item already owned by the token is left alone.
     */
    public final boolean removeOrTakeOwner(int idx) {
        Transition$1 owner = (Transition$1)this.mTypeface;
        ArrayList metaDataOList = (ArrayList)this.mMetadataList;
        ArrayList list = (ArrayList)this.mEmojiCharArray;

        OrderedBlItemList$SourceItem element = (OrderedBlItemList$SourceItem)list.get(idx);
        if (!element.isPinned) {
            OrderedBlItemList$SourceItem removedItem = (OrderedBlItemList$SourceItem)list.get(idx);
            element.toString();
            int level = removedItem.mLevel;
            // Descendants are the following items with a deeper level. Removing a level-1 item at
            // 4 with levels 2, 2, 1 after it scans 5 and 6 and stops at 7.
            int nextIdx = idx + 1;
            while (nextIdx < list.size()) {
                OrderedBlItemList$SourceItem nextItem = (OrderedBlItemList$SourceItem)list.get(nextIdx);
                if (nextItem.mLevel <= level) {
                    break;
                }
                if (nextItem.isPinned) {
                    int parentIdx;
                    BlKey parentBlKey = removedItem.parentBlKey;
                    if (parentBlKey != null) {
                        parentIdx = indexOfKey(parentBlKey, null, false);
                    } else {
                        parentIdx = -1;
                    }
                    // The pinned descendant takes the removed item's parent and level when that
                    // parent is still listed, and becomes a root item otherwise.
                    if (parentIdx != -1) {
                        nextItem.parentBlKey = removedItem.parentBlKey;
                        nextItem.mLevel = removedItem.mLevel;
                    } else {
                        nextItem.parentBlKey = null;
                        nextItem.mLevel = 0;
                    }

                    for (int i = 0; i < metaDataOList.size(); i++) {
                        ((ListUpdateCallback)metaDataOList.get(i)).onChanged(nextIdx, 1, null);
                    }
                }
                nextIdx++;
            }

            // Unpinned descendants stay in the list; callers such as removeChildsOf reach them
            // through their own ownership.
            list.remove(idx);
            for (int i = 0; i < metaDataOList.size(); i++) {
                ((ListUpdateCallback)metaDataOList.get(i)).onRemoved(idx, 1);
            }

            return true;
        } else if (element.ownerToken != owner) {
            element.toString();
            element.ownerToken = owner;
            BlKey origKey = element.mBlKey;
            // The adopted item gets a new key, so consumers receive a KeyUpdateNotify mapping the
            // old key to the new one.
            BlKey ownerKey = BlKeyFactory.createBonusKey(origKey, true);
            element.mBlKey = ownerKey;
            KeyUpdateNotify updateNotify = new KeyUpdateNotify(origKey, ownerKey, idx);

            for (int i = 0; i < metaDataOList.size(); i++) {
                ((ListUpdateCallback)metaDataOList.get(i)).onChanged(idx, 1, updateNotify);
            }

            PinnedItemList pinList = (PinnedItemList)this.mRootNode;
            // The pinned list refers to items by key and must follow the rename, notifying its own
            // listeners.
            int pinIdx = pinList.indexOf(origKey);
            if (pinIdx != -1) {
                pinList.set(pinIdx, ownerKey);

                ArrayList listener = (ArrayList) pinList.listener;
                for (int i = 0; i < listener.size(); i++) {
                    ((ListUpdateCallback)listener.get(i)).onChanged(pinIdx, 1, null);
                }
            }
        }

        return false;
    }

    /**
     * Stores the registry and attaches an activation listener bound to this instance.
     */
    public final void setFileRegistry(DataFileRegistry fileRegistry) {
        this.mMetadataList = fileRegistry;
        fileRegistry.addHandleActivationListener(new DataFileRegistry$3(this, (byte) 2));
    }

    /**
     * The key must be present (matched by equality, any parent), otherwise get(-1) throws. Setting
     * the current state again does nothing. Pinning adds the key to the pinned list. Unpinning
     * removes it, and an item held by the owner token has no other owner, so it is then removed
     * through removeOrTakeOwner's unpinned path.
     */
    public final void setPinned(BlKey key, boolean pinned) {
        PinnedItemList pinnedList = (PinnedItemList) this.mRootNode;
        ArrayList itemList = (ArrayList) this.mEmojiCharArray;
        OrderedBlItemList$SourceItem item = (OrderedBlItemList$SourceItem) itemList.get(this.indexOfKey(key, null, false));

        if (item.isPinned != pinned) {
            item.isPinned = pinned;
            if (pinned) {
                pinnedList.add(key);
            } else {
                BlKey realKey = key;
                pinnedList.remove(realKey);

                if (((Transition$1)this.mTypeface).equals(item.ownerToken)) {
                    item.toString();
                    pinnedList.remove(realKey);
                    this.removeOrTakeOwner(this.indexOfKey(realKey, null, false));
                }
            }
        }
    }

    /**
     * Stores the bundle and returns the one it replaced. A null bundle removes the entry and
     * returns the removed bundle, or null if there was none.
     */
    public final Bundle setSavedState(String key, Bundle bundle) {
        HashMap map = (HashMap)this.mRootNode;

        if (bundle != null) {
            return (Bundle)map.put(key, bundle);
        } else {
            return (Bundle)map.remove(key);
        }
    }

    /**
     * The ordered-list and file-content roles describe their contents; others use Object.toString.
     */
    @Override
    public final String toString() {
        switch (this.classId) {
            case 7: {
                return "OrderedBlItemList{\nmSortList=" + (ArrayList) this.mEmojiCharArray + "\n" +
                        ", mPinned=" + (PinnedItemList) this.mRootNode + "}";
            }
            case 8: {
                ConsumerRegistration registration = (ConsumerRegistration) this.mEmojiCharArray;
                return "FileContentRegistry{" +
                        "handles:" + ((HashMap) registration.mHandleList).size() + "}";
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Does nothing when no nested note registry is set.
     */
    public final void unregisterChpNtsConsumer(ChpKeyIdent chpKeyIdent, NtsConsumer ntsConsumer) {
        MetadataRepo repo = (MetadataRepo) this.mRootNode;
        if (repo != null) {
            ((ConsumerRegistration) repo.mEmojiCharArray).unregisterConsumer(new UniqueChpKey(chpKeyIdent), ntsConsumer);
        }
    }

    /**
     * The uid is wrapped as on registration so the same handle key is used. The handle is looked
     * up before unregistering, while it still exists.
     */
    public final void unregisterConsumer(Object uid, Object consumer) {
        UpdateInfoParser parser = (UpdateInfoParser) this.mTypeface;
        if (parser != null) {
            uid = parser.wrap(uid);
        }

        ConsumerRegistration registration = (ConsumerRegistration) this.mEmojiCharArray;
        FileContentRegistry$FileContentHandle contentHandle =
                (FileContentRegistry$FileContentHandle) registration.getHandle(uid);

        registration.unregisterConsumer(uid, consumer);
        Objects.toString(uid);
        Objects.toString(consumer);
        Objects.toString(contentHandle);
    }

    /**
     * Under the registry lock, finds file handles matching the filter and asks each to reload. A
     * filter with classId 7 compares its root ident with each LibIdentKeyWrapper's real key. Other
     * filters only match chapter keys that carry a parent ident equal to the filter's publication.
     */
    public final void updateCheck(ContMainView$3 filter) {
        ConsumerRegistration fileRegistry = (DataFileRegistry) this.mMetadataList;

        synchronized (fileRegistry.SYNC) {
            for (Object filterTarget : ((HashMap) fileRegistry.mHandleList).keySet()) {
                boolean matches = false;

                int filterType = filter.classId;

                if (filterType == 7) {
                    LibIdentKeyWrapper wrapper = (LibIdentKeyWrapper) filterTarget;
                    matches = ConfigUtils.isLibraryIdentEqual((LibraryRootItemIdent) filter.target, wrapper.realKey);

                } else {
                    UniqueChpKey chpKey = (UniqueChpKey) filterTarget;
                    if ((Object) chpKey instanceof ChpIdentByKeyWithParent) {
                        ChpIdentByKeyWithParent parentWrapped = (ChpIdentByKeyWithParent) (Object) chpKey;
                        LibraryRootItemIdent parentRoot = parentWrapped.getParentIdent();
                        matches = ConfigUtils.isLibraryIdentEqual((PublicationIdentKey) filter.target, parentRoot);
                    }
                }

                if (matches) {
                    FileHandle fileHandle = (FileHandle) fileRegistry.getHandle(filterTarget);
                    fileHandle.mFile.requestReload();
                }
            }
        }
    }

    /**
     * Collects candidate storage roots: the primary external directory, its siblings, "/sdcard"
     * and "/storage/emulated/0", with addIfPossible deciding which enter the list. The list is
     * sorted, and then the saved base path is selected. When the saved path is not among them, it
     * is added at index 0 with prio 4, after sorting so it stays first. Without a saved path the
     * previous selection is kept.
     */
    public final void updatePathList() {
        UpdateInfoParser pathFilter = (UpdateInfoParser) this.mEmojiCharArray;
        AvailableStorage$PathList resultList = new AvailableStorage$PathList();
        resultList.suggestedExists = false;

        Log.i("AvailableStorage", "Try to get storage locations");

        // Primary External Storage
        File path = Environment.getExternalStorageDirectory();
        pathFilter.addIfPossible(path, resultList);
        Log.i("AvailableStorage", "Systems ExternalStorageDirectory: " + path);

        // Secondary Externals
        File parent = new File(path.getParent());
        File[] siblings = parent.listFiles();
        if (siblings != null) {
            for (File parentItem : siblings) {
                if (!resultList.contains(parentItem)) {
                    pathFilter.addIfPossible(parentItem, resultList);
                }
            }
        }

        pathFilter.addIfPossible(new File("/sdcard"), resultList);
        pathFilter.addIfPossible(new File("/storage/emulated/0"), resultList);

        // Sorting uses PathInfo's natural ordering.
        Collections.sort(resultList);

        String savedPathStr = ((AppSettingsImpl)this.mMetadataList).getString(AppSettings.SET_BASEPATH);
        PathInfo selectedPath = (PathInfo)this.mTypeface;
        if (savedPathStr != null) {
            File savedFile = new File(savedPathStr);
            int existingIndex = -1;

            for (int i = 0; i < resultList.size(); i++) {
                PathInfo item = resultList.get(i);
                if (item.path != null && item.path.equals(savedFile)) {
                    existingIndex = i;
                    break;
                }
            }

            if (existingIndex >= 0) {
                selectedPath = resultList.get(existingIndex);
            } else {
                selectedPath = new PathInfo(new File(savedPathStr));
                selectedPath.prio = 4;
                resultList.add(0, selectedPath);
            }
        }

        this.mTypeface = selectedPath;
        this.mRootNode = resultList;
    }

    /**
     * The search-index registration is created on first use with type 1, a 30000 delay before
     * handle removal and the message view as handler. It is kept in mTypeface, apart from the
     * write registration in mRootNode.
     */
    public final IndexSearchHandle register(Locale locale, IndexConsumer consumer) {
        ConsumerRegistration existingIndexRegistry = (SearchIndexRegistration)this.mTypeface;
        if (existingIndexRegistry == null) {
            existingIndexRegistry = new SearchIndexRegistration((StorageProjects)this.mMetadataList, (byte) 1);
            this.mTypeface = existingIndexRegistry;
            existingIndexRegistry.mRemoveHandleDelay = 30000;
            existingIndexRegistry.mHandler = (UserMessageView)this.mEmojiCharArray;
        }

        return (IndexSearchHandle)existingIndexRegistry.registerConsumer(locale, consumer);
    }
}
