/*
 * Marker type for note references; it declares no members.
 */
package com.selravel.jwhelper.notes.pointer;

public interface NtInfo {
}
