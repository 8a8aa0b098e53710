/*
 * Chapter identification with a fixed printable name given at construction and an internal name as
 * its chapter key. Its locale is taken from the parent root ident on every call.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public final class PrintNameChapterIdentImpl implements ChpIdentByKeyWithParent {
	private final String print;
	private final IdentTools.LibraryRootItemIdent parentIdent;
	private final String intName;

	public PrintNameChapterIdentImpl(String print, IdentTools.LibraryRootItemIdent parentIdent, String intName) {
		this.print = print;
		this.parentIdent = parentIdent;
		this.intName = intName;
	}

	@Override
	public String getChapterKey() {
		return intName;
	}

	@Override
	public Locale getLocale() {
		return parentIdent.getLocale();
	}

	@Override
	public String getPrintableName() {
		return print;
	}

	@Override
	public IdentTools.LibraryRootItemIdent getParentIdent() {
		return parentIdent;
	}

	@Override
	public String toString() {
		// An empty language is printed when the parent has no locale.
		return PrintNameChapterIdentImpl.class.getSimpleName() + "(" + intName + "," + (getLocale() != null ? getLocale().getLanguage() : "") + ")";
	}
}
