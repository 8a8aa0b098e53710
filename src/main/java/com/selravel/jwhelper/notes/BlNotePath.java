/*
 * Describes where a note attached to a book link lives: a chapter-and-type key built with
 * BL_CONTAINER, plus the link key, parent paragraph id and an inner chapter identity. copyFor
 * rebuilds the same path under another note list type, and equals adds these fields to the
 * superclass comparison.
 */
package com.selravel.jwhelper.notes;

import com.selravel.jwhelper.library.blkey.BibleBlKey;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.events.TypeNtPath;

import java.util.Objects;

/**
 * Note path for notes that belong to a book link.
 */
public final class BlNotePath extends TypeNtPath{
	public BlKey blKey;
	public int parentParId;
	public ChpKeyIdent innerChpIdent;
	
	public BlNotePath(UserNoteListType type) {
		// The BL_CONTAINER target makes the key's type check reject the permanent default type,
		// both here and in copyFor.
		super(new ChpIdentNtsTypeKey(ChpIdentNtsTypeKey.BL_CONTAINER, type));
	}

	@Override
	public final BlNotePath copyFor(UserNoteListType parType) {
		BlNotePath copyOf = new BlNotePath(parType);
		copyOf.setChpIdent(this.chpAndTypeKey.chpIdent);
		copyOf.blKey = this.blKey;
		copyOf.parentParId = this.parentParId;
		copyOf.innerChpIdent = this.innerChpIdent;
		// Every field is assigned by reference, so the copy shares blKey, innerChpIdent and
		// chpNtPath with the original.
		copyOf.chpNtPath = this.chpNtPath;
		
		return copyOf;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof BlNotePath)) {
			return false;
		}
		
		if (!super.equals(obj)) {
			return false;
		}
		
		BlNotePath other = (BlNotePath) obj;
		// blKey and innerChpIdent must be set on both paths; the inner chapter is compared only by
		// its chapter key.
		return parentParId == other.parentParId
				&& blKey.equals(other.blKey)
				&& innerChpIdent.getChapterKey().equals(other.innerChpIdent.getChapterKey());
	}
	
	@Override
	public final int hashCode() {
		// parentParId and innerChpIdent are left out of the hash, so paths that differ only in
		// them get the same hash.
		return Objects.hash(this.chpAndTypeKey.hashCode(), this.blKey);
	}

	@Override
	public final String toString() {
		return "BlNotePath{" +
				"blKey=" + blKey +
				", isMultiChp=" + (blKey.getKeyDetails() instanceof BibleBlKey) +
				", parentParId=" + parentParId +
				", innerChpIdent=" + innerChpIdent +
				", chpNtPath=" + chpNtPath +
				'}';
	}

}
