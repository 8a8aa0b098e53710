/*
 * Maps style ids to SpanList ranges and converts them to and from the "stl" xml element. read
 * parses each "t" child: its id attribute becomes the key and its text, a space-separated list of
 * integers, becomes a SpanList. writeToXml emits one "t" per entry in ascending key order.
 * ParagraphMutualData calls both when it saves or loads a paragraph's styling.
 */
package com.selravel.jwhelper.content.container;

import android.util.SparseArray;

import com.selravel.jwhelper.content.SpanList;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * stores styling ranges, keyed by style type id; items are lists of start/end positions
 */
public final class TextStylingContainer extends SparseArray<SpanList> implements XmlItems$WriteToXml, XmlItems$ReadFromXml {
    @Override
    public void read(ReadXML xml) throws IOException, XmlPullParserException {
        String tag;
        xml.requireStartTag("stl");
        while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
            tag = xml.mParser.getName();
            if (tag.equals("t")) {
                int styleId = xml.getAttributeAsInteger("id");
                String str = xml.mParser.nextText();
                ArrayList<Integer> items = new ArrayList<>();
                int startPos = 0;
                // Splits on single spaces: "3 7 12 15" becomes [3, 7, 12, 15]; an empty text or a
                // double space makes parseInt throw NumberFormatException.
                for(int i = 0; i < str.length(); i++) {
                    if(str.charAt(i) == ' ') {
                        String aNumber = str.substring(startPos, i);
                        items.add(Integer.parseInt(aNumber));
                        startPos = i + 1;
                    }
                }
                // The number after the last space has no delimiter behind it, so it is added here.
                items.add(Integer.parseInt(str.substring(startPos)));
                SpanList stylingInfo = new SpanList();
                stylingInfo.clear();
                stylingInfo.addAll(items);
                // put replaces any earlier entry with the same id, so a repeated id keeps only its
                // last ranges.
                this.put(styleId, stylingInfo);
            }
        }
    }

    @Override
    public boolean writeToXml(WriteXmlImpl xml) throws IOException {
        // Returns false and writes no "stl" element when there are no styles.
        if (size() == 0) return false;
        //save styling ranges:
        xml.appendStartTag("stl");
        for (int i = 0; i < size(); i++) {
            SpanList list = valueAt(i);
            int styleId = keyAt(i);

            String rangesStr = list.getSpanStartEndListAsString();
            String startTag = xml.makeStartTag("t", "id='" + styleId + "'");
            xml.appendText(startTag + rangesStr + "</t>");

        }
        xml.appendEndTag("stl");
        return true;
    }
}
