/*
 * Keeps one level of the library's nested list (category, year, publication or chapter) in step
 * with a meta list from LibraryInfoCacheImpl, and places its rows in the flat positions of
 * LibraryAdapter. register subscribes and reports the rows, and onMetaListChanged and release
 * report changes through notify. Each level can hold one open child, whose rows sit directly after
 * that child. toggle closes the open child's list and registers the next one. The position methods
 * derive offsets from the open child positions of the other levels of the same adapter.
 */
package com.selravel.jwhelper.ui.library;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.meta.MetaListHandle;

public final class LibraryAdapter$CatListUpdater implements MetaListConsumer {
    /**
     * Row count last reported to the adapter; notify compares against it to choose between a
     * change and a remove-plus-insert.
     */
    public int mLastChildCnt;
    public final LibraryAdapter mAdapter;
    /**
     * Index of the item whose child list is open, or -1 when none is; other levels read it to find
     * where their rows start.
     */
    public int mActiveChildPos;
    public LibraryItemIdent mActiveChildIdent;
    public LibraryItemIdent mIdent;
    public MetaListHandle mMetaListHandle;
    /**
     * Level selector set by LibraryAdapter: 0 category, 1 chapter, 2 publication, 3 year (the
     * switch default case).
     */
    public final byte classId;
    public final LibraryAdapter adapter;
    public final LibraryInfoCacheImpl mLibMetaInfos;

    public LibraryAdapter$CatListUpdater(LibraryAdapter adapter, LibraryInfoCacheImpl libMetaInfos, byte classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.mActiveChildPos = -1;
        this.mLastChildCnt = 0;
        this.mLibMetaInfos = libMetaInfos;
        this.mAdapter = adapter;
    }

    /**
     * Drops any earlier registration, which also closes an open child, then subscribes and reports
     * the current size, or 0 while the handle has no list.
     */
    public final void register(LibraryItemIdent rootIdent) {
        release();
        this.mIdent = rootIdent;
        LibraryInfoCacheImpl libraryInfoCacheImpl = this.mLibMetaInfos;
        this.mMetaListHandle = libraryInfoCacheImpl.mMetaListRegistry.registerConsumer(rootIdent, this);
        MetaInfoList list = this.mMetaListHandle.getMetaList();
        notify(list != null ? list.size() : 0);
    }

    /**
     * Unsubscribes but keeps mIdent, mLastChildCnt and the open child, so the adapter can register
     * the same ident again; no rows are reported as removed.
     */
    public final void pause() {
        LibraryItemIdent rootIdent = this.mIdent;
        if (rootIdent != null) {
            this.mLibMetaInfos.unregisterMetaList(rootIdent, this);
            this.mMetaListHandle = null;
        }
    }

    /**
     * The open child is closed first, so its rows are removed while this level's positions still
     * hold; own rows are removed only while a handle is held.
     */
    public final void release() {
        int active = this.mActiveChildPos;
        if (active != -1) {
            toggle(active);
        }
        if (this.mMetaListHandle != null) {
            LibraryItemIdent ident = this.mIdent;
            this.mLibMetaInfos.unregisterMetaList(ident, this);
            this.mMetaListHandle = null;
            this.mIdent = null;
            notify(0);
        }
        this.mActiveChildIdent = null;
        this.mActiveChildPos = -1;
    }

    /**
     * Categories open the year list for the four periodical categories and the publication list
     * otherwise; publications open chapters, years open publications, chapters open nothing.
     */
    public final LibraryAdapter$CatListUpdater getChildActivator(LibraryItemIdent ident) {
        switch (this.classId) {
            case 0:
                // periodicals get a year list between category and publications
                String intName = ((LibraryRootItemIdent) ident).getIntName();
                if (intName.equals(CatType.WATCHTOWER.appIntName) || intName.equals(CatType.KM.appIntName) || intName.equals(CatType.MWB.appIntName) || intName.equals(CatType.AWAKE.appIntName)) {
                    return this.adapter.mActiveYear;
                }
                return this.adapter.mActivePub;
            case 1:
                return null;
            case 2:
                return this.adapter.mActiveChpList;
            default:
                return this.adapter.mActivePub;
        }
    }

    public final LibraryItemIdent getIdentAt(int pos) {
        this.mMetaListHandle.getMetaList();
        return (LibraryItemIdent) this.mMetaListHandle.getMetaList().keyAt(pos);
    }

    /**
     * Example: 3 rows reported before, 5 now, start 4 gives remove(4, 3) then insert(4, 5); equal
     * counts become a single range change.
     */
    public final void notify(int newChildCnt) {
        int listStart = getListStartAdapterPos();
        int cnt = this.mLastChildCnt;
        if (cnt == newChildCnt) {
            this.mAdapter.notifyItemRangeChanged(listStart, newChildCnt);
        } else {
            if (cnt > 0) {
                this.mAdapter.notifyItemRangeRemoved(listStart, cnt);
            }
            if (newChildCnt > 0) {
                this.mAdapter.notifyItemRangeInserted(listStart, newChildCnt);
            }
        }
        this.mLastChildCnt = newChildCnt;
    }

    /**
     * Years start after the open category. Publications start after the open category and the open
     * year: category 2 and year 3 give 2+1+3+1 = 7, and with no year (-1) this falls back to
     * category+1. Chapters start after the open publication.
     */
    public final int getListStartAdapterPos() {
        LibraryAdapter$CatListUpdater listUpdaterTime;
        int test;
        int i = 0;
        switch (this.classId) {
            case 0:
                return 0;
            case 1:
                listUpdaterTime = this.adapter.mActivePub;
                i = 0 + listUpdaterTime.getListStartAdapterPos();
                test = listUpdaterTime.mActiveChildPos;
                break;
            case 2:
                i = 0 + this.adapter.mActiveCat.mActiveChildPos + 1;
                test = this.adapter.mActiveYear.mActiveChildPos;
                break;
            default:
                return this.adapter.mActiveCat.mActiveChildPos + 1;
        }
        return (i + test) + 1;
    }

    // get size of inserted item list
    public final int getGapInList() {
        // Gaps nest downward: category = years + year gap, year = publications + publication gap,
        // publication = chapters, chapter = 0.
        switch (this.classId) {
            case 0:
                int yearCount = this.adapter.mActiveYear.getCount();
                LibraryAdapter$CatListUpdater yearList = this.adapter.mActiveYear;
                int yearGap = yearList.getGapInList();
                return yearCount + yearGap;
            case 1:
                return 0;
            case 2:
                return this.adapter.mActiveChpList.getCount();
            default:
                int pubCount = this.adapter.mActivePub.getCount();
                LibraryAdapter$CatListUpdater pubList = this.adapter.mActivePub;
                int pubGap = pubList.getGapInList();
                return pubCount + pubGap;
        }
    }

    /**
     * Subtracts the level's start and, for rows after the open child, its gap; e.g. category 2
     * open with gap 7, position 10 gives index 3.
     */
    public final int getPosInListForAdapterPos(int adapterPos) {
        int posInList = adapterPos;
        switch (this.classId) {
            case 0:
                if (posInList > this.mActiveChildPos) {
                    posInList -= getGapInList();
                    break;
                }
                break;
            case 1:
                LibraryAdapter$CatListUpdater pubList = this.adapter.mActivePub;
                posInList = (posInList - pubList.getListStartAdapterPos()) - pubList.mActiveChildPos;
                posInList--;
                break;
            case 2:
                int listStart = this.adapter.mActivePub.getListStartAdapterPos();
                if (posInList > listStart + this.mActiveChildPos) {
                    posInList = (posInList - listStart) - getGapInList();
                    break;
                } else {
                    posInList -= listStart;
                    break;
                }
            default:
                posInList = (posInList - this.adapter.mActiveCat.mActiveChildPos) - 1;
                if (posInList > this.mActiveChildPos) {
                    posInList -= getGapInList();
                    break;
                }
                break;
        }
        return posInList;
    }

    /**
     * Tapping the open item only closes it; returns true when a new child was opened.
     */
    public final boolean toggle(int position) {
        LibraryItemIdent ident;
        boolean switched;

        switched = position != this.mActiveChildPos;

        if (this.mActiveChildPos != -1) {
            // Released while mActiveChildPos still holds the old index, so the child's removal
            // uses its old start.
            getChildActivator(this.mActiveChildIdent).release();
            this.mActiveChildPos = -1;
        }

        if (switched) {
            // will replace old list with new window
            ident = getIdentAt(position);
            // Stored before register so the child's inserted rows begin right after this item.
            this.mActiveChildPos = position;
            this.mActiveChildIdent = ident;
            getChildActivator(ident).register(ident);
        }
        return switched;
    }

    public final MetaInfo getMetaAt(int pos) {
        return this.mMetaListHandle.getMetaList().valueAt(pos);
    }

    /**
     * Unregistered or paused levels count 0, which keeps the adapter's item count to the rows
     * shown.
     */
    public final int getCount() {
        if (this.mMetaListHandle == null) {
            return 0;
        }
        MetaInfoList metaInfo = this.mMetaListHandle.getMetaList();
        if (metaInfo != null) {
            return metaInfo.size();
        }
        return 0;
    }

    /**
     * The open child is closed before this level's rows are reported with the new size.
     */
    public final void onMetaListChanged(MetaInfoList list) {
        if (this.mActiveChildPos != -1) {
            toggle(this.mActiveChildPos);
        }
        notify(list != null ? list.size() : 0);
    }
}
