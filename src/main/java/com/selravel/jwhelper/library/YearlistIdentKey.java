/*
 * Marker type with no members, joining the publication-parent key and parent-holder roles.
 */
package com.selravel.jwhelper.library;

public interface YearlistIdentKey extends LibraryInfoCache$PublicationParentKey, LibraryInfoCache$ParentIdentHolder {
}
