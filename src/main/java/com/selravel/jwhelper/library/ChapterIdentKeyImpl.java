/*
 * Immutable chapter identification that pairs a chapter key string with a locale, both fixed at
 * construction and returned unchanged by the getters.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

public final class ChapterIdentKeyImpl implements ChapterIdentificationByKey {
	private final String chpKey;
	private final Locale locale;
	public ChapterIdentKeyImpl(String chpKey, Locale locale) {
		this.chpKey = chpKey;
		this.locale = locale;
	}
	@Override
	public String getChapterKey() {
		return chpKey;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}
}
