/*
 * Chapter identifier keyed by chapter key and locale. Callers assign the printable name and the
 * parent publication afterwards through public fields. Equality matches any ChpKeyIdent with the
 * same key and locale, and hashing uses the key alone.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$ChpIdentImpl  implements ChpIdentByKeyWithParent
    {
        public final String chpKey;
        public final Locale locale;
        /**
         * Null until a caller assigns it; getPrintableName returns it as is.
         */
        public String print;
        /**
         * Left null by the constructor, so getParentIdent returns null until a caller sets it.
         */
        public PublicationIdentKey parent;

        public IdentFactory$ChpIdentImpl(String chpKey, Locale locale) {
            this.chpKey = chpKey;
            this.locale = locale;
        }

        @Override
        public String getChapterKey() {
            return chpKey;
        }

        @Override
        public Locale getLocale() {
            return locale;
        }

        @Override
        public String getPrintableName() {
            return print;
        }

        @Override
        public LibraryRootItemIdent getParentIdent() {
            return parent;
        }

        @Override
        public String toString() {
            // Tolerates a null locale, printing an empty language part.
            return "ChpIdent(" + chpKey + "," + (locale != null ? locale.getLanguage() : "") + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Checks the interface rather than this class, so a ChpKeyIdent of another type with
            // equal key and locale counts as equal; print and parent are ignored.
            if (o instanceof ChpKeyIdent) {
                ChpKeyIdent that = (ChpKeyIdent) o;
                return Objects.equals(chpKey, that.getChapterKey())
                       && Objects.equals(locale, that.getLocale());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(chpKey);
        }
    }
