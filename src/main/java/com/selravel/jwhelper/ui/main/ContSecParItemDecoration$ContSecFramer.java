/*
 * Supplies the per-row rules that ShiftingFrameDecorationAddon uses to draw nested frames behind
 * the secondary content list. For each adapter position it fetches a
 * BlAdapterPositionCtrl$BlPositionInfoImpl from the ContSecAdapter's position controller. From
 * that info it derives the horizontal offset from the nesting level, the paints from the row type,
 * and a transition code from how the level compares with two neighbouring infos. Header rows,
 * recognised as ContHeadView instances, get separate background paints and an extra divider
 * offset. All sizes and paints are read from the owning ContSecParItemDecoration.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon;

public final class ContSecParItemDecoration$ContSecFramer extends ShiftingFrameDecorationAddon<BlAdapterPositionCtrl$BlPositionInfoImpl> {
    public final ContSecParItemDecoration decoration;

    public ContSecParItemDecoration$ContSecFramer(ContSecParItemDecoration contSecParItemDecoration) {
        // Reads FRAME_WIDTH immediately, so the decoration must have set it before building the
        // framer.
        super(contSecParItemDecoration.FRAME_WIDTH * 2);
        this.decoration = contSecParItemDecoration;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getBgPaintForType(BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl, boolean z) {
        BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl2 = blPositionInfoImpl;
        Paint paint = this.decoration.mParBgPaint;
        // When the flag is set, types 4 and 5 take the bonus head paint and every other type the
        // default head paint; otherwise all rows share mParBgPaint.
        if (z) {
            int i = blPositionInfoImpl2.type;
            if (i != 4 && i != 5) {
                return this.decoration.mDefHeadPaint;
            }
            return this.decoration.mBonusHeadPaint;
        }
        return paint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getExtraOffset(BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl, boolean z) {
        return z ? this.decoration.DIVIDER_WIDTH : 0;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final Paint getFramePaintForType(BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl) {
        BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl2 = blPositionInfoImpl;
        // Types 4 and 5 use the bonus frame colour; type 3 and every other type get the default
        // one.
        if (blPositionInfoImpl2.type == 4) {
            return this.decoration.mBonusItemPaint;
        }
        if (blPositionInfoImpl2.type == 3) {
            return this.decoration.mDefItemPaint;
        }
        if (blPositionInfoImpl2.type == 5) {
            return this.decoration.mBonusItemPaint;
        }
        return this.decoration.mDefItemPaint;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getOffsetForVh(BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl, BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl2, View view, RecyclerView recyclerView) {
        BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl3 = blPositionInfoImpl;
        // Example: a level-2 row with a FRAME_WIDTH of 30 px is shifted 60 px, while a level-0 row
        // gets no shift.
        return blPositionInfoImpl3.level * this.decoration.FRAME_WIDTH;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final int getTransitionType(BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl, BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl2, BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl3, boolean z) {
        BlAdapterPositionCtrl$BlPositionInfoImpl blPositionInfoImpl4 = blPositionInfoImpl;
        // With the flag set and a nested row, code 2 is returned when the second info is absent or
        // shallower, else 1 when the third info is shallower, else 3.
        if (z && blPositionInfoImpl4.level > 0) {
            if (blPositionInfoImpl2 == null || blPositionInfoImpl2.level < blPositionInfoImpl4.level) {
                return 2;
            }
            return (blPositionInfoImpl3 != null && blPositionInfoImpl3.level < blPositionInfoImpl4.level) ? 1 : 3;
        }
        // Otherwise 1 is returned when the row is nested and the third info is absent, or when the
        // third info is shallower, and 0 in all other cases. Example: a level-1 row whose third
        // info has level 0 gives 1.
        return ((blPositionInfoImpl3 != null || blPositionInfoImpl4.level <= 0) && !(blPositionInfoImpl3 != null && blPositionInfoImpl4.level > blPositionInfoImpl3.level)) ? 0 : 1;
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final BlAdapterPositionCtrl$BlPositionInfoImpl getTypeForPos(int i, View view, RecyclerView recyclerView) {
        // Assumes the list's adapter is a ContSecAdapter; any other adapter raises a
        // ClassCastException.
        return (BlAdapterPositionCtrl$BlPositionInfoImpl) ((ContSecAdapter) recyclerView.getAdapter()).positionCtrl.getPositionDetail(i, BlAdapterPositionCtrl.BL_INFO);
    }

    @Override // com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon
    public final boolean isActivePos(int i, View view, RecyclerView recyclerView) {
        return view instanceof ContHeadView;
    }
}
