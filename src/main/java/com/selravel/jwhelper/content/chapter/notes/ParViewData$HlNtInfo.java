/*
 * Note info for a text highlight in a paragraph view. It holds its SpanList beside the style id,
 * paragraph id and note type from the base classes. Highlights sort among themselves by their
 * spans.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.pointer.NtInfo;

import java.util.Objects;

public final class ParViewData$HlNtInfo extends ParViewData$StyleableNtInfo {
    public final SpanList spans;

    public ParViewData$HlNtInfo(int parId, int styleId, SpanList spans, UserNoteListType type) {
        super(parId, styleId, type);
        this.spans = spans;
    }

    /**
     * Only another highlight info is ordered, through UserNoteTextHighlight.compareSpans; any
     * other NtInfo compares as 0.
     */
    @Override
    public int compareTo(Object o) {
        NtInfo that = (NtInfo) o;
        if (that instanceof ParViewData$HlNtInfo) {
            ParViewData$HlNtInfo hl = (ParViewData$HlNtInfo) that;
            return UserNoteTextHighlight.compareSpans(spans, hl.spans);
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ParViewData$HlNtInfo)
                && super.equals(o)
                && Objects.equals(spans, ((ParViewData$HlNtInfo) o).spans);
    }

    /**
     * Uses only spans, which equal infos always share.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(spans);
    }
}
