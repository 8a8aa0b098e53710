/*
 * Groups the publications of one year under a parent book. Identity is the year name plus locale,
 * and the stored book ident is returned as the parent.
 */
package com.selravel.jwhelper.library.ident;

import java.util.Locale;
import java.util.Objects;

/**
 * A virtual yearlist identification.
 * It represents a list of publications for a specific year.
 */
public final class YearlistIdentKeyImpl implements PublicationParentKey, ParentIdentHolder {

    // represents the year as a string
    public final String intName;
    public final Locale locale;
    /**
     * The parent is left out of equals and hashCode, so two yearlists with the same year and
     * locale are equal even under different books.
     */
    public final BookIdentKey parentIdent;

    public YearlistIdentKeyImpl(String intName, Locale locale, BookIdentKey parentIdent) {
        this.intName = intName;
        this.locale = locale;
        this.parentIdent = parentIdent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YearlistIdentKeyImpl)) {
            return false;
        }
        YearlistIdentKeyImpl that = (YearlistIdentKeyImpl) obj;
        return Objects.equals(intName, that.intName) && Objects.equals(locale, that.locale);
    }

    @Override
    public int hashCode() {
        // Only the year name is hashed, which stays consistent with equals because equal keys
        // share it. Lists for the same year in different locales therefore share a hash.
        return Objects.hashCode(intName);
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
        // Returned as given to the constructor, which does no null check.
        return parentIdent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + intName + "," + locale + ")";
    }
}
