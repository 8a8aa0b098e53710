/*
 * Simplest meta entry: a printable name plus an optional extra label. read walks the child
 * elements of one XML element and offers each one to readTag. Subclasses override readTag to add
 * tags and fall back to this version, and override writeToXml to write their own element. Tags
 * that no one handles are logged and skipped.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetaInfoText implements MetaInfo, XmlItems$WriteToXml, XmlItems$ReadFromXml {
	public String mPrintName;
	/**
	 * Collects labels added one after another, separated by single spaces. It is not written by
	 * writeToXml.
	 */
	public String extraLabel;

	public MetaInfoText() {
	}

	public MetaInfoText(String pPrintName) {
		mPrintName = pPrintName;
	}

	public final void addExtraLabel(String pText) {
		// Adding "A" and then "B" gives "A B". The first label is stored without a leading space.
		if (extraLabel != null) {
			extraLabel += " " + pText;
		} else {
			extraLabel = pText;
		}
	}

	@Override
	public String getPrintableName() {
		return mPrintName;
	}

	@Override
	public final void read(ReadXML pReader) throws IOException, XmlPullParserException {
		// The loop stops at the enclosing element's end tag. Each child is consumed either by
		// readTag or by skip, so the parser stays aligned.
		while (pReader.mParser.nextTag() != XmlPullParser.END_TAG) {
			String item = pReader.mParser.getName();
			if (!readTag(pReader)) {
				Debug.printError("unknown tag found, gets ignored " + item);
				pReader.skip();
			}
		}
	}

	/**
	 * Returning false means the tag was not consumed, and read then skips it. Only "prnt" is
	 * handled here.
	 */
	public boolean readTag(ReadXML pReader) throws IOException, XmlPullParserException {
		String item = pReader.mParser.getName();
		if (item.equals("prnt")) {
			mPrintName = pReader.mParser.nextText();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean writeToXml(WriteXmlImpl pWriter) throws IOException {
		// Only the name is written, so extraLabel does not survive a write and read round trip.
		pWriter.appendStartTag("MtTxt");
		pWriter.appendTag("prnt", mPrintName);
		pWriter.appendEndTag("MtTxt");
		return true;
	}

	@Override
	public final String toString() {
		// Uses the runtime class name, so subclasses show their own type.
		return getClass().getSimpleName() + "{" + mPrintName + "}";
	}
}
