package com.selravel.jwhelper.chapterData;

/**
 * For items whose display name is fixed and never localized.
 */
public interface InternalNameListener$PrintableName {
	/**
	 * Normal printable name, must not be localized
	 */
	String getPrintableName();
}
