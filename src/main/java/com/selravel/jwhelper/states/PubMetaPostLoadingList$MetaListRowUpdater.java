/*
 * Turns a new metadata list into row updates for the outer list's observers. It treats the outer
 * mActiveCnt as the number of rows observers currently hold, and sets it to the new size after
 * notifying.
 */
package com.selravel.jwhelper.states;

import com.selravel.jwhelper.merged.ZipUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;

import java.util.ArrayList;

public final class PubMetaPostLoadingList$MetaListRowUpdater implements MetaListConsumer {
    public final PubMetaPostLoadingList outer;

    public PubMetaPostLoadingList$MetaListRowUpdater(PubMetaPostLoadingList list) {
        outer = list;
    }

    /** Updates the observers */
    @Override
    public final void onMetaListChanged(MetaInfoList list) {
        int newItemCnt = list.size();
        list.toString();

        final ChpKeyIdent startChpIdent = outer.mStartChpIdent;
        final ArrayList<ListUpdateCallback> observers = outer.mObserver;

        // An empty list while a start chapter is set is ignored, leaving the rows and the count as
        // they were.
        if (newItemCnt == 0 && startChpIdent != null) {
            return;
        }
        if (outer.mActiveCnt != 0) {
            // When one row is shown and the list contains the start chapter, that row becomes the
            // start chapter's row: rows before it are inserted, it is marked changed, and rows
            // after it are inserted; e.g. 5 items with the start chapter at index 2 give
            // onInserted(0,2), onChanged(2,1), onInserted(3,2).
            if (outer.mActiveCnt == 1 && newItemCnt > 0) {
                int idx = 0;
                for (; idx < list.size(); idx++) {
                    if (ZipUtil.isChapterIdentEqual(startChpIdent, list.keyAt(idx))) {
                        break;
                    }
                }
                if (idx == list.size()) {
                    idx = -1;
                }
                if (idx != -1) {
                    outer.mStartChpPos = idx;
                    for (final ListUpdateCallback obsrv : observers) {
                        obsrv.onInserted(0, idx);
                        obsrv.onChanged(idx, 1, null);
                        if (newItemCnt > idx + 1) {
                            obsrv.onInserted(idx + 1, newItemCnt - (idx + 1));
                        }
                    }
                    outer.mActiveCnt = newItemCnt;
                    return;
                }
            }
            // Without that match, an equal count refreshes every row in place; otherwise all old
            // rows are removed and all new ones inserted.
            if (newItemCnt == outer.mActiveCnt) {
                for (final ListUpdateCallback obsrv : observers) {
                    obsrv.onChanged(0, newItemCnt, null);
                }
            } else {
                for (final ListUpdateCallback obsrv : observers) {
                    obsrv.onRemoved(0, outer.mActiveCnt);
                    obsrv.onInserted(0, newItemCnt);
                }
            }
        } else {
            // With no rows shown yet, every item is a plain insertion.
            for (final ListUpdateCallback obsrv : observers) {
                obsrv.onInserted(0, newItemCnt);
            }
        }
        outer.mActiveCnt = newItemCnt;
    }
}
