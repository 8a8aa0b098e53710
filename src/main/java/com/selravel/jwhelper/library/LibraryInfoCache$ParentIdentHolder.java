/*
 * Exposes an ident's parent; getParentLibraryItemIdent climbs these links upward.
 */
package com.selravel.jwhelper.library;

public interface LibraryInfoCache$ParentIdentHolder {
	LibraryRootItemIdent getParentIdent();
}
