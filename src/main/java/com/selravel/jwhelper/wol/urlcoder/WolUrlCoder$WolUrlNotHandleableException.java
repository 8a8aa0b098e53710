/*
 * Checked WolException with code 3, whose message says that the given url cannot be decoded.
 */
package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.wol.WolException;

public final class WolUrlCoder$WolUrlNotHandleableException extends WolException {
	public WolUrlCoder$WolUrlNotHandleableException(String url) {
		super(3, url + " can not be decoded.");
	}
}
