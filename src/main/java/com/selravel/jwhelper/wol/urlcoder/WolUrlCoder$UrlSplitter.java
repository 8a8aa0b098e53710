/*
 * Contract for taking a page url apart: its main chapter key link, which may fail with
 * WolException, plus its locale and raw url.
 */
package com.selravel.jwhelper.wol.urlcoder;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;

public interface WolUrlCoder$UrlSplitter {

	/**
	 * Main key part of an url
	 */
	@NonNull
	String extractChapterKeyLink() throws WolException;

	@NonNull
	Locale getLocale();

	@NonNull
	String getUrl();
}
