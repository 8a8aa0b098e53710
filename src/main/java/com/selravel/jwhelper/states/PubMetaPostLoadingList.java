/*
 * Presents a publication's chapter list that can already show one start chapter before the full
 * meta list has loaded, and forwards every list change to registered ListUpdateCallback observers.
 * Until the helper holds a list, size() reports one placeholder row for the start chapter (or
 * none), and valueAt(0) returns a dummy meta. When the PubMetaListHelper delivers a list through
 * the anonymous MetaListConsumer, the new size is compared with mActiveCnt, the count observers
 * last saw, and insert, change or remove events are sent so their positions stay consistent. The
 * first addObserver starts the library subscriptions, and removeObserver ends them once the
 * observer list is empty.
 */
package com.selravel.jwhelper.states;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.PubMetaListHelper;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

public final class PubMetaPostLoadingList implements MetaInfoList, ParentIdentHolder, ChpIdentList {
    public final ChpKeyIdent mStartChpIdent;
    public final PubMetaListHelper mRegistryHelper;
    /**
     * Observers notified of list changes; the library subscriptions are tied to this list going
     * from empty to non-empty and back.
     */
    public final ArrayList mObserver;
    /**
     * Index at which chpIdentAt returns the start ident directly: -1 without a start ident, 0
     * before loading, then the position found in the loaded list.
     */
    public int mStartChpPos;
    /**
     * Number of rows observers were last told about, used as the old size when the next list
     * arrives.
     */
    public int mActiveCnt;

    public final PubMetaPostLoadingList$DummyMeta mDummyMeta;

    public PubMetaPostLoadingList(PublicationIdentKey pubIdentKey, ChpKeyIdent startChapterIdent, LibraryInfoCacheImpl libraryInterface) {
        mObserver = new ArrayList<>(2);
        mDummyMeta = new PubMetaPostLoadingList$DummyMeta();
        mStartChpIdent = startChapterIdent;
        // Matches what size() reports before loading, so the first change is diffed against the
        // placeholder row.
        mActiveCnt = mStartChpIdent != null ? 1 : 0;
        mStartChpPos = mStartChpIdent == null ? -1 : 0;
        mRegistryHelper = new PubMetaListHelper(libraryInterface, pubIdentKey, startChapterIdent, new MetaListConsumer() {
            @Override
            public void onMetaListChanged(MetaInfoList newList) {
                final int newSize = newList.size();
                newList.toString();
                final ChpKeyIdent startIdent = mStartChpIdent;
                final ArrayList observerList = mObserver;
                final int activeCnt = mActiveCnt;
                // An empty list is ignored while a start chapter is shown, so the placeholder row
                // and mActiveCnt of 1 are kept instead of being removed.
                if (newSize == 0 && startIdent != null) {
                    return;
                }
                // Observers have seen no rows, so the whole new list is reported as one insertion
                // at 0.
                if (activeCnt == 0) { // all new!
                    for (ListUpdateCallback callback : ((ArrayList<ListUpdateCallback>) observerList)) {
                        callback.onInserted(0, newSize);
                    }
                } else {
                    // With only the placeholder shown, the start chapter is looked up in the
                    // loaded list so its row keeps its identity. Example: newSize 5, found at 2
                    // gives onInserted(0, 2), which shifts the placeholder to 2, then onChanged(2,
                    // 1) refreshes it, then onInserted(3, 2) adds the rest, 5 rows in all.
                    if (activeCnt == 1 && newSize > 0) {
                        int foundPos = -1;
                        for (int i = 0; i < newList.size(); i++) {
                            if (!ConfigUtils.isChapterIdentEqual(startIdent, newList.keyAt(i))) {
                                continue;
                            }
                            foundPos = i;
                            break;
                        }
                        if (foundPos != -1) {
                            observerList.size();

                            mStartChpPos = foundPos;
                            for (ListUpdateCallback callback : ((ArrayList<ListUpdateCallback>) observerList)) {
                                callback.onInserted(0, foundPos);
                                callback.onChanged(foundPos, 1, null);
                                int i = foundPos + 1;
                                // Skipped when the start chapter is the last entry of the new
                                // list.
                                if (newSize > i) {
                                    callback.onInserted(i, newSize - i);
                                }
                            }
                            mActiveCnt = newSize;
                            return;
                        }
                    }

                    // Also reached when the start chapter is not found. Equal counts are sent as a
                    // change over all rows; otherwise everything is removed and reinserted, e.g. 3
                    // to 5 rows gives onRemoved(0, 3) and onInserted(0, 5).
                    if (newSize == mActiveCnt) {
                        for (ListUpdateCallback callback : ((ArrayList<ListUpdateCallback>) observerList)) {
                            callback.onChanged(0, newSize, null);
                        }
                    } else {
                        for (ListUpdateCallback callback : ((ArrayList<ListUpdateCallback>) observerList)) {
                            callback.onRemoved(0, mActiveCnt);
                            callback.onInserted(0, newSize);
                        }
                    }
                }
                // Stored as the old size for the next change.
                mActiveCnt = newSize;
            }
        });

    }

    public void addObserver(ListUpdateCallback listener) {
        // Only the first observer triggers registration; later observers share the same
        // subscription.
        boolean firstObserver = mObserver.size() == 0;
        mObserver.add(listener);
        if (firstObserver) {
            PublicationIdentKey pubIdent = mRegistryHelper.pubIdent;
            if (pubIdent != null) {
                mRegistryHelper.registerForPubContent(pubIdent);
            } else if (!mRegistryHelper.mPubComplete) {
                // publication not known yet, resolve it through the start chapter meta
                mRegistryHelper.updatePubIdent((ChapterMeta) mRegistryHelper.mLib.registerItemMeta(mRegistryHelper.mChpIdent,
                        mRegistryHelper.metaItemConsumer).getMeta());
            }
        }
    }

    public void removeObserver(Object listener) {
        // A sub list passed as listener finds its ChildChgObserver, whose equals matches the list.
        for (int i = 0; i < mObserver.size(); i++) {
            Object observer = mObserver.get(i);
            if (observer == listener || (listener instanceof PubMetaPostLoadingList && observer.equals(listener))) {
                // Only the first matching entry is removed, even if the same listener was added
                // twice.
                mObserver.remove(i);
                break;
            }
        }
        // Once no observer is left, the start chapter meta consumer is unregistered, and the
        // publication list consumer is unregistered too if the publication ident is known.
        if (mObserver.size() == 0) {
            LibraryInfoCacheImpl lib = mRegistryHelper.mLib;
            lib.unregisterItemMeta(mRegistryHelper.mChpIdent, mRegistryHelper.metaItemConsumer);
            PublicationIdentKey pubIdent = mRegistryHelper.pubIdent;
            if (pubIdent != null) {
                lib.mMetaListRegistry.unregisterConsumer(pubIdent, mRegistryHelper.mCb);
            }
        }
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return mRegistryHelper.pubIdent;
    }

    @Override
    public ChpKeyIdent chpIdentAt(int index) {
        // Checked before the loaded list, so index 0 resolves to the start chapter even before
        // loading.
        if (mStartChpIdent != null && index == mStartChpPos) {
            return mStartChpIdent;
        }
        if (mRegistryHelper.isMetaListPresent()) {
            return (ChpKeyIdent) mRegistryHelper.getMetaList().keyAt(index);
        }
        // Without a loaded list, any other index is reported as invalid, with the index in the
        // message.
        LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(index, "Invalid index "));
        return null;
    }

    @Override
    public Object keyAt(int index) {
        return chpIdentAt(index);
    }

    @Override
    public int size() {
        // Once loaded, the size follows the real list; before that, only the placeholder row
        // counts.
        if (mRegistryHelper.isMetaListPresent()) {
            return mRegistryHelper.getMetaList().size();
        }
        return mStartChpIdent != null ? 1 : 0;
    }

    @Override
    public MetaInfo valueAt(int index) {
        if (mRegistryHelper.isMetaListPresent()) {
            return mRegistryHelper.getMetaList().valueAt(index);
        }
        // The dummy meta fills the start chapter's row until the real meta list arrives.
        if (mStartChpIdent != null && index == 0) {
            return mDummyMeta;
        }
        LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(index, "Invalid index "));
        return null;
    }
}
