/*
 * Presents a chapter as header rows followed by the data connector's items, shifting every
 * position by the header count held in captionData. The header can hold a leading item, status
 * items taken from the current DataStatus, and a trailing item that is removed when lazy init
 * completes. Before that, getCount reports only the header and onRegister does not register.
 * Connector change callbacks arrive here and are passed to dispatchCb with the header offset
 * added. onContentChanged swaps the status rows and, on STATUS_ONDEMAND, completes lazy init.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.TintInfo;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl$PositionDetailCallback;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Position controller that puts caption and status items in front of the chapter data items
 */
public final class HeadedPositionCtrl implements PositionCtrl, ListUpdateCallback {
    /**
     * Header state: mHasTintMode marks a leading item, mTintList holds the DataStatus behind the
     * status items, mHasTintList marks the trailing item, and mTintMode holds the change listener.
     * It starts with the trailing item and no leading one.
     */
    public final TintInfo captionData;
    public ChpDataConnector dataConnector;
    public ArrayList<BlAdapterPositionCtrl$PositionDetailCallback> posDetailsCb;
    public ListUpdateCallback dispatchCb;
    public boolean isRegisteredForData = false;
    /**
     * Until this is true, data items are neither counted nor registered for.
     */
    public boolean lazyInitComplete = false;

    public HeadedPositionCtrl() {
        TintInfo captionData = new TintInfo((byte) 3);
        captionData.mHasTintMode = false;
        captionData.mHasTintList = true;
        this.captionData = captionData;
    }

    @Override
    public int getCount() {
        int headerCnt = captionData.getCount();
        if (!lazyInitComplete) {
            return headerCnt;
        }
        return dataConnector.getCount() + headerCnt;
    }

    @Override
    public long getItemId(int pos) {
        int caption = pos - captionData.getCount();
        if (caption < 0) {
            // Header rows have no data id, so one is derived from this object's hash plus the
            // position.
            return hashCode() + pos;
        }
        // E.g. with two header rows, pos 5 is data index 3.
        return dataConnector.getItemId(caption);
    }

    @Override
    public int getItemViewType(int pos) {
        int count = captionData.getCount();
        if (pos < count) {
            // Header layout is the leading item (type 1) if mHasTintMode is set, then the status
            // items (type 6), then the rest (type 90). E.g. with a leading item, two statuses and
            // the trailing item, positions 0, 1–2 and 3 give 1, 6 and 90.
            int f = captionData.mHasTintMode ? 1 : 0;
            if (pos < f) {
                return 1;
            } else if (pos < captionData.getDataStatusCnt() + f) {
                return 6;
            } else if (pos < captionData.getCount()) {
                return 90;
            } else {
                LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(pos,
                        "Invalid position for head: "));
                return 0;
            }
        }
        else {
            return dataConnector.getItemViewType(pos - count);
        }
    }

    public int getPosition(ChpNtPath$1 chpPos) {
        int pos = dataConnector.getPosition(chpPos);
        if (pos >= 0) {
            // Connector positions are shifted past the header; a negative result stays -1.
            return captionData.getCount() + pos;
        }
        return -1;
    }

    @Override
    public void setChgListener(ListUpdateCallback listener) {
        dispatchCb = listener;
        // The listener is also stored in the caption data, so header row changes reach the same
        // receiver as data changes.
        captionData.mTintMode = listener;
    }

    @Override
    public void setPosDetailCb(BlAdapterPositionCtrl$PositionDetailCallback positionDetailCb) {
        if (posDetailsCb == null) {
            posDetailsCb = new ArrayList<>();
        }
        posDetailsCb.add(positionDetailCb);
    }

    @Override
    public Object getPositionDetail(int ps, PositionDetails detailTyp) {
        if (posDetailsCb != null) {
            // Registered callbacks are asked first, in order of registration. The first non-null
            // answer wins, and the connector is consulted only when all of them return null.
            for (BlAdapterPositionCtrl$PositionDetailCallback posDetailsCb : posDetailsCb) {
                Object detailVal = posDetailsCb.getPositionDetail(detailTyp);
                if (detailVal != null) {
                    return detailVal;
                }
            }
        }
        int dataPos = ps - captionData.getCount();
        return dataConnector.getPositionDetail(dataPos, detailTyp);
    }

    @Override
    public void onInserted(int ps, int cnt) {
        if (dispatchCb != null) {
            int headCnt = captionData.getCount();
            // Adding the header count turns connector indexes into this controller's positions;
            // e.g. an insert at 0 with three header rows is reported at 3.
            dispatchCb.onInserted(ps + headCnt, cnt);
        }
    }

    @Override
    public void onRemoved(int ps, int cnt) {
        if (dispatchCb != null) {
            int headCnt = captionData.getCount();
            dispatchCb.onRemoved(ps + headCnt, cnt);
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onChanged(int ps, int cnt, Object payload) {
        if (dispatchCb != null) {
            int headCnt = captionData.getCount();
            dispatchCb.onChanged(ps + headCnt, cnt, payload);
        }
    }

    /**
     * Registers for data updates once lazy init is complete. Must ensure to call onUnregister
     */
    @Override
    public void onRegister(ParagraphItemAdapter register) {
        // Registration waits for lazy init, and the flag prevents a second registerAdapter.
        if (!isRegisteredForData && lazyInitComplete) {
            dataConnector.registerAdapter(this);
            isRegisteredForData = true;
        }
    }

    /**
     * Unregisters from data updates
     */
    @Override
    public void onUnregister(ParagraphItemAdapter register) {
        if (isRegisteredForData) {
            dataConnector.unregisterAdapter();
            isRegisteredForData = false;
        }
    }

    public void onContentChanged(HlPreview preview) {
        // a status alone (a linked chapter's) comes without a diff
        if (isRegisteredForData && dispatchCb != null && preview.removeSpan != null) {
            ((DiffUtil.DiffResult) preview.removeSpan).dispatchUpdatesTo(dispatchCb);
        }
        DataStatus newDataStatus = (DataStatus) preview.viewWithPreviewHl;
        TintInfo statusData = captionData;
        int mHasTintMode = statusData.mHasTintMode ? 1 : 0;
        // Status rows are replaced wholesale: the old count is removed just after the leading
        // item, the new status is stored, and the new count is inserted there. E.g. with a leading
        // item, 2 old and 1 new status give onRemoved(1, 2) then onInserted(1, 1).
        int oldStatusCnt = statusData.getDataStatusCnt();
        if (oldStatusCnt > 0) {
            ListUpdateCallback listener = (ListUpdateCallback) statusData.mTintMode;
            if (listener != null) {
                listener.onRemoved(mHasTintMode, oldStatusCnt);
            }
        }
        statusData.mTintList = newDataStatus;
        int itemCnt = statusData.getDataStatusCnt();
        if (itemCnt > 0) {
            ListUpdateCallback listener = (ListUpdateCallback) statusData.mTintMode;
            if (listener != null) {
                listener.onInserted(mHasTintMode, itemCnt);
            }
        }
        // An on-demand status completes lazy init, which registers for data and drops the trailing
        // header item.
        if (newDataStatus == DataStatus.STATUS_ONDEMAND) {
            setLazyInitComplete();
        }
    }

    public void setLazyInitComplete() {
        if (!isRegisteredForData && !lazyInitComplete) {
            if (dataConnector != null) {
                // registered before the connector's first update, which may hand on a status
                isRegisteredForData = true;
                dataConnector.registerAdapter(this);
            }
        }
        // From here on, getCount adds the connector's items after the header.
        lazyInitComplete = true;
        TintInfo statusData = captionData;
        // The trailing item is removed only once, at its index after the leading item and status
        // rows; e.g. a leading item and two statuses remove index 3.
        if (statusData.mHasTintList) {
            statusData.mHasTintList = false;
            int removeIdx = statusData.mHasTintMode ? 1 : 0;
            removeIdx += statusData.getDataStatusCnt();
            ListUpdateCallback listener = (ListUpdateCallback) statusData.mTintMode;
            if (listener != null) {
                listener.onRemoved(removeIdx, 1);
            }
        }
    }

    @Override
    public String toString() {
        return "HeadedPositionCtrl{" +
                "cap=" + captionData +
                ", data=" + dataConnector +
                ", lazyInitCompl=" + lazyInitComplete +
                '}';
    }
}
