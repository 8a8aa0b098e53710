/*
 * Wraps a library ident so that hash-based collections compare and hash it through
 * ActionBar.isLibraryIdentEqual and ActionBar.hashCodeLibraryIdent rather than the ident's own
 * methods.
 */
package com.selravel.jwhelper.library;

import androidx.appcompat.app.ActionBar;

public final class LibIdentKeyWrapper
{
	public final LibraryItemIdent realKey;
	public LibIdentKeyWrapper(LibraryItemIdent realKey) {
		this.realKey = realKey;
	}
	@Override
	public boolean equals(Object obj) {
		Object otherKey = obj;
		// Another wrapper is unwrapped first, so a wrapper can also be compared directly with a
		// bare ident.
		if (obj instanceof LibIdentKeyWrapper) {
			otherKey = ((LibIdentKeyWrapper)obj).realKey;
		}
		return ActionBar.isLibraryIdentEqual(realKey, (LibraryItemIdent) otherKey);
	}

	@Override
	public int hashCode() {
		return ActionBar.hashCodeLibraryIdent(realKey);
	}

	@Override
	public String toString() {
		return "LibIdentKeyWrapper{" +
				"realKey=" + realKey +
				'}';
	}
}
