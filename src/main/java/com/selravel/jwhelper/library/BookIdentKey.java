package com.selravel.jwhelper.library;

/**
 * Marker type joining both parent interfaces; it adds no members.
 */
public interface BookIdentKey extends LibraryInfoCache$PublicationParentKey, LibraryInfoCache$ParentIdentHolder {
    // Type interface for identification by key
}
