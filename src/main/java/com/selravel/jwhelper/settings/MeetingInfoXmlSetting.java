/*
 * Stores the midweek and weekend meeting days as one XML text node in the form "[midweekDay,
 * weekendDay]".
 */
package com.selravel.jwhelper.settings;

import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Save meeting info
 * stored as text "[midweekDay, weekendDay]"
 */
public final class MeetingInfoXmlSetting implements XmlItems$WriteToXml, XmlItems$ReadFromXml {
    public int midweekDay;
    public int weekendDay;

    @Override
    public final void read(ReadXML parser) throws IOException, XmlPullParserException {
        String myString = parser.mParser.nextText();
        // The first and last characters are stripped and the rest is split on a comma and space,
        // so "[3, 6]" gives 3 and 6. "[3,6]" does not split, and split[1] then throws; non-numbers
        // throw NumberFormatException.
        myString = myString.substring(1, myString.length()-1);
        String[] split = myString.split(", ");
        midweekDay = Integer.parseInt(split[0]);
        weekendDay = Integer.parseInt(split[1]);
    }

    @Override
    public final boolean writeToXml(WriteXmlImpl generator) throws IOException {
        // Writes the exact form that read expects, so the two round-trip.
        generator.appendText("["+midweekDay+", "+weekendDay+"]");
        return true;
    }
}
