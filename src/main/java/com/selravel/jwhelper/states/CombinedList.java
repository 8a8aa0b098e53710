/*
 * Holds the sub lists of type PubMetaPostLoadingList and registers itself as its own change
 * listener. Adding, replacing or removing a sub list is therefore reported to mObserver as flat
 * row ranges. Each added sub list also gets a ChildChgObserver, so changes inside it are forwarded
 * as well. A flat position is the sum of the sizes of the sub lists before it, as computed by
 * getCntTo.
 */
package com.selravel.jwhelper.states;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.core.lists.ArrayItemChangeListener;
import com.selravel.jwhelper.core.lists.NotifyChangesArrayList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.joda.time.LocalDate$ThrowHelper;

public final class CombinedList extends NotifyChangesArrayList implements ArrayItemChangeListener {
    public final ArrayList<ListUpdateCallback> mObserver = new ArrayList<>();
    /**
     * Set to 0 when the first sub list is added and never changed again here.
     */
    public int mPrimePos = -1;

    public CombinedList() {
        // The inherited listener list may not exist yet, and it must exist before
        // self-registration.
        if (mChangeListeners == null) {
            mChangeListeners = new ArrayList<>();
        }
        mChangeListeners.add(this);
    }

    public int getFlatSize() {
        return getCntTo(size());
    }

    /**
     * Example: sub lists of sizes 3, 5 and 2 give getCntTo(2) = 8, and getCntTo(size()) = 10 is
     * the flat total.
     */
    public int getCntTo(int posExcl) {
        int totalCnt = 0;
        for (int i = 0; i < posExcl; i++) {
            totalCnt += ((PubMetaPostLoadingList) get(i)).size();
        }
        return totalCnt;
    }

    /**
     * @param index Flat index over all sub lists
     */
    public ChpKeyIdent getFlatItemIdAt(final int index) {
        int totalCnt = 0;
        // Example: sizes 3, 5 and 2 with index 9. The loop passes totals 3 and 8 and returns local
        // index 1 of the third list. An index of 10 or more fails through illegalState.
        for (int i = 0; i < size(); i++) {
            PubMetaPostLoadingList item = (PubMetaPostLoadingList) get(i);
            if (index < totalCnt + item.size()) {
                return item.chpIdentAt(index - totalCnt);
            }
            totalCnt += item.size();
        }
        LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(index, "Invalid index "));
        return null;
    }

    @Override
    public void onItemAdded(int posInContainerList) {
        // The sub list is already in the container here, so getCntTo gives the flat start of its
        // new rows.
        PubMetaPostLoadingList list = (PubMetaPostLoadingList) get(posInContainerList);
        int cntStart = getCntTo(posInContainerList);
        int listCount = list.size();
        if (mPrimePos == -1) {
            mPrimePos = 0;
        }
        // An empty sub list is not announced, but it still gets its observer, so rows it loads
        // later are forwarded.
        if (listCount > 0) {
            for (ListUpdateCallback observer : mObserver) {
                observer.onInserted(cntStart, listCount);
            }
        }
        list.addObserver(new ChildChgObserver(this, list));
    }

    @Override
    public void onItemChanged(Object newItem, int posInContainerList, Object oldItem) {
        // NotifyChangesArrayList.set passes the new sub list first and the replaced one last.
        PubMetaPostLoadingList listOld = (PubMetaPostLoadingList) oldItem;
        PubMetaPostLoadingList listNew = (PubMetaPostLoadingList) newItem;
        listOld.removeObserver(listOld);
        listNew.addObserver(new ChildChgObserver(this, listNew));
        // Each observer receives the old rows' removal, then the new rows' insertion, at the same
        // flat start.
        int cntStart = getCntTo(posInContainerList);
        int countRemove = listOld.size();
        int countInsert = listNew.size();
        for (ListUpdateCallback observer : mObserver) {
            observer.onRemoved(cntStart, countRemove);
            observer.onInserted(cntStart, countInsert);
        }
    }

    @Override
    public void onItemRemoved(int posInContainerList, Object item) {
        PubMetaPostLoadingList list = (PubMetaPostLoadingList) item;
        // The list itself is passed, and ChildChgObserver.equals treats a sub list as equal to its
        // own observer.
        list.removeObserver(list);
        int cntStart = getCntTo(posInContainerList);
        int listCount = list.size();
        for (ListUpdateCallback observer : mObserver) {
            observer.onRemoved(cntStart, listCount);
        }
    }
    @Override
    public void clear() {
        // Counted before super.clear(), because afterwards every sub list is gone and the count
        // would be 0.
        // Each sub list adds the rows its observers were told of (mActiveCnt), not its size, which
        // drops without a notice when its meta list is gone.
        int cnt = 0;
        for (int i = 0; i < size(); i++) {
            cnt += ((PubMetaPostLoadingList) get(i)).mActiveCnt;
        }
        super.clear();
        // All forwarded rows are reported as one removal starting at 0.
        for (ListUpdateCallback observer : mObserver) {
            observer.onRemoved(0, cnt);
        }
    }
}
