/*
 * Meets BibleStructInfoRegistry entirely through methods inherited from BlAdapterCtrl, and is
 * built from a book list id.
 */
package com.selravel.jwhelper.wolBibleData;

import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

public final class BibleStructInfoRegistryImpl extends BlAdapterCtrl implements BibleStructInfoRegistry {
    public BibleStructInfoRegistryImpl(int bookListId) {
        super(bookListId);
    }
}
