package com.selravel.jwhelper.ui.library;

import android.graphics.Paint;

import com.selravel.jwhelper.ui.ShiftingFrameDecorationAddon;

import com.selravel.jwhelper.merged.CloseableKt;

public final class LibItemDecoration$FrameAddon extends ShiftingFrameDecorationAddon {
    public final LibItemDecoration outer;

    public LibItemDecoration$FrameAddon(LibItemDecoration libItemDecoration, int i) {
        super(i);
        this.outer = libItemDecoration;
    }

    @Override
    public final Paint getBgPaintForType(Object obj, boolean z) {
        Integer num = (Integer) obj;
        Paint paint = this.outer.bgPaint;
        // Types 1 to 4 share bgPaint. Any other type gets no background (null). A null obj throws
        // when unboxed.
        if (num.intValue() != 1 && num.intValue() != 2 && num.intValue() != 3 && num.intValue() != 4) {
            paint = null;
        }
        // When z is true, a new Paint is returned for every type. Its colour is shiftColor(0.8f)
        // of bgPaint's colour, or of the new Paint's default colour for a type without one.
        if (z) {
            Paint paint2 = new Paint();
            paint2.setColor(CloseableKt.shiftColor(0.8f, paint != null ? paint.getColor() : paint2.getColor()));
            return paint2;
        }
        return paint;
    }

    @Override
    public final Paint getFramePaintForType(Object obj) {
        Integer num = (Integer) obj;
        LibItemDecoration libItemDecoration = this.outer;
        // 1 is cat, 2 is year, 3 is pub, 4 is chap. Any other value draws no frame.
        if (num.intValue() == 1) {
            return libItemDecoration.catPaint;
        }
        if (num.intValue() == 2) {
            return libItemDecoration.yearPaint;
        }
        if (num.intValue() == 3) {
            return libItemDecoration.pubPaint;
        }
        if (num.intValue() == 4) {
            return libItemDecoration.chapPaint;
        }
        return null;
    }
}
