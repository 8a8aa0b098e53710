package com.selravel.jwhelper.library.ident;

import java.util.Locale;

/**
 * Represents a key, which uniquely identifies an library object
 */
public interface LibraryItemIdent {

    /**
     * Several implementations include this in equals but not in hashCode.
     */
    Locale getLocale();
}
