package com.selravel.jwhelper.ui.library;

import android.graphics.Paint;

import com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon;

import com.selravel.jwhelper.merged.CloseableKt;

public final class LibItemDecoration$FrameAddon extends ShiftingFrameDecorationAddon {
    public final LibItemDecoration outer;

    public LibItemDecoration$FrameAddon(LibItemDecoration libItemDecoration, int itemOffset) {
        super(itemOffset);
        this.outer = libItemDecoration;
    }

    @Override
    public final Paint getBgPaintForType(Object type, boolean isActive) {
        Integer viewType = (Integer) type;
        Paint paint = this.outer.bgPaint;
        // Types 1 to 4 share bgPaint. Any other type gets no background (null). A null type throws
        // when unboxed.
        if (viewType.intValue() != 1 && viewType.intValue() != 2 && viewType.intValue() != 3 && viewType.intValue() != 4) {
            paint = null;
        }
        // When isActive is true, a new Paint is returned for every type. Its colour is shiftColor(0.8f)
        // of bgPaint's colour, or of the new Paint's default colour for a type without one.
        if (isActive) {
            Paint activePaint = new Paint();
            activePaint.setColor(CloseableKt.shiftColor(0.8f, paint != null ? paint.getColor() : activePaint.getColor()));
            return activePaint;
        }
        return paint;
    }

    @Override
    public final Paint getFramePaintForType(Object type) {
        Integer viewType = (Integer) type;
        LibItemDecoration libItemDecoration = this.outer;
        // 1 is cat, 2 is year, 3 is pub, 4 is chap. Any other value draws no frame.
        if (viewType.intValue() == 1) {
            return libItemDecoration.catPaint;
        }
        if (viewType.intValue() == 2) {
            return libItemDecoration.yearPaint;
        }
        if (viewType.intValue() == 3) {
            return libItemDecoration.pubPaint;
        }
        if (viewType.intValue() == 4) {
            return libItemDecoration.chapPaint;
        }
        return null;
    }
}
