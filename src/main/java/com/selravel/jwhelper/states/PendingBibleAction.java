/*
 * Holds a target key fixed at construction, plus an int action and an existing key that are set
 * later.
 */
package com.selravel.jwhelper.states;

import com.selravel.jwhelper.library.ident.BibleIdKey;

public final class PendingBibleAction {
    public final BibleIdKey targetBibleKey;
    public int action;
    public BibleIdKey existingBibleKey;

    public PendingBibleAction(BibleIdKey bibleIdKey) {
        this.targetBibleKey = bibleIdKey;
    }
}
