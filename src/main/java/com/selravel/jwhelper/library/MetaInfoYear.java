/*
 * Meta entry for a single year. It is written and read as one "yr" child inside an "MtYr" element.
 * It orders itself in descending year order, so sorted collections list the latest year first.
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

/**
 * Meta info for a year; sorted with the latest year first.
 */
public final class MetaInfoYear implements MetaInfo, XmlItems$WriteToXml, XmlItems$ReadFromXml, Comparable {
	/**
	 * Stays 0 until read fills it.
	 */
	public int mYear; 

	@Override
	public String getPrintableName() {
		return "" + mYear;
	}

	@Override
	public boolean writeToXml(WriteXmlImpl pWriter) throws IOException {
		pWriter.appendStartTag("MtYr");
		// Written as a plain decimal string, which is the form read parses back.
		pWriter.appendTag("yr", mYear + "");
		pWriter.appendEndTag("MtYr");
		return true;
	}

	@Override
	public final void read(ReadXML pReader) throws IOException, XmlPullParserException {
		while (pReader.mParser.nextTag() != XmlPullParser.END_TAG) {
			String item = pReader.mParser.getName();
			if (item.equals("yr")) {
				// Non-numeric text throws a NumberFormatException, which is not caught here.
				mYear = Integer.parseInt(pReader.mParser.nextText());
			} else {
				Debug.printError("unknown tag found, gets ignored " + item);
				pReader.skip();
			}
		}
	}

	@Override
	public int compareTo(Object pT) {
		// The argument must be a MetaInfoYear, or a ClassCastException is thrown.
		MetaInfoYear yearMeta = (MetaInfoYear) pT;
		if (mYear == yearMeta.mYear) {
			return 0;
		} else if (mYear > yearMeta.mYear) {
			return -1;
		} else {
			return 1;
		}
	}
}
