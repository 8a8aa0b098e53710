/*
 * Three availability states for book links: present, absent, or needing a reload.
 */
package com.selravel.jwhelper.library;

public enum LibraryBl$BlAvailability {
    AVAILABLE,
    NOT_AVAILABLE,
    NEED_RELOAD;
}
