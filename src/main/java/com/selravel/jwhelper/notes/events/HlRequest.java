/*
 * Extends BlDecodeTarget with a highlight's text range and style, all three starting at -1 until
 * the caller sets them. toString prints the inherited parId, through enumValueText, as the action.
 */
package com.selravel.jwhelper.notes.events;

import com.selravel.jwhelper.content.chapter.notes.ParViewData$StyleableNtInfo;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

public final class HlRequest extends BlDecodeTarget {
    public int endPos;
    public int startPos;
    public int style;

    public HlRequest(ParViewData$StyleableNtInfo refBlKey, int tgtPar) {
        super(refBlKey, tgtPar);
        this.startPos = -1;
        this.endPos = -1;
        this.style = -1;
    }

    @Override
    public final String toString() {
        return "HlRequest{action: " + DataSource$IntEnumAndStringHelpers.enumValueText(this.parId) + ", " + this.startPos + " to " + this.endPos + ", style=" + this.style + "}";
    }
}
