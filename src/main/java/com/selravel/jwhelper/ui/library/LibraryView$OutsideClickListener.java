/*
 * Declares a marker interface with no methods for implementers to provide.
 */
package com.selravel.jwhelper.ui.library;

public interface LibraryView$OutsideClickListener {
}
