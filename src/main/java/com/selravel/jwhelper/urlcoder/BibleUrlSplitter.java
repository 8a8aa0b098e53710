package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlBibleCreator;

public interface BibleUrlSplitter extends UrlSplitter {
	/**
	 * Name taken from the url, used to build the app bible key.
	 */
	String getBibleName();

	/**
	 * @return bible position described by the url
	 */
	BlBibleCreator getTarget() throws WolUrlNotHandleableException;
}
