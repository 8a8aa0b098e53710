/*
 * Identifies a chapter by its key and locale, with a publication parent that is set after
 * construction. It equals any ChpKeyIdent that has the same chapter key and locale, but it hashes
 * the key alone, so equal idents always hash alike.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

/**
 * chp key is used for hash, chp key and locale for equals
 * only one parent is supported
 */
public final class IdentFactory$ChpIdentImpl implements ChpIdentByKeyWithParent {

    public final String chpKey;
    public final Locale locale;

    /**
     * This is assigned after construction and is left out of equals and hashCode, so changing it
     * does not change where the ident sits in a hash map.
     */
    public PublicationIdentKey parent;

    public IdentFactory$ChpIdentImpl(String chpKey, Locale locale) {
        this.chpKey = chpKey;
        this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return parent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ChpKeyIdent) {
            return Objects.equals(getChapterKey(), ((ChpKeyIdent) obj).getChapterKey())
                    && Objects.equals(getLocale(), ((ChpKeyIdent) obj).getLocale());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This needs a non-null chpKey. Idents that differ only in locale share a hash but stay
        // unequal.
        return chpKey.hashCode();
    }

    @Override
    public String toString() {
        // A null locale prints as an empty language.
        return "ChpIdent(" + chpKey + "," + (locale != null ? locale.getLanguage() : "") + ")";
    }

    @NonNull
    @Override
    public String getChapterKey() {
        return chpKey;
    }
}
