/*
 * Note info for a bonus note in a paragraph view. It carries a label and a description on top of
 * the paragraph id and note type kept by NtInfoImpl.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;

import java.util.Objects;

public final class ParViewData$BonusNtInfo extends NtInfoImpl implements ParViewData$SortableNtInfo {
    public final String label;
    public final String desc;

    public ParViewData$BonusNtInfo(int parId, String label, String desc, UserNoteListType type) {
        super(parId, type);
        this.label = label;
        this.desc = desc;
    }

    /**
     * Always returns 0, so a bonus info never claims an order against another note. The cast only
     * makes an argument that is not an NtInfo throw ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        NtInfo that = (NtInfo) o;
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParViewData$BonusNtInfo)) return false;
        if (!super.equals(o)) return false;
        ParViewData$BonusNtInfo that = (ParViewData$BonusNtInfo) o;
        return Objects.equals(label, that.label) && Objects.equals(desc, that.desc);
    }

    /**
     * Hashes only the label. Equal infos share a label, so this stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(label);
    }
}
