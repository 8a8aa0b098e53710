/*
 * Immutable ContSecEvent carrying the BlKeyCompareWrap passed to the constructor, stored unchanged
 * in a public field.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;

public final class ContentInsertedEvent implements ContSecEvent {
    public final BlKeyCompareWrap inserted;

    public ContentInsertedEvent(BlKeyCompareWrap newBook) {
        this.inserted = newBook;
    }
}
