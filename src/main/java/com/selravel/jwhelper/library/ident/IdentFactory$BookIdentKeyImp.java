package com.selravel.jwhelper.library.ident;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * A key to identify publication (book (but not a single chapter of that book, eq a study article with multiple articles will give one Ident only))
 */
public final class IdentFactory$BookIdentKeyImp implements BookIdentKey {
	public final String intName;
	public final Locale locale;

	public IdentFactory$BookIdentKeyImp(String intName, Locale locale) {
		this.intName = intName;
		this.locale = locale;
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
		return ConfigUtils.createCatParentIdent(locale);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// Accepts any BookIdentKey implementation, comparing intName and locale through its
		// getters.
		if (!(o instanceof BookIdentKey)) return false;
		BookIdentKey that = (BookIdentKey) o;
		return Objects.equals(intName, that.getIntName()) &&
				Objects.equals(locale, that.getLocale());
	}

	@Override
	public final int hashCode() {
		// Hashes intName only, which stays consistent with equals because equal keys share
		// intName. intName must be non-null here, although equals tolerates null.
		return intName.hashCode();
	}

	@Override
	public final String toString() {
		return "BookIdentKey(" + intName + "," + locale + ")";
	}
}
