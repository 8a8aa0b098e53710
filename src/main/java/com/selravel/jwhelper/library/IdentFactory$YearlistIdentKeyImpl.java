/*
 * Immutable identifier for a year list, keyed by internal name and locale, whose parent root ident
 * is fixed at construction. Equality compares name and locale only. The parent plays no part in
 * equality or hashing, so two keys with different parents can still be equal.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$YearlistIdentKeyImpl  implements YearlistIdentKey
    {
        public final String intName;
        public final Locale locale;
        /**
         * Taken from the constructor's catParentKey argument as given, with no null check, and
         * returned unchanged by getParentIdent.
         */
        public final LibraryRootItemIdent parentIdent;

        public IdentFactory$YearlistIdentKeyImpl(String intName, Locale locale,
                                           LibraryRootItemIdent catParentKey)
        {
            this.intName = intName;
            this.locale = locale;
            this.parentIdent = catParentKey;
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
            return parentIdent;
        }

        @Override
        public String toString() {
            return "YearlistIdentKey(" + intName + "," + locale + ")";
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof YearlistIdentKey)) {
                return false;
            }
            IdentFactory$YearlistIdentKeyImpl that = (IdentFactory$YearlistIdentKeyImpl) o;
            return Objects.equals(intName, that.intName) &&
                    Objects.equals(locale, that.locale);
        }

        @Override
        public int hashCode() {
            // Only intName is hashed, so keys for the same list name in different locales always
            // land on the same hash value.
            return Objects.hashCode(intName);
        }
    }
