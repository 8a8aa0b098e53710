/*
 * Identifies a bible by its key string and a locale, and both are required. The constructor logs
 * an error and throws NullPointerException when either is null. Equality and hash use only the
 * bible key, so the locale is carried along but never tells two keys apart.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.Debug;

import java.util.Locale;

public final class IdentFactoryBible$BibleIdKeyImpl implements BibleIdKey {
    public final String mBibleKey;

    public final Locale mLocale;

    /**
     * @param bible Bible key string
     */
    public IdentFactoryBible$BibleIdKeyImpl(String bible, Locale loc) {
        // The locale is checked first, so a call with both arguments null reports the locale.
        if (loc == null) {
            Debug.printError("Locale must not be null!");
            throw new NullPointerException();
        }
        mLocale = loc;
        if (bible == null) {
            Debug.printError("Biblestring must not be null!");
            throw new NullPointerException();
        }
        mBibleKey = bible;
    }

    /**
     * @return current mLocale
     */
    @Override
    public @NonNull Locale getLocale() {
        return mLocale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BibleIdKey)) {
            return false;
        }
        IdentFactoryBible$BibleIdKeyImpl that = (IdentFactoryBible$BibleIdKeyImpl) o;
        // The locale is not compared, so keys with the same bible string and different locales are
        // equal.
        if (java.util.Objects.equals(mBibleKey, that.mBibleKey)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
            // This hashes the key alone, which matches equals.
            return java.util.Objects.hash(mBibleKey);
    }

    @Override
    public String toString() {
        return "BibleIdKey" +
                '{' +
                mBibleKey +
                '}';
    }
}
