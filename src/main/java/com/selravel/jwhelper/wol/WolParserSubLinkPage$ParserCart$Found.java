/*
 * Holds one found chapter key and start paragraph, compared by alreadyFound.
 */
package com.selravel.jwhelper.wol;

public final class WolParserSubLinkPage$ParserCart$Found {
	public String chpKey;

	public String startPar;
}
