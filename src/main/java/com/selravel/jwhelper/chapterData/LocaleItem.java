package com.selravel.jwhelper.chapterData;

import java.util.Locale;

/**
 * Some data is different depending on Locale/language
 * This gets the localized translation for the given data item.
 * E.g. if you ask for the description of a song, you get the localized song description.
 */
@SuppressWarnings("packageprotected")
public interface LocaleItem {
	/**
	 * The locale that this item's language-specific data belongs to.
	 */
	public Locale getLocale();
}
