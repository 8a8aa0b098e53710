/*
 * Wraps a library ident so it can serve as a hash key whose equality is decided by
 * ConfigUtils.isLibraryIdentEqual instead of the ident's own equals.
 */
package com.selravel.jwhelper.library.ident;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class LibIdentKeyWrapper {
	public final LibraryItemIdent realKey;

	public LibIdentKeyWrapper(LibraryItemIdent realKey) {
		this.realKey = realKey;
	}

	@Override
	public final boolean equals(Object o) {
		// Another wrapper is unwrapped first; any other argument is cast directly, so it must be a
		// LibraryItemIdent or null.
		return ConfigUtils.isLibraryIdentEqual(realKey, (LibraryItemIdent)(o instanceof LibIdentKeyWrapper? ((LibIdentKeyWrapper) o).realKey : o));
	}

	@Override
	public final int hashCode() {
		if (realKey instanceof LibraryRootItemIdent) {
			// Root idents hash by locale language and intName rather than their own hashCode. Both must be
			// non-null.
			int result = ((LibraryRootItemIdent)realKey).getLocale().getLanguage().hashCode();
			// For language "en" and int name "en", "en".hashCode() is 3241, so the result is 3241
			// * 31 + 3241 = 103712.
			result = 31 * result + (((LibraryRootItemIdent)realKey).getIntName().hashCode());
			return result;
		}
		return realKey.hashCode();
	}

	@Override
	public final String toString() {
		return "LibIdentKeyWrapper{" +
				"realKey=" + realKey +
				'}';
	}
}
