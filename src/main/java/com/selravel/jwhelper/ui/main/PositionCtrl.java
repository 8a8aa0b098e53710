package com.selravel.jwhelper.ui.main;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl$PositionDetailCallback;

/**
 * Maps positions for ParagraphItemAdapter. The item decoration reads PAR_DETAILS through
 * getPositionDetail.
 */
public interface PositionCtrl {
    void onRegister(ParagraphItemAdapter callback);
    void onUnregister(ParagraphItemAdapter callback);

    /**
     * get total item position count
     */
    int getCount();
    long getItemId(int realPosition);
    int getItemViewType(int realPosition);

    // get details for item, return null if does not exist (not yet loaded)
    Object getPositionDetail(int realPosition, PositionDetails detailsType);

    void setPosDetailCb(BlAdapterPositionCtrl$PositionDetailCallback positionDetailCb);

    void setChgListener(ListUpdateCallback changeListener);
}
