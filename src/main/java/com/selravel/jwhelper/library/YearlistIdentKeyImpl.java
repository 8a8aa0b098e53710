/*
 * Immutable year-list key holding a parent root ident, an internal name and its own locale, all
 * set at construction.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public final class YearlistIdentKeyImpl implements YearlistIdentKey {
	
		private final IdentTools.LibraryRootItemIdent parentIdent;
		private final String intName;
		private final Locale locale;
		public YearlistIdentKeyImpl(IdentTools.LibraryRootItemIdent parentIdent, String intName, Locale locale) {
			this.parentIdent = parentIdent;
			this.intName = intName;
			this.locale = locale;
		}

		@Override
		public String getIntName() {
			return intName;
		}

		@Override
		public Locale getLocale() {
			return locale;
		}

		@Override
		public IdentTools.LibraryRootItemIdent getParentIdent() {
			return parentIdent;
		}
		@Override
		public String toString() {
			// Labels with the interface's simple name and prints the full locale, country
			// included, unlike the language-only output of the publication key.
			return YearlistIdentKey.class.getSimpleName() + "(" + intName + "," + locale + ")";
		}
	}
