/*
 * Identifies one book of a bible by its index. The parent is the bible's book ident, and the
 * locale is read from that ident's parent.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Publication ident of a single bible book
 */
public final class IdentFactoryBible$BookPubIdentKeyImpl implements PublicationIdentKey {

    public final BookIdentBible bibleBook;
    public final int bookIndex;

    public IdentFactoryBible$BookPubIdentKeyImpl(@NonNull BookIdentBible bibleBook, int bookIndex) {
        this.bibleBook = bibleBook;
        this.bookIndex = bookIndex;
    }

    @NonNull
    @Override
    public String getIntName() {
        // This is the index as decimal text, e.g. index 5 gives the name "5".
        return bookIndex + "";
    }

    @Override
    public Locale getLocale() {
        return bibleBook.parent.locale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return bibleBook;
    }

    @Override
    public String toString() {
        // hashCode is not overridden here, so this prints the identity hash.
        return getClass().getSimpleName() + "@" + hashCode() + "(" + getIntName() + "," + bibleBook.parent.locale + ")";
    }

}
