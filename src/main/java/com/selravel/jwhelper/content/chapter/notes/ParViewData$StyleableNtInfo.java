/*
 * Abstract base for note infos that carry a user style id, extending NtInfoImpl; subclasses supply
 * compareTo, equals and hashCode.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;

/**
 * Note info with a user style
 */
public abstract class ParViewData$StyleableNtInfo extends NtInfoImpl implements ParViewData$SortableNtInfo {
    public final int styleId;

    public ParViewData$StyleableNtInfo(int parId, int styleId, UserNoteListType type) {
        super(parId, type);
        this.styleId = styleId;
    }
}
