/*
 * Root ident for a locale. The locale is its only state, so two instances are equal exactly when
 * their locales are equal, and the hash follows that same field.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

public final class IdentFactory$CatParentKeyImpl implements LibraryRootItemIdent {
	public final Locale locale;

	public IdentFactory$CatParentKeyImpl(Locale locale) {
		this.locale = locale;
	}

	@NonNull
	@Override
	public final String getIntName() {// with the locale int name is always only the language shortcut
		// Only the language part is used, so Locale("en","US") and Locale.ENGLISH both give "en"
		// here, yet equals still tells them apart because it compares the whole locale.
		return locale.getLanguage();
	}

	@NonNull
	@Override
	public final Locale getLocale() {
		return locale;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof IdentFactory$CatParentKeyImpl)) return false;
		IdentFactory$CatParentKeyImpl that = (IdentFactory$CatParentKeyImpl) o;
		return Objects.equals(locale, that.locale);
	}

	@Override
	public final int hashCode() {
		return Objects.hashCode(locale);
	}

	@NonNull
	@Override
	public final String toString() {
		return new StringBuilder(IdentFactory$CatParentKeyImpl.class.getSimpleName()).append("(").append(locale.getLanguage()).append(")").toString();
	}
}
