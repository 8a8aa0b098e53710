/*
 * Wraps a BookIdentKey in a VhBindingRegistration and adds an isAlternativeOption flag, which
 * stays false unless a caller sets it.
 */
package com.selravel.jwhelper.ui.library;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;

public final class LibEvent$CatClickEvent extends VhBindingRegistration {
    public boolean isAlternativeOption = false;

    public LibEvent$CatClickEvent(BookIdentKey bookIdentKey) {
        super(bookIdentKey);
    }
}
