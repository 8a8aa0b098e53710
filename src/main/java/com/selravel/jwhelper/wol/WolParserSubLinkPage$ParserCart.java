package com.selravel.jwhelper.wol;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class WolParserSubLinkPage$ParserCart {
	/**
	 * Captures a 5 to 14 digit document number and the two numbers before each colon after "#h=".
	 * For example, "/wol/d/1102015123#h=3:0-5:10" gives "1102015123", "3" and "5".
	 */
	public static final Pattern mSimilarPattern = Pattern.compile("^.*/wol/.*/([0-9]{5,14})(\\?[=\\w&]*)?#h=(\\d+):\\d+-(\\d+):\\d+$");
	public final ArrayList<WolParserSubLinkPage$ParserCart$Found> mExisting = new ArrayList<>();
	public String mResultClass = null;
	public String mLiClass = null;

	/**
	 * Checks whether the chapter key (and start paragraph, if given) has already been found
	 */
	public final boolean alreadyFound(final String chpKey, final String startPar) {
		// Linear scan; the list only grows, so the cost rises with each entry found.
		for (WolParserSubLinkPage$ParserCart$Found found : mExisting) {
			if (found.chpKey.equals(chpKey)) {
				if (startPar == null) { //no need for differentiation, this chpKey is already here anyhow
					return true;
				}
				if (found.startPar.equals(startPar)) {
					return true;
				}
			}
		}
		return false;
	}
}
