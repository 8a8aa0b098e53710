package com.selravel.jwhelper.notes;

/**
 * Extends raw Comparable, so implementers must supply compareTo(Object) for ordering notes.
 */
public interface UserNote extends Comparable {
}
