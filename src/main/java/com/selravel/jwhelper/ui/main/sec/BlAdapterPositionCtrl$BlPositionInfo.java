package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;

/**
 * BL_INFO detail of one BookLink in the sec list: its key, the link, the category type from
 * BlAdapterPositionCtrl.getTypeForBlCategory and the nesting level.
 */
public final class BlAdapterPositionCtrl$BlPositionInfo {
    public final BlKey blKey;
    public final BookLink bl;
    public final int type;
    public final int level;

    public BlAdapterPositionCtrl$BlPositionInfo(BlKey blKey, BookLink bl, int type, int level) {
        this.blKey = blKey;
        this.bl = bl;
        this.type = type;
        this.level = level;
    }
}
