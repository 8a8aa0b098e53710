/*
 * Per-locale parent ident for a yearly publication list. It holds an int name, a locale and the
 * BookIdentKey it returns as its parent.
 */
package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

/**
 * Publication parent of type yearbook, timetable, etc (per locale)
 */
public final class IdentFactory$YearlistIdentKeyImpl implements PublicationParentKey, ParentIdentHolder {
	public final String intName;
	public final Locale locale;
	public final BookIdentKey parentIdent;

	public IdentFactory$YearlistIdentKeyImpl(String intName, Locale locale, BookIdentKey parentIdent) {
		this.intName = intName;
		this.locale = locale;
		this.parentIdent = parentIdent;
	}

	@NonNull
	@Override
	public final String getIntName() {
		return intName;
	}

	@NonNull
	@Override
	public final Locale getLocale() {
		return locale;
	}

	@NonNull
	@Override
	public final LibraryRootItemIdent getParentIdent() {
		return parentIdent;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// Only another IdentFactory$YearlistIdentKeyImpl can be equal; a different
		// PublicationParentKey with the same name and locale is not.
		if (!(o instanceof IdentFactory$YearlistIdentKeyImpl)) return false;
		IdentFactory$YearlistIdentKeyImpl that = (IdentFactory$YearlistIdentKeyImpl) o;
		// parentIdent is left out of equality, so two lists with the same name and locale but
		// different parents are equal.
		return Objects.equals(intName, that.intName) &&
				Objects.equals(locale, that.locale);
	}

	@Override
	public final int hashCode() {
		// Hashing only intName keeps hashCode consistent with equals, since equal instances always
		// share intName.
		return Objects.hashCode(intName);
	}

	@NonNull
	@Override
	public final String toString() {
		return new StringBuilder(IdentFactory$YearlistIdentKeyImpl.class.getSimpleName()).append("(").append(intName).append(",").append(locale).append(")").toString();
	}
}
