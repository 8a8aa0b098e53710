/*
 * Holds a plain-text book link. It is stored as its type number in brackets, a space and the text,
 * and read back by stripping that prefix.
 */
package com.selravel.jwhelper.chapterData;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.Debug;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public class BookLinkDirectText extends BaseBookLinkSaveableData {

	public static final int LINKDATATYP_DIRECTTEXT = 102;
	
	protected String mContentText = "";

	public BookLinkDirectText() {
	}
	
	public BookLinkDirectText(String text) {
		mContentText = text;
	}
	
	public String getContentText() {
		return mContentText;
	}

	@Override
	public void exportToString(CacheFileRoutines.TextWriter writer) throws IOException {
		// For the text "hello" this writes "[102] hello".
		writer.append("[" + LINKDATATYP_DIRECTTEXT + "]" + " " + getContentText());
	}

	@Override
	public void importFromString(ReadXML parser) throws IllegalStateException, XmlPullParserException, IOException {
		Debug.print("BL Text importFromString " + parser.getDebugInfo());
		int eventType = parser.getEventType();

		// Any event other than TEXT leaves the current content unchanged.
		if (eventType == XmlPullParser.TEXT) {
			String blString = parser.getText();
			int lInfoLength = 0; //dont cut off
			if (blString.startsWith("[")) {
			 	// For "[102] hello", indexOf("]") is 4, plus 2 gives 6, leaving "hello". Text
			 	// without a leading bracket is kept whole.
			 	lInfoLength = blString.indexOf("]") + 2; // + bracket + space
			}
			mContentText = blString.substring(lInfoLength, blString.length());
		}
	}

	@Override
	public int getType() {
		return LINKDATATYP_DIRECTTEXT;
	}

	@Override
	public String getPrintableDescription(Context context, Locale locale) {
		return "Text";
	}

	@Override
	String getBaseTagName() {
		return null;
	}

	@Override
	public String getStartTag(String additionalAttributes) {
		return null;
	}

	@Override
	public boolean equals(BookLink link) {
		return (link instanceof BookLinkDirectText) && (mContentText.equals(((BookLinkDirectText)link).getContentText()));
	}

	@Override
	public String toString() {
		String ret = "BLDirectText: ";
		String text = getContentText();
		// Texts longer than 15 characters show only their first 14 followed by "...".
		if ((text != null) && (text.length() > 15)) {
			ret += text.substring(0, 14) + "...";
		} else {
			ret += text;
		}
		return ret;
	}

}
