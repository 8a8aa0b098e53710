/*
 * Book link holding an action code and a target chapter ident.
 */
package com.selravel.jwhelper.content.booklink;

import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.Locale;

/**
 * App specific action
 *
 */

public final class BookLinkAppAction implements BookLink {
    public final int mType;
    public final ChpKeyIdent mTarget;

    public BookLinkAppAction(final int type, ChpKeyIdent target) {
        mType = type;
        mTarget = target;
    }

    /**
     * Reports type 0 whatever mType holds; the locale is always English.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    /**
     * Equality is by identity, so two actions with the same type and target differ.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }
}
