package com.selravel.jwhelper.library.ident;

/**
 * Represents a key, which uniquely identifies an library root object
 * It has a internal name
 */
public interface LibraryRootItemIdent extends LibraryItemIdent {

    /**
     * Several implementations hash on this alone; it must not be null.
     */
    String getIntName();
}
