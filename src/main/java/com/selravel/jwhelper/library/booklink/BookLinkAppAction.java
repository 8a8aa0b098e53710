/*
 * Immutable link holding an int type and a ChpKeyIdent target, both set once in the constructor.
 * It always reports type 0 and the English locale, and it equals only itself.
 */
package com.selravel.jwhelper.library.booklink;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.Locale;

public final class BookLinkAppAction implements BookLink {
    public final int mType;
    public final ChpKeyIdent mTarget;

    public BookLinkAppAction(final int type, final ChpKeyIdent target) {
        mType = type;
        mTarget = target;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj==this;
    }
}
