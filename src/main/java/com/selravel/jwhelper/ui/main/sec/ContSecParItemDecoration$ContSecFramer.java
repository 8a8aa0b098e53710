package com.selravel.jwhelper.ui.main.sec;

import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon;
import com.selravel.jwhelper.ui.main.ContHeadView;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;

/**
 * Feeds ShiftingFrameDecorationAddon; each "type" object is the BlPositionInfo the adapter's
 * position controller gives for a position.
 */
public final class ContSecParItemDecoration$ContSecFramer extends ShiftingFrameDecorationAddon {
    public final ContSecParItemDecoration decoration;

    public ContSecParItemDecoration$ContSecFramer(ContSecParItemDecoration contSecParItemDecoration) {
        // The base class gets twice FRAME_WIDTH, which must already be set on the decoration.
        super(contSecParItemDecoration.FRAME_WIDTH << 1);
        this.decoration = contSecParItemDecoration;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getBgPaintForType(Object obj, boolean z) {
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo = (BlAdapterPositionCtrl$BlPositionInfo) obj;
        ContSecParItemDecoration contSecParItemDecoration = this.decoration;
        Paint paint = contSecParItemDecoration.mParBgPaint;
        // Rows that aren't active get the white paragraph background; active heads use the bonus
        // head colour for types 4 and 5 and the default head colour otherwise.
        if (!z) {
            return paint;
        }
        int i = blAdapterPositionCtrl$BlPositionInfo.type;
        return (i == 4 || i == 5) ? contSecParItemDecoration.mBonusHeadPaint : contSecParItemDecoration.mDefHeadPaint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getExtraOffset(Object obj, boolean z) {
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo = (BlAdapterPositionCtrl$BlPositionInfo) obj;
        // Active rows are shifted by an extra DIVIDER_WIDTH (2 dp); other rows get none.
        if (z) {
            return this.decoration.DIVIDER_WIDTH;
        }
        return 0;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getFramePaintForType(Object obj) {
        int i = ((BlAdapterPositionCtrl$BlPositionInfo) obj).type;
        ContSecParItemDecoration contSecParItemDecoration = this.decoration;
        Paint paint = contSecParItemDecoration.mDefItemPaint;
        Paint paint2 = contSecParItemDecoration.mBonusItemPaint;
        // Types 4 and 5 are framed in the bonus colour; every other type, 3 included, uses the
        // default colour.
        return i == 4 ? paint2 : i == 3 ? paint : i == 5 ? paint2 : paint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getOffsetForVh(Object obj, Object obj2, View view, RecyclerView recyclerView) {
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo2 = (BlAdapterPositionCtrl$BlPositionInfo) obj2;
        // Offset grows linearly with the first info's level: level 2 gives 2 * FRAME_WIDTH.
        return ((BlAdapterPositionCtrl$BlPositionInfo) obj).level * this.decoration.FRAME_WIDTH;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getTransitionType(Object obj, Object obj2, Object obj3, boolean z) {
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo = (BlAdapterPositionCtrl$BlPositionInfo) obj;
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo2 = (BlAdapterPositionCtrl$BlPositionInfo) obj2;
        BlAdapterPositionCtrl$BlPositionInfo blAdapterPositionCtrl$BlPositionInfo3 = (BlAdapterPositionCtrl$BlPositionInfo) obj3;
        // Active row with level above 0: 2 if obj2 is null or shallower, else 3 if obj3 is null or
        // not shallower, else 1. Example: levels 2, 2, 1 give 1.
        if (z) {
            int i = blAdapterPositionCtrl$BlPositionInfo.level;
            if (i > 0) {
                return (blAdapterPositionCtrl$BlPositionInfo2 == null || blAdapterPositionCtrl$BlPositionInfo2.level < i) ? 2 : (blAdapterPositionCtrl$BlPositionInfo3 == null || blAdapterPositionCtrl$BlPositionInfo3.level >= i) ? 3 : 1;
            }
        }
        // A null obj3 counts as level 0, so any row above level 0 then yields 1.
        return blAdapterPositionCtrl$BlPositionInfo.level <= (blAdapterPositionCtrl$BlPositionInfo3 != null ? blAdapterPositionCtrl$BlPositionInfo3.level : 0) ? 0 : 1;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Object getTypeForPos(int i, View view, RecyclerView recyclerView) {
        ParagraphItemAdapter adapter = (ContSecAdapter) recyclerView.getAdapter();
        UpdateInfoParser updateInfoParser = BlAdapterPositionCtrl.BL_INFO;
        return (BlAdapterPositionCtrl$BlPositionInfo) adapter.positionCtrl.getPositionDetail(i, updateInfoParser);
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final boolean isActivePos(int i, View view, RecyclerView recyclerView) {
        // Only ContHeadView rows are active, which decides head paint and divider offset.
        return view instanceof ContHeadView;
    }
}
