package com.selravel.jwhelper.storage;

/**
 * Only class to identify library-storage instance globally
 */
public final class LibraryIdKeyImpl {
}
