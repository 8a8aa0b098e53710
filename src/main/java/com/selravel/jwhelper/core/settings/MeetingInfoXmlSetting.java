/*
 * Stores two integers, a midweek day and a weekend day, as one XML text value such as "[3, 6]".
 * writeToXml builds that bracketed, comma-separated text, and read parses the same layout back
 * into both fields.
 */
package com.selravel.jwhelper.core.settings;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MeetingInfoXmlSetting implements WriteToXml, ReadFromXml {
	public int midweekDay;
	public int weekendDay;


	@Override
	public void read(ReadXml xml) throws IOException, XmlPullParserException {
		String values = ((XmlPullParser) xml.mParser).nextText();

		// remove brackets "[" "]"
		values = values.substring(1,values.length() -1);
		// The separator must match the ", " that writeToXml appends; a missing second value makes
		// the split[1] read throw.
		String[] split = values.split(", ");

		midweekDay = Integer.parseInt(split[0]);
		weekendDay = Integer.parseInt(split[1]);
	}

	@Override
	public boolean writeToXml(BaseReadXml xml) throws UnsupportedEncodingException {
		StringBuilder meetingInfoStr = new StringBuilder("[");
		meetingInfoStr.append(midweekDay);
		meetingInfoStr.append(", ");
		meetingInfoStr.append(weekendDay);
		meetingInfoStr.append("]");
		xml.appendText(meetingInfoStr.toString());
		return true;
	}
}
