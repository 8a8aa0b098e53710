/*
 * Book link that carries an availability type and a target chapter ident as an entry in a
 * notification list; its type is always 0 and its locale always English, whatever the fields hold.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.LibraryBl$BlAvailability;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.Locale;

/**
 * To be added as item in list to notify
 */
public class NotificationBl implements BookLink {
    public final LibraryBl$BlAvailability mType;
    public final ChpKeyIdent mTarget;
    public NotificationBl(LibraryBl$BlAvailability type, ChpKeyIdent target) {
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
    public boolean equals(Object o) {
        // Identity equality only, so two notifications with the same type and target stay distinct
        // entries.
        return o == this;
    }
}
