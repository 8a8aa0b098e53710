package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.PositionCtrlGroup;

import java.util.ArrayList;

/**
 * Controls the list of position controls for the BookLinks in the item list
 */
public final class BlAdapterPositionCtrl extends PositionCtrlGroup {
    /**
     * getGroupItemId and getTypeForBlCategory both index the SourceItem entries of this list by
     * position.
     */
    public MetadataRepo blList;

    public final static UpdateInfoParser BL_INFO = new UpdateInfoParser((byte) 26);
    public final static UpdateInfoParser BL_NTS = new UpdateInfoParser((byte) 27);

    /**
     * Items with equal BlKeys get equal ids.
     */
    @Override
    public final long getGroupItemId(int pos) {
        // id is derived from the BlKey of the item
        return ((OrderedBlItemList$SourceItem) ((ArrayList) blList.mEmojiCharArray).get(pos)).mBlKey.hashCode();
    }

    /**
     * get the start pos of the Bl in RecyclerView that is referenced by a blKey
     *
     * @param blKey identifies the BL
     * @return position in RecyclerView, -1 if position is not found
     */
    public final int getStartPosForBlKey(BlKey blKey) {
        // Linear scan in container order; the first child whose BL_INFO key equals blKey wins.
        // Each child must return a non-null BL_INFO detail at position 0.
        for (int i = 0; i < containerList.size(); i++) {
            PositionCtrl positionCtrl = containerList.get(i);
            BlAdapterPositionCtrl$BlPositionInfo posInfo = (BlAdapterPositionCtrl$BlPositionInfo) positionCtrl.getPositionDetail(0, BL_INFO);
            if (posInfo.blKey.equals(blKey)) {
                return getPosOffset(positionCtrl);
            }
        }
        return -1;
    }

    /**
     * Type 1 maps to 3 when the level is above 0, otherwise to 1. Types 2 and 3 map to 5 when the
     * level is above 0. Everything else, including types 2 and 3 at level 0, maps to 4.
     */
    public final int getTypeForBlCategory(int pos) {
        int type = ((OrderedBlItemList$SourceItem) ((ArrayList) blList.mEmojiCharArray).get(pos)).ownerToken.getType();
        int level = ((OrderedBlItemList$SourceItem) ((ArrayList) blList.mEmojiCharArray).get(pos)).mLevel;
        if (type == 1) {
            return level > 0 ? 3 : 1;
        } else if ((type == 2 || type == 3) && level > 0) {
            return 5;
        }
        return 4;
    }
}
