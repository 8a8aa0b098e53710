/*
 * Identifies a book by its internal name plus locale, and links it to a category parent that
 * ConfigUtils builds from the locale.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.ConfigUtils;

import java.util.Locale;
import java.util.Objects;

public final class BookIdentKeyImp implements BookIdentKey {
    public final String intName;
    public final Locale locale;

    public BookIdentKeyImp(String intName, Locale locale) {
        this.intName = intName;
        this.locale = locale;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // The check is on the interface, not the class, so this key equals any other BookIdentKey
        // implementation that has the same name and locale.
        if (obj instanceof BookIdentKey) {
            return Objects.equals(getIntName(), ((BookIdentKey) obj).getIntName())
                    && Objects.equals(getLocale(), ((BookIdentKey) obj).getLocale());
        }
        return false;
    }

    @NonNull
    @Override
    public String getIntName() {
        return intName;
    }

    @NonNull
    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        // A new parent is built on each call, and only the locale is passed, so the book's name
        // never affects which parent it gets.
        return ConfigUtils.createCatParentIdent(locale);
    }

    @Override
    public int hashCode() {
        // Only the name is hashed, which stays consistent with equals because equal keys always
        // share a name; keys differing only in locale share a hash.
        return getIntName().hashCode();
    }

    @Override
    public String toString() {
        return "BookIdentKey(" + getIntName() + "," + getLocale() + ")";
    }
}
