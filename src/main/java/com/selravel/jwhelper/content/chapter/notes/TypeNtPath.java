/*
 * Locates a notes set by a chapter-plus-note-type key whose chapter and type can each be filled in
 * once and are then fixed. Equality and hash use only that key, so two paths that differ only in
 * chpNtPath are equal.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.ui.menu.MenuEvent;

/**
 * class is used to find nts in storage.
 */
public class TypeNtPath {
    public MenuEvent chpNtPath;
    public final ChpIdentNtsTypeKey chpAndTypeKey;

    public TypeNtPath(UserNoteListType ntType) {
        this(new ChpIdentNtsTypeKey(ntType, 2));
    }

    /**
     * The given key is kept, not copied, so the setters below change it for every holder of that
     * key.
     */
    public TypeNtPath(ChpIdentNtsTypeKey chpType) {
        this.chpAndTypeKey = chpType;
    }

    /**
     * The copy gets a new key for the other type, so its setters never touch this path's key,
     * although chpNtPath is shared.
     */
    public TypeNtPath copyFor(UserNoteListType ntType) {
        TypeNtPath copy = new TypeNtPath(ntType);
        copy.setChpIdent(chpAndTypeKey.chpIdent);
        copy.chpNtPath = chpNtPath;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypeNtPath)) {
            return false;
        }
        return chpAndTypeKey.equals(((TypeNtPath)o).chpAndTypeKey);
    }

    /**
     * Throws unless both chapter and type are set, whereas reading the field directly can return
     * an incomplete key.
     */
    public final ChpIdentNtsTypeKey getChpAndTypeKey() {
        if (chpAndTypeKey.chpIdent == null || chpAndTypeKey.ntType == null) {
            throw new IllegalStateException("Incomplete key! " + chpAndTypeKey);
        }
        return chpAndTypeKey;
    }

    @Override
    public int hashCode() {
        return chpAndTypeKey.hashCode();
    }


    /**
     * Allowed only while the chapter is null, and setting null leaves it settable again.
     */
    public void setChpIdent(ChpKeyIdent chpIdent) {
        if (chpAndTypeKey.chpIdent != null) {
            throw new IllegalStateException("ChpKey must not be changed!");
        }
        chpAndTypeKey.chpIdent = chpIdent;
    }

    public void setNtType(UserNoteListType ntType) {
        if (chpAndTypeKey.ntType != null) {
            throw new IllegalStateException("NtType must not be changed!");
        }
        // The key validates the type before it is stored.
        chpAndTypeKey.verifyNtType(ntType);
        chpAndTypeKey.ntType = ntType;
    }

    @Override
    public String toString() {
        return "TypeNtPath{" +
                "chpNtPath=" + chpNtPath +
                ", chpAndTypeKey=" + chpAndTypeKey +
                '}';
    }
}
