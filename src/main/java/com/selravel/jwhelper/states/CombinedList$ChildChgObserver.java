/*
 * Forwards change notifications from one sublist of a CombinedList to the combined list's
 * observers, shifting each position by an offset for where that sublist sits. Equality and hashing
 * go by the wrapped sublist.
 */
package com.selravel.jwhelper.states;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class CombinedList$ChildChgObserver implements ListUpdateCallback {
    public final PubMetaPostLoadingList mList;
    public final CombinedList outer;


    public CombinedList$ChildChgObserver(CombinedList combinedList, PubMetaPostLoadingList sublist) {
        outer = combinedList;
        mList = sublist;
    }

    @Override
    public final boolean equals(Object objArg) {
        if (this == objArg) return true;
        else if (objArg instanceof PubMetaPostLoadingList) {
            // Compared with a bare sublist, an observer is equal only to the exact instance it
            // wraps.
            return objArg == mList;
        } else {
            return mList.equals(((CombinedList$ChildChgObserver) objArg).mList);
        }
    }

    @Override
    public final int hashCode() {
        return mList.hashCode();
    }

    @Override
    public final void onChanged(int pos, int cnt, Object chgPayload) {
        // The offset is recomputed on every call from the sublist's current index, so it follows
        // sublists being added or removed ahead of it; e.g. if getCntTo returns 4, an insert at
        // position 2 reaches observers as position 6.
        int offset = outer.getCntTo(outer.indexOf(mList));
        for (final ListUpdateCallback obsrv : outer.mObserver) {
            int chgPos = offset + pos;
            obsrv.onChanged(chgPos, cnt, null);
        }
    }

    @Override
    public final void onInserted(int pos, int cnt) {
        // Same offset lookup as onChanged, done per call for the same reason.
        int offset = outer.getCntTo(outer.indexOf(mList));
        for (final ListUpdateCallback obsrv : outer.mObserver) {
            int insPos = offset + pos;
            obsrv.onInserted(insPos, cnt);
        }
    }

    @Override
    public final void onMoved(int pos, int cnt) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public final void onRemoved(int pos, int cnt) {
        int offset = outer.getCntTo(outer.indexOf(mList));
        for (final ListUpdateCallback obsrv : outer.mObserver) {
            int rmvPos = offset + pos;
            obsrv.onRemoved(rmvPos, cnt);
        }
    }
}
