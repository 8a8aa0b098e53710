package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

/**
 * For items with a special action (i.E. a download link)
 */

public abstract class BookLinkAppAction implements BookLink {

    @Override
    public boolean equals(Object obj) {
        // Instance identity only. This matches the inherited Object hashCode.
        return obj == this; // same instance only
    }

    public abstract int getNotificationType();

    public abstract ChapterIdentificationByKey getParentChpIdent();

    /** remove this item from its container */
    public abstract void remove();

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }
}
