/*
 * The offset of the sub list is recomputed at every notification as the row total of the sub lists
 * before it, so it stays correct when earlier lists grow or shrink. equals returns true when given
 * the wrapped sub list itself, so an observer compares equal to its own list.
 */
package com.selravel.jwhelper.states;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Forwards changes of one sub list to the observers of the combined list, shifted by the sub list start.
 */
public final class ChildChgObserver implements ListUpdateCallback {
    public final CombinedList combinedList;
    public final PubMetaPostLoadingList mList;

    public ChildChgObserver(CombinedList combinedList, PubMetaPostLoadingList list) {
        this.combinedList = combinedList;
        mList = list;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PubMetaPostLoadingList) {
            return obj == mList;
        }
        ChildChgObserver otherObserver = (ChildChgObserver) obj;
        return mList.equals(otherObserver.mList);
    }

    @Override
    public int hashCode() {
        return mList.hashCode();
    }

    @Override
    public void onInserted(int cntPos, int count) {
        // Example: sub lists of sizes 4 and 6, this observer on the second. An insertion at 2
        // reaches the combined observers as position 6.
        int cntStart = combinedList.getCntTo(combinedList.indexOf(mList));
        for (ListUpdateCallback observer : combinedList.mObserver) {
            observer.onInserted(cntStart+cntPos, count);
        }
    }

    @Override
    public void onRemoved(int cntPos, int count) {
        int cntStart = combinedList.getCntTo(combinedList.indexOf(mList));
        for (ListUpdateCallback observer : combinedList.mObserver) {
            observer.onRemoved(cntStart+cntPos, count);
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Moves inside a sub list are not supported and always throw.
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public void onChanged(int cntPos, int count, Object payload) {
        int cntStart = combinedList.getCntTo(combinedList.indexOf(mList));
        for (ListUpdateCallback observer : combinedList.mObserver) {
            // The payload is not passed on; observers always receive null.
            observer.onChanged(cntStart+cntPos, count, null);
        }
    }
}
