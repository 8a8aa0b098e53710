/*
 * Publication identifier keyed by internal name and locale, with a parent root ident that callers
 * set afterwards. Equality accepts any PublicationIdentKey implementation whose name and locale
 * match, and the parent is never compared.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$PubIdentKeyImpl  implements PublicationIdentKey
    {
        public final String intName;
        public final Locale locale;
        /**
         * Not set by the constructor; getParentIdent returns null until a caller assigns it.
         */
        public LibraryRootItemIdent parent;

        public IdentFactory$PubIdentKeyImpl(String intName, Locale locale) {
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
            return parent;
        }

        @Override
        public String toString() {
            // A null locale prints as "null" instead of throwing.
            String lang = locale != null ? locale.getLanguage() : "null";
            return "PubIdentKey(" + intName + "," + lang + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof PublicationIdentKey) {
                PublicationIdentKey that = (PublicationIdentKey) o;
                return Objects.equals(intName, that.getIntName())
                   && Objects.equals(locale, that.getLocale());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hash covers intName only, which equal keys must share, so it stays consistent with
            // equals.
            return intName.hashCode();
        }
    }
