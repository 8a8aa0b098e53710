/*
 * Common contract for url decoders: decode returns a new creator, decodeTo fills one given by the
 * caller, and the other two methods expose the source url.
 */
package com.selravel.jwhelper.wol.urlcoder;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.wol.BlCreator;
import com.selravel.jwhelper.wol.WolException;

public interface WolUrlToBlCoder {
	@NonNull
	BlCreator decode() throws WolException;
	void decodeTo(@NonNull BlCreator creator) throws WolException;

	/**
	 * Main key part of an url
	 */
	@NonNull
	String extractChapterKeyLink() throws WolException;

	@NonNull
	String getUrl();
}
