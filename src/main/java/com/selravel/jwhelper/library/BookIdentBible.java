/*
 * Identifies a Bible publication as a book, by its key string and locale. Its internal category
 * name is always the bibles category, and its parent is a category ident built from the locale.
 */
package com.selravel.jwhelper.library;

import androidx.appcompat.app.ActionBar;

import java.util.Locale;

public final class BookIdentBible implements BookIdentKey {
    public final Locale mLocale;
    public final String mBibleKeyStr;

    public BookIdentBible(String bibleKeyStr, Locale locale) {
        mBibleKeyStr = bibleKeyStr;
        mLocale = locale;
    }


    @Override
    public final String getIntName() {
        return CatType.BIBLES.appIntName;
    }

    @Override
    public final Locale getLocale() {
        return mLocale;
    }

    @Override
    public final LibraryRootItemIdent getParentIdent() {
        return ActionBar.createCatParentIdent(mLocale);
    }

// override Object
    @Override
    public final String toString() {
        // Includes the identity hash code; the class keeps Object's equals and hashCode, so two
        // idents with equal fields remain distinct.
        return "BookIdentBible@" + hashCode() + "{" +
                mLocale +
                ", bKey='" + mBibleKeyStr + '\'' +
                '}';
    }

}
