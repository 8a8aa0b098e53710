/*
 * Extends the text meta entry with a calendar date stored in XML as an eight-digit year, month,
 * day string inside an "MtDt" element. readTag handles only the date tag and hands every other tag
 * to the parent, so the inherited read loop parses both the name and the date.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.Debug;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class MetaInfoDate extends MetaInfoText {
	public Date mDate;

	public Date getItemDate() {
		return mDate;
	}

	@Override
	public final boolean readTag(ReadXML pReader) throws IOException, XmlPullParserException {
		String name = pReader.mParser.getName();
		if (name.equals("dt")) {
			String dateStr = pReader.mParser.nextText();
			// The pattern needs exactly four year digits, then two month digits and two day
			// digits, as in "yyyyMMdd".
			DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
			try {
				mDate = df.parse(dateStr);
			} catch (ParseException e) {
				// A malformed date is only logged, and mDate keeps its earlier value (null on a
				// fresh object). The tag still counts as consumed.
				Debug.printException(e);
			}
			return true;
		} else {
			return super.readTag(pReader);
		}
	}

	@Override
	public final boolean writeToXml(WriteXmlImpl pWriter) throws IOException {
		pWriter.appendStartTag("MtDt");
		pWriter.appendTag("prnt", mPrintName);
		// mDate must be set before writing, because it is formatted directly.
		pWriter.appendTag("dt", new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(mDate));
		pWriter.appendEndTag("MtDt");
		return true;
	}
}
