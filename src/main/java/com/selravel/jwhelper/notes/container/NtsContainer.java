/*
 * Declares one check, hasNts, that implementors answer with a boolean.
 */
package com.selravel.jwhelper.notes.container;

public interface NtsContainer {
	boolean hasNts();
}
