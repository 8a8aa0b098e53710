/*
 * Identifier for a Bible translation key plus locale, both required non-null at construction.
 * Equality compares the key string and the isCompatibleAllowed flag but not the locale. Hashing
 * uses the key alone.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactoryBible$BibleIdKeyImpl  implements BibleIdKey
{
    public final String mBibleKey;
    public final Locale mLocale;
    /**
     * Mutable yet part of equals, so changing it alters equality without changing the hash.
     */
    public boolean isCompatibleAllowed;

    public IdentFactoryBible$BibleIdKeyImpl(String bibleKey, Locale locale) {
        // The locale is checked first, so when both arguments are null the locale message is the
        // one thrown.
        if (locale == null) {
            throw new IllegalStateException("Locale must not be null!");
        }
        mLocale = locale;
        if (bibleKey == null) {
            throw new IllegalStateException("Biblestring must not be null!");
        }
        mBibleKey = bibleKey;
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public String toString() {
        return "BibleIdKey{" +
        mBibleKey +
        '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof BibleIdKey) {
            BibleIdKey that = (BibleIdKey) o;
            return isCompatibleAllowed == ((IdentFactoryBible$BibleIdKeyImpl)that).isCompatibleAllowed
                    && Objects.equals(mBibleKey, ((IdentFactoryBible$BibleIdKeyImpl)that).mBibleKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBibleKey);
    }

}
