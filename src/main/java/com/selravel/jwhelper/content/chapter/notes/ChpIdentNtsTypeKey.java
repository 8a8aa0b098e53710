/*
 * Key for a notes file handle made of chapter identity, note type and whether the notes belong to
 * the chapter or to its blocks. It serves as map and registry key, so equals compares chapter,
 * locale, type and target, and hashCode mixes the chapter key, type and target. chpIdent and
 * ntType are mutable and may be filled in by callers after construction.
 */
package com.selravel.jwhelper.content.chapter.notes;

import androidx.appcompat.app.ActionBar;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

/** Key class for (opt) combined chp-ident and NoteType, and if target is chapter or block,<br>
 * but without actual block-id */
public final class ChpIdentNtsTypeKey {
    public static final int BL_CONTAINER = 1;
    public static final int CHP_CONTAINER = 2;

    public ChpKeyIdent chpIdent;
    public UserNoteListType ntType;
    /** Either {@value #BL_CONTAINER} or {@value #CHP_CONTAINER} */
    public final int containerTarget;

    public ChpIdentNtsTypeKey(UserNoteListType ntType, int containerTarget) {
        // containerTarget must be set before verifyNtType runs, since the check reads it.
        this.containerTarget = containerTarget;
        verifyNtType(ntType);
        this.ntType = ntType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChpIdentNtsTypeKey)) {
            return false;
        }
        ChpIdentNtsTypeKey key2 = (ChpIdentNtsTypeKey) obj;
        ChpKeyIdent chpIdent2 = key2.chpIdent;
        return ActionBar.isSameChp(chpIdent, chpIdent2) &&
                chpIdent.getLocale().equals(chpIdent2.getLocale()) &&
                ntType.equals(key2.ntType) &&
                DataSource$IntEnumAndStringHelpers.getKey(containerTarget)
                        .equals(DataSource$IntEnumAndStringHelpers.getKey(key2.containerTarget));
    }

    @Override
    public int hashCode() {
        // The chapter key and type terms are each multiplied by 31; with a null type the object's
        // identity hash takes its place.
        return
                chpIdent.getChapterKey().hashCode() * 31 +
                        (ntType != null ? ntType.hashCode() : super.hashCode()) * 31 +
                        DataSource$IntEnumAndStringHelpers.getKey(containerTarget).hashCode();
    }

    /**
     * Maps 1 and 2 to their constant names and any other value to the text "null", for toString
     * and error messages.
     */
    private String getKey(int target) {
        String tgt = "null";
        switch (target) {
            case BL_CONTAINER:
                tgt = "BL_CONTAINER";
                break;
            case CHP_CONTAINER:
                tgt = "CHP_CONTAINER";
                break;
        }
        return tgt;
    }

    @Override
    public String toString() {
        return "Chp&TypeKey{" +
                "" + chpIdent +
                ", " + ntType +
                ", tgt=" + getKey(containerTarget) +
                '}';
    }

    public void verifyNtType(UserNoteListType type) {
        // Permanent default notes exist only for chapter containers; asking for them on a block
        // container throws.
        if (type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT && containerTarget == BL_CONTAINER) {
            throw new IllegalStateException("Permanent notes not possible for " + getKey(BL_CONTAINER));
        }
    }
}
