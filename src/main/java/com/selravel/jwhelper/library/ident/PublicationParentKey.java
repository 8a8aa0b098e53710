package com.selravel.jwhelper.library.ident;

/**
 * A ident which represents one or more publications. It describes a group.
 */
public interface PublicationParentKey extends LibraryRootItemIdent {
}
