/*
 * Wraps a caption and description parsed from HTML into Spanned text, exposes them through
 * overridable accessors and orders messages by priority.
 */
package com.selravel.jwhelper.ui.start;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public class NotificationMessage implements Comparable {
    public final Spanned mCaption;
    public final Spanned mDescription;



    // higher priority sorts first
    @Override
    public final int compareTo(Object other) {
        // Subtracts this priority from the other's, so priority 5 against 0 gives -5 and the
        // priority-5 message sorts first.
        return ((NotificationMessage)other).getPrio() - getPrio();
    }

    public int getPrio() {
        return 0;
    }

    public Spanned getSummaryText(Context iContext) {
        return this.mCaption;
    }

    public Spanned getDescription(Context iContext) {
        return this.mDescription;
    }

    public NotificationMessage(String caption, String description) {
        Spanned parsed;
        int flags;
        String html;
        // A null caption or description stays null instead of being parsed; flags 0 asks for the
        // default HTML parsing mode.
        if (caption == null) {
            parsed = null;
        } else {
            html = caption;
            flags = 0;
            parsed = Html.fromHtml(html, flags);
        }

        this.mCaption = parsed;

        if (description != null) {
            html = description;
            flags = 0;
            parsed = Html.fromHtml(html, flags);
        } else {
            parsed = null;
        }

        this.mDescription = parsed;
    }
}
