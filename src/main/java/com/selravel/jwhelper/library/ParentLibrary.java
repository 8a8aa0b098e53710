/*
 * Adds no members of its own to LibAvailability.
 */
package com.selravel.jwhelper.library;

public interface ParentLibrary extends LibAvailability {
}
