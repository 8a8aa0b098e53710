/*
 * Key that identifies a chapter by its chapter key and locale only, whatever the class of the
 * ChpKeyIdent it was made from.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpKeyIdent;

import java.util.Objects;

public final class UniqueChpKey {
	public final IdentFactory$ChpIdentImpl chpKey;

	public UniqueChpKey(ChpKeyIdent chpKey) {
		// Copies into a fresh IdentFactory$ChpIdentImpl so that equality depends only on chapter
		// key and locale.
		this.chpKey = new IdentFactory$ChpIdentImpl(chpKey.getChapterKey(), chpKey.getLocale());
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof UniqueChpKey)) {
			return false;
		}
		return this.chpKey.equals(((UniqueChpKey) obj).chpKey);
	}

	@Override
	public final int hashCode() {
		// Hashes only the chapter key, so keys that differ only in locale share a hash but are
		// still unequal.
		return Objects.hashCode(this.chpKey.chpKey);
	}
}
