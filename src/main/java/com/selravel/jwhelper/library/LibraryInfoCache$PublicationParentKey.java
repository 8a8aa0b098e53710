/*
 * Root item ident subtype that declares no members of its own.
 */
package com.selravel.jwhelper.library;

public interface LibraryInfoCache$PublicationParentKey extends LibraryRootItemIdent {
}
