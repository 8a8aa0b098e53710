/*
 * Identifies a publication by its internal name and locale, with a parent that is assigned after
 * construction. It equals any PublicationIdentKey with the same name and locale, but it hashes the
 * name alone, so equal keys always share a hash.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$PubIdentKeyImpl implements PublicationIdentKey {
    public final String intName;
    public final Locale locale; // hash only intName
    /**
     * This is mutable and is left out of equals and hashCode.
     */
    public LibraryRootItemIdent parent;

    public IdentFactory$PubIdentKeyImpl(String intName, Locale locale) {
        this.intName = intName;
        this.locale = locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return parent;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    @Override
    public String getIntName() {
        return intName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PublicationIdentKey) {
            // Through Objects.equals, a null locale matches only another null locale. The other
            // key is read through its own getIntName and getLocale.
            return Objects.equals(getIntName(), ((PublicationIdentKey) obj).getIntName())
                    && Objects.equals(getLocale(), ((PublicationIdentKey) obj).getLocale());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return intName.hashCode();
    }

    @Override
    public String toString() {
        // A null locale prints as the text null, e.g. name abc with no locale gives
        // PubIdentKey(abc,null).
        String lang = "null";
        if (locale != null) {
            lang = locale.getLanguage();
        }
        return "PubIdentKey(" + intName + "," + lang + ")";
    }
}
