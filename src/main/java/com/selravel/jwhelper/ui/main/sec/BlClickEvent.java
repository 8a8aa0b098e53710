/*
 * Event value for a clicked BookLink: the key and the link are fixed in the constructor and read
 * by whichever ContEvent handler receives it.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.ui.main.ContEvent;

/**
 * Click on a BookLink item of the sec list
 */
public final class BlClickEvent implements ContEvent {
    public final BlKey blKey;
    public final BookLink bookLink;

    public BlClickEvent(BlKey blKey, BookLink bookLink) {
        this.blKey = blKey;
        this.bookLink = bookLink;
    }
}
