/*
 * Supplies the per-row decisions a shifting frame decoration needs to draw nested frames behind
 * the secondary paragraph list. Each row's type object is the position info that the list
 * adapter's position control reports for that adapter position, carrying a type code and a nesting
 * level; the overrides cast their Object arguments back to that class. Paints and widths all come
 * from the owning decoration, so the framer keeps no state of its own. It must be built after the
 * decoration's paints and FRAME_WIDTH are set.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon;
import com.selravel.jwhelper.ui.main.ContHeadView;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;

public final class ContSecParItemDecoration$ContSecFramer extends ShiftingFrameDecorationAddon {
    public final ContSecParItemDecoration decoration;

    public ContSecParItemDecoration$ContSecFramer(ContSecParItemDecoration contSecParItemDecoration) {
        // Passes twice the decoration's frame width to the base class; with a FRAME_WIDTH of 30
        // that is 60.
        super(contSecParItemDecoration.FRAME_WIDTH << 1);
        this.decoration = contSecParItemDecoration;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getBgPaintForType(Object type, boolean isActive) {
        BlAdapterPositionCtrl$BlPositionInfo info = (BlAdapterPositionCtrl$BlPositionInfo) type;
        ContSecParItemDecoration contSecParItemDecoration = this.decoration;
        Paint paint = contSecParItemDecoration.mParBgPaint;
        // Rows that are not heads use the plain paragraph background. Head rows use the bonus head
        // paint for type codes 4 and 5, and the default head paint for every other code.
        if (!isActive) {
            return paint;
        }
        int posType = info.type;
        return (posType == 4 || posType == 5) ? contSecParItemDecoration.mBonusHeadPaint : contSecParItemDecoration.mDefHeadPaint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getExtraOffset(Object type, boolean isActive) {
        BlAdapterPositionCtrl$BlPositionInfo info = (BlAdapterPositionCtrl$BlPositionInfo) type;
        // Head rows get the divider width as extra offset; all other rows get none.
        if (isActive) {
            return this.decoration.DIVIDER_WIDTH;
        }
        return 0;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getFramePaintForType(Object type) {
        int posType = ((BlAdapterPositionCtrl$BlPositionInfo) type).type;
        ContSecParItemDecoration contSecParItemDecoration = this.decoration;
        Paint defPaint = contSecParItemDecoration.mDefItemPaint;
        Paint bonusPaint = contSecParItemDecoration.mBonusItemPaint;
        // Type codes 4 and 5 get the bonus frame paint, while code 3 and every other code share
        // the default paint.
        return posType == 4 ? bonusPaint : posType == 3 ? defPaint : posType == 5 ? bonusPaint : defPaint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getOffsetForVh(Object type, Object primaryViewType, View view, RecyclerView recyclerView) {
        BlAdapterPositionCtrl$BlPositionInfo primaryInfo = (BlAdapterPositionCtrl$BlPositionInfo) primaryViewType;
        // The offset grows by one frame width per nesting level; for example, level 2 with a
        // FRAME_WIDTH of 30 gives 60.
        return ((BlAdapterPositionCtrl$BlPositionInfo) type).level * this.decoration.FRAME_WIDTH;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getTransitionType(Object type, Object primaryViewType, Object secondaryViewType, boolean isActive) {
        BlAdapterPositionCtrl$BlPositionInfo info = (BlAdapterPositionCtrl$BlPositionInfo) type;
        BlAdapterPositionCtrl$BlPositionInfo primaryInfo = (BlAdapterPositionCtrl$BlPositionInfo) primaryViewType;
        BlAdapterPositionCtrl$BlPositionInfo secondaryInfo = (BlAdapterPositionCtrl$BlPositionInfo) secondaryViewType;
        // Active row with level above 0: 2 if primaryInfo is null or shallower, else 3 if
        // secondaryInfo is null or not shallower, else 1. Example: levels 2, 2, 1 give 1.
        if (isActive) {
            int level = info.level;
            if (level > 0) {
                return (primaryInfo == null || primaryInfo.level < level) ? 2 : (secondaryInfo == null || secondaryInfo.level >= level) ? 3 : 1;
            }
        }
        // A null secondaryInfo counts as level 0, so any row above level 0 then yields 1.
        return info.level <= (secondaryInfo != null ? secondaryInfo.level : 0) ? 0 : 1;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Object getTypeForPos(int adapterPos, View view, RecyclerView recyclerView) {
        // Asks the adapter's position control for this position's info through the shared BL_INFO
        // parser. The list's adapter has to be a ContSecAdapter, or the cast fails.
        ParagraphItemAdapter adapter = (ContSecAdapter) recyclerView.getAdapter();
        UpdateInfoParser updateInfoParser = BlAdapterPositionCtrl.BL_INFO;
        return (BlAdapterPositionCtrl$BlPositionInfo) adapter.positionCtrl.getPositionDetail(adapterPos, updateInfoParser);
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final boolean isActivePos(int adapterPos, View view, RecyclerView recyclerView) {
        // Only head views count as active, whatever their position. Active rows are the ones that
        // get head paints and the divider offset.
        return view instanceof ContHeadView;
    }
}
