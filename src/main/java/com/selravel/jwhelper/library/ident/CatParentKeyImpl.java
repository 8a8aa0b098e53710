/*
 * Identifies a category root by locale alone: equality and hash use the locale, and the internal
 * name is its language code.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

public final class CatParentKeyImpl implements LibraryRootItemIdent {
    public final Locale locale;

    public CatParentKeyImpl(Locale locale) {
        this.locale = locale;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Unlike BookIdentKeyImp, equality needs this exact class, so other root idents with the
        // same locale are never equal to it.
        if (!(o instanceof CatParentKeyImpl)) {
            return false;
        }
        CatParentKeyImpl catParentKey = (CatParentKeyImpl) o;
        return Objects.equals(locale, catParentKey.locale);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(locale);
    }

    @Override
    public String getIntName() {
        // For example, Locale("de", "CH") gives "de", so locales differing only by country share a
        // name but stay unequal keys.
        return locale.getLanguage();
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + locale.getLanguage() + ")";
    }
}
