/*
 * Holds shortcut items that are read from an XML pull parser and written back to XML. read walks
 * child elements and turns each "shrtcut" into a ShortcutItem added to mData; writeToXml wraps all
 * items in a "shrtcts" element.
 */
package com.selravel.jwhelper.shortcut;

import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ShortcutList implements ReadFromXml, WriteToXml, Iterable<ShortcutItem> {
    public ShortcutList$Data mData;

    public ShortcutList(ArrayList<ShortcutItem> items) {
	    mData = new ShortcutList$Data(items);
    }

    @Override
    public final Iterator<ShortcutItem> iterator() {
        return mData.iterator();
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
		XmlPullParser parser = (XmlPullParser) reader.mParser;
		// Loops until the enclosing end tag; items are appended after any already held.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tagName = parser.getName();
			if (tagName.equals("shrtcut")) {
				ShortcutItem receiver = new ShortcutItem();
				receiver.read(reader);
				mData.add(receiver);
			} else {
				reader.skip();
			}
		}
	}

    @Override
    public final boolean writeToXml(BaseReadXml pWriter) throws UnsupportedEncodingException {
		// An empty list writes no wrapper at all and returns false.
		if (mData.size() > 0) {
			pWriter.appendStartTag("shrtcts");
			for (ShortcutItem item: mData) {
				item.writeToXml(pWriter);
			}
			pWriter.appendEndTag("shrtcts");
			return true;
		} else {
			return false;
		}
	}
}
