/*
 * Accumulates inner text across addText calls; the field stays null until the first call, and
 * getText reports that as empty.
 */
package com.selravel.htmlparser;

public class ParsingContainer {
	String mTagInnerText;

	public void addText(String text) {
		if (mTagInnerText == null) {
			mTagInnerText = text;
		}
		else {
			mTagInnerText = mTagInnerText.concat(text);
		}
	}
	
	public String getText() {
		return mTagInnerText == null? "": mTagInnerText;
	}
	
	public void clearText() {
		mTagInnerText = null;
	}
}
