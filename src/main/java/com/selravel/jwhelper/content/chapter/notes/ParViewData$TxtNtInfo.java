/*
 * Note info for a text note in a paragraph view. It holds the text and the position it links to,
 * beside the style id.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.pointer.NtInfo;

import java.util.Objects;

public final class ParViewData$TxtNtInfo extends ParViewData$StyleableNtInfo {
    public final String txt;
    public final int txtLinkPos;

    public ParViewData$TxtNtInfo(int parId, String txt, int styleId, int txtLinkPos, UserNoteListType type) {
        super(parId, styleId, type);
        this.txt = txt;
        this.txtLinkPos = txtLinkPos;
    }

    /**
     * Text infos order by ascending txtLinkPos, so a position of 4 sorts before 10.
     */
    @Override
    public int compareTo(Object o) {
        NtInfo that = (NtInfo) o;
        if (that instanceof ParViewData$TxtNtInfo) {
            return Integer.compare(txtLinkPos, ((ParViewData$TxtNtInfo) that).txtLinkPos);
        }
        return -1; // text notes sort before other notes
    }

    /**
     * txtLinkPos is not part of equality. Two infos differ only through the base fields or txt.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParViewData$TxtNtInfo)) return false;
        if (!super.equals(o)) return false;
        ParViewData$TxtNtInfo that = (ParViewData$TxtNtInfo) o;
        return Objects.equals(txt, that.txt);
    }

    /**
     * Combines the base hash with txt, matching the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), txt);
    }
}
