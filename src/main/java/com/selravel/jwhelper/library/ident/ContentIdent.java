/*
 * Subtype of LibraryItemIdent that declares no members of its own.
 */
package com.selravel.jwhelper.library.ident;

public interface ContentIdent extends LibraryItemIdent {
}
