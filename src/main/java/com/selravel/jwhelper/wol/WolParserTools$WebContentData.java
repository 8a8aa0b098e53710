/*
 * Metadata entry for a web item that keeps its ident, stores the display name under the "print"
 * key and holds its URL.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.datatypes.MetaData;

public class WolParserTools$WebContentData extends MetaData {
	public String mUrl;
	public String mThumbnailUrl;

	public WolParserTools$WebContentData(String ident, String url, String name) {
		super(ident);
		mContent.put("print", name);
		mUrl = url;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + mUrl + "]";
	}
}
