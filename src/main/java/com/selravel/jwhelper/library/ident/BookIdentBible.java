/*
 * Bible-level book ident that pairs a bible key string with its category parent ident. The
 * category name is always the BIBLES internal name, and both the locale and the parent ident come
 * from the stored parent.
 */
package com.selravel.jwhelper.library.ident;

import java.util.Locale;

public final class BookIdentBible implements BookIdentKey {

    public final String mBibleKeyStr;

    public final IdentFactory$CatParentKeyImpl parent;


    public BookIdentBible(String bibleKey, IdentFactory$CatParentKeyImpl parentIdent) {
        mBibleKeyStr = bibleKey;
        parent = parentIdent;
    }

    @Override
    public String getIntName() {
        return CatType.BIBLES.appIntName;
    }

    @Override
    public Locale getLocale() {
        // A null parent makes this throw NullPointerException, because the field is read directly.
        return parent.locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return parent;
    }

    @Override
    public String toString() {
        return "BookIdentBible@" + this.hashCode() + "{" +
                parent +
                ", bKey='" + mBibleKeyStr + '\'' +
                '}';
    }
}
