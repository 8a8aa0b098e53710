/*
 * Immutable key for a book by internal name and locale. Equality accepts any BookIdentKey
 * implementation whose name and locale match. The parent ident is not stored but derived on each
 * call.
 */
package com.selravel.jwhelper.library;

import androidx.appcompat.app.ActionBar;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$BookIdentKeyImp  implements BookIdentKey
{
    public final String intName;
    public final Locale locale;

    public IdentFactory$BookIdentKeyImp(String intName, Locale locale) {
        this.intName = intName;
        this.locale = locale;
    }

    @Override
    public String getIntName() {
        return intName;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        // The parent comes only from the locale, via ActionBar.createCatParentIdent; intName plays
        // no part in it.
        return ActionBar.createCatParentIdent(locale);
    }

    @Override
    public String toString() {
        return "BookIdentKey(" + intName + "," + locale + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookIdentKey)) {
            return false;
        }
        BookIdentKey that = (BookIdentKey) o;
        return Objects.equals(intName, that.getIntName()) &&
                Objects.equals(locale, that.getLocale());
    }

    @Override
    public int hashCode() {
        // Hashes only intName, one of the two fields equals compares, so equal keys still hash
        // alike; keys that differ only in locale share a hash.
        return Objects.hashCode(intName);
    }
}
