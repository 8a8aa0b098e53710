package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.ui.main.ContEvent;

/**
 * Paragraph click raised from an item of the BookLink adapter, tagged with the BlKey of the item
 */
public final class BlAdapterEvent$BlParagraphClickEvent extends ContEvent.ParagraphClickEvent implements BlAdapterEvent {
    public final BlKey mBlKey;

    public BlAdapterEvent$BlParagraphClickEvent(BlKey blKey, ContEvent.ParagraphClickEvent clickEvent) {
        this.mBlKey = blKey;
        this.mChapter = clickEvent.mChapter;
        this.mParagraph = clickEvent.mParagraph;
    }
}
