package com.selravel.jwhelper.library.ident;

/**
 * Chapter and publication keys return a mutable field that may still be null.
 */
public interface ParentIdentHolder {
    /**
     * Get the ident of parent item
     * @return may return null, if has no parent
     */
    LibraryRootItemIdent getParentIdent();
}
