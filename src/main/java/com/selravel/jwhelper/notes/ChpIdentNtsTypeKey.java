/*
 * Key that pairs a chapter identity with a note list type and a container target, either
 * BL_CONTAINER or CHP_CONTAINER. The constructor fixes the target and checks the type against it,
 * while chpIdent is a public field set afterwards. equals and hashCode both need chpIdent set and
 * compare the target through its helper key rather than the raw int.
 */
package com.selravel.jwhelper.notes;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

public final class ChpIdentNtsTypeKey {
    public ChpKeyIdent chpIdent;
    public UserNoteListType ntType;

    public static final int BL_CONTAINER = 1;
    public static final int CHP_CONTAINER = 2;

    // BL_CONTAINER or CHP_CONTAINER
    public final int containerTarget;

    public ChpIdentNtsTypeKey(int containerTarget, UserNoteListType ntType) {
        // The target must be assigned before verifyNtType runs, because that check reads
        // containerTarget and would otherwise see 0.
        this.containerTarget = containerTarget;
        verifyNtType(ntType);
        this.ntType = ntType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ChpIdentNtsTypeKey)) {
            return false;
        }

        ChpIdentNtsTypeKey other = (ChpIdentNtsTypeKey) obj;
        // Both keys must carry a chpIdent, and the chapters must match by ConfigUtils.isSameChp
        // and also share a locale.
        return ConfigUtils.isSameChp(chpIdent, other.chpIdent)
                && chpIdent.getLocale().equals(other.chpIdent.getLocale())
                && ntType.equals(other.ntType)
                && DataSource$IntEnumAndStringHelpers.getKey(containerTarget)
                        .equals(DataSource$IntEnumAndStringHelpers.getKey(other.containerTarget));
    }

    @Override
    public final int hashCode() {
        int result = chpIdent.getChapterKey().hashCode() * 31;
        // Builds the hash as ((chapter key hash × 31) + type hash × 31) + target key hash; a null
        // type uses the identity hash instead.
        result = (ntType == null ? super.hashCode() : ntType.hashCode()) * 31 + result;
        return DataSource$IntEnumAndStringHelpers.getKey(containerTarget).hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Chp&TypeKey{"
                + chpIdent
                + ", " + ntType
                + ", tgt=" + (containerTarget == BL_CONTAINER ? "BL_CONTAINER" :
                (containerTarget == CHP_CONTAINER ? "CHP_CONTAINER" : "null"))
                + '}';
    }

    /**
     * Matches the shared permanent constant by reference, so CHP_CONTAINER keys accept either type
     * and BL_CONTAINER keys accept only the other types.
     */
    public final void verifyNtType(UserNoteListType parType) {
        // Permanent notes are not allowed for book link containers
        if (parType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT
                && containerTarget == BL_CONTAINER) {
            LocalDate$ThrowHelper.illegalState("Permanent notes not possible for BL_CONTAINER");
        }
    }
}
