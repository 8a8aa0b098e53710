/*
 * Path to user notes on one block of a chapter, set by block key, paragraph id, inner chapter
 * identity and multi-chapter flag on top of a block-container key. Paths compare by value so they
 * can serve as lookup keys, and copyFor clones one for another note type.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.notes.UserNoteListType;

import java.util.Objects;

public final class BlNotePath extends TypeNtPath {
    public BlKey blKey;
    public boolean isMultiChp;
    public int parentParId;
    public ChpKeyIdent innerChpIdent;

    public BlNotePath(UserNoteListType ntType) {
        // Uses the block container target, for which ChpIdentNtsTypeKey throws on the permanent
        // default note type, so no such path can be built.
        super(new ChpIdentNtsTypeKey(ntType, ChpIdentNtsTypeKey.BL_CONTAINER));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BlNotePath) || !super.equals(obj)) {
            return false;
        }
        BlNotePath path2 = (BlNotePath)obj;
        return isMultiChp == path2.isMultiChp &&
                parentParId == path2.parentParId &&
                blKey.equals(path2.blKey) &&
                innerChpIdent.getChapterKey().equals(path2.innerChpIdent.getChapterKey());
    }

    @Override
    public int hashCode() {
        // Hashes only the key and block key, a subset of what equals compares, so equal paths
        // still hash alike.
        return Objects.hash(chpAndTypeKey.hashCode(), blKey);
    }

    public void setChpIdent(ChpKeyIdent chpIdent) {
        super.setChpIdent$1(chpIdent);
    }

    @Override
    public String toString() {
        return "BlNotePath{" +
                "blKey=" + blKey +
                ", isMultiChp=" + isMultiChp +
                ", parentParId=" + parentParId +
                ", innerChpIdent=" + innerChpIdent +
                ", chpNtPath=" + chpNtPath +
                '}';
    }

    @Override
    public BlNotePath copyFor(UserNoteListType ntType) {
        // The copy shares blKey, innerChpIdent and chpNtPath with this path instead of copying
        // those objects.
        BlNotePath copy = new BlNotePath(ntType);
        copy.setChpIdent(chpAndTypeKey.chpIdent);
        copy.blKey = blKey;
        copy.isMultiChp = isMultiChp;
        copy.parentParId = parentParId;
        copy.innerChpIdent = innerChpIdent;
        copy.chpNtPath = chpNtPath;
        return copy;
    }
}
