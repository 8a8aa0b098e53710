/*
 * Names one chapter's note list through a mutable ChpIdentNtsTypeKey, plus an optional chpNtPath.
 * The chapter ident and the note type can each be set once and afterwards only set again to an
 * equal value. Equality and hashing use only the key, so two paths with different chpNtPath values
 * still count as equal.
 */
package com.selravel.jwhelper.notes.events;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;

import org.joda.time.LocalDate$ThrowHelper;

public class TypeNtPath {
    public final ChpIdentNtsTypeKey chpAndTypeKey;
    public ChpNtPath$1 chpNtPath;

    public TypeNtPath(UserNoteListType userNoteListType) {
        this(new ChpIdentNtsTypeKey(ChpIdentNtsTypeKey.CHP_CONTAINER, userNoteListType));
    }

    public TypeNtPath(ChpIdentNtsTypeKey chpAndTypeKey) {
        this.chpAndTypeKey = chpAndTypeKey;
    }

    /**
     * The copy gets a key of its own, so later setNtType calls on the copy leave this path's key
     * alone. The chpNtPath object itself is shared between the two.
     */
    public TypeNtPath copyFor(UserNoteListType noteType) {
        TypeNtPath copy = new TypeNtPath(noteType);
        copy.setChpIdent(this.chpAndTypeKey.chpIdent);
        copy.chpNtPath = this.chpNtPath;
        return copy;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TypeNtPath)) {
            return false;
        }
        TypeNtPath other = (TypeNtPath) obj;
        return this.chpAndTypeKey.equals(other.chpAndTypeKey);
    }

    /**
     * When the chapter ident or the note type is still missing, calls illegalState and returns
     * null if that call returns. getNtsFileHandle callers pass the result straight on as a map
     * key.
     */
    public final ChpIdentNtsTypeKey getChpAndTypeKey() {
        if (this.chpAndTypeKey.chpIdent == null || this.chpAndTypeKey.ntType == null) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(this.chpAndTypeKey, "Incomplete key! ");
            return null;
        }
        return this.chpAndTypeKey;
    }

    public int hashCode() {
        return this.chpAndTypeKey.hashCode();
    }

    /**
     * Storing an equal ident again is accepted. A different ident goes to illegalState and leaves
     * the key unchanged.
     */
    public final void setChpIdent(ChpKeyIdent ident) {
        if (this.chpAndTypeKey.chpIdent != null && !ident.equals(this.chpAndTypeKey.chpIdent)) {
            LocalDate$ThrowHelper.illegalState("ChpKey must not be changed!");
        } else {
            this.chpAndTypeKey.chpIdent = ident;
        }
    }

    /**
     * Same set-once rule for the note type. verifyNtType runs before every accepted assignment,
     * including when the value is unchanged.
     */
    public final void setNtType(UserNoteListType type) {
        if (this.chpAndTypeKey.ntType != null && !this.chpAndTypeKey.ntType.equals(type)) {
            LocalDate$ThrowHelper.illegalState("NtType must not be changed! (", this.chpAndTypeKey.ntType, " != ", type);
        } else {
            this.chpAndTypeKey.verifyNtType(type);
            this.chpAndTypeKey.ntType = type;
        }
    }

    public String toString() {
        return "TypeNtPath{chpNtPath=" + this.chpNtPath + ", chpAndTypeKey=" + this.chpAndTypeKey + '}';
    }
}
