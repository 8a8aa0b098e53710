/*
 * Root identifier for one locale: its internal name is the locale's language code, and equality
 * and hashing use the full locale.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$CatParentKeyImpl  implements LibraryRootItemIdent
{
    public final Locale locale;

    public IdentFactory$CatParentKeyImpl(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getIntName() {
        // The locale must be non-null here and in toString, since getLanguage is called on it.
        return locale.getLanguage();
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return IdentFactory$CatParentKeyImpl.class.getSimpleName() + '(' + locale.getLanguage() + ')';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IdentFactory$CatParentKeyImpl)) {
            return false;
        }
        IdentFactory$CatParentKeyImpl that = (IdentFactory$CatParentKeyImpl) o;
        // Compares the whole Locale, so "en" and "en_US" keys are unequal even though both report
        // the internal name "en"; other LibraryRootItemIdent classes never match.
        return Objects.equals(locale, that.locale);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(locale);
    }
}
