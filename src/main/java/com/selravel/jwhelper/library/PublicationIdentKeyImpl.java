/*
 * Immutable publication key holding its own internal name, locale and parent root ident. The
 * locale is stored separately and is not read from the parent, so the two can differ.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public final class PublicationIdentKeyImpl implements PublicationIdentKey {
	private final IdentTools.LibraryRootItemIdent parent;
	private final String intName;
	private final Locale locale;
	

	public PublicationIdentKeyImpl(IdentTools.LibraryRootItemIdent parent, String name, Locale language) {
		this.parent = parent;
		intName = name;
		locale = language;
	}


	@Override
	public String getIntName() {
		return intName;
	}


	@Override
	public IdentTools.LibraryRootItemIdent getParentIdent() {
		return parent;
	}


	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public String toString() {
		// Prints "null" as the language when no locale was given.
		String lang = "null";
		if (locale != null) {
			lang = locale.getLanguage();
		}
		return PublicationIdentKeyImpl.class.getSimpleName() + "(" + intName + "," + lang + ")";
	}
}
