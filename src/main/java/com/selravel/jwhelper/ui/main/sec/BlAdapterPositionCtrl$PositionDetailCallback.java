package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.PositionDetails;

import java.util.ArrayList;

/**
 * Detail callback set on each child controller of the BookLink list: answers BL_INFO from the
 * source item at the child's index and BL_NTS with the notes connector of the link (null for
 * action controllers).
 */
public final class BlAdapterPositionCtrl$PositionDetailCallback {
    public final BlAdapterPositionCtrl adapterCtrl;
    public final PositionCtrl posCtrl;
    public final Object connector;

    public BlAdapterPositionCtrl$PositionDetailCallback(BlAdapterPositionCtrl adapterCtrl, PositionCtrl posCtrl, Object connector) {
        this.adapterCtrl = adapterCtrl;
        this.posCtrl = posCtrl;
        this.connector = connector;
    }

    public final Object getPositionDetail(PositionDetails detailType) {
        if (detailType == BlAdapterPositionCtrl.BL_NTS) {
            return connector;
        }
        if (detailType == BlAdapterPositionCtrl.BL_INFO) {
            // The child's index in the container list is the index of its source item.
            int index = adapterCtrl.containerList.indexOf(posCtrl);
            if (index < 0) {
                return null;
            }
            OrderedBlItemList$SourceItem item = (OrderedBlItemList$SourceItem) ((ArrayList) adapterCtrl.blList.mEmojiCharArray).get(index);
            return new BlAdapterPositionCtrl$BlPositionInfo(item.mBlKey, item.mBl, adapterCtrl.getTypeForBlCategory(index), item.mLevel);
        }
        return null;
    }
}
