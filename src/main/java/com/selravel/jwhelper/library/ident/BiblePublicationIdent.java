/*
 * Identifies one book of a bible publication by pairing its BookIdentBible with a book index. The
 * index doubles as the int name, and both locale and parent come from the bible ident. equals and
 * hashCode are not overridden, so two instances compare by identity.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Bible book data like genesis, used for study views (WOL)
 */
public final class BiblePublicationIdent implements PublicationIdentKey {

	public final BookIdentBible bibleIdent;
	public final int bookIndex;

	public BiblePublicationIdent(@NonNull BookIdentBible bibleIdent, int bookIndex) {
		this.bibleIdent = bibleIdent;
		this.bookIndex = bookIndex;
	}

	@NonNull
	@Override
	public final String getIntName() {
		return String.valueOf(bookIndex);
	}

	@NonNull
	@Override
	public final Locale getLocale() {
		return bibleIdent.parent.locale;
	}

	@NonNull
	@Override
	public final LibraryRootItemIdent getParentIdent() {
		return bibleIdent;
	}

	@NonNull
	@Override
	public final String toString() {
		return new StringBuilder("BiblePubIdent@").append(hashCode()).append("(").append(bookIndex).append(",").append(bibleIdent.parent.locale).append(")").toString();
	}
}
