/*
 * Maps a style id to a SpanList of character positions and reads and writes that map as an "stl"
 * element with one "t" child per id. The id goes in the "id" attribute, and the text holds
 * space-separated start/end pairs that ParagraphMutualData turns into spans.
 */
package com.selravel.jwhelper.library.container;

import android.util.SparseArray;

import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TextStylingContainer extends SparseArray<SpanList> implements WriteToXml, ReadFromXml {
    @Override // com.selravel.jwhelper.xml.ReadFromXml
    public final void read(ReadXml readXml) throws IOException, XmlPullParserException {
        readXml.requireStartTag("stl");
        while (true) {
            XmlPullParser xmlPullParser = (XmlPullParser) readXml.mParser;
            if (xmlPullParser.nextTag() == XmlPullParser.END_TAG) {
                return;
            }
            if (xmlPullParser.getName().equals("t")) {
                int styleId = readXml.getAttributeAsInteger("id");
                String nextText = ((XmlPullParser) readXml.mParser).nextText();
                // space separated list of span start/end positions
                ArrayList arrayList = new ArrayList();
                int start = 0;
                // Splits on each space, so "3 7 10 15" gives [3, 7, 10, 15]; the last number has
                // no trailing space and is added after the loop.
                for (int end = 0; end < nextText.length(); end++) {
                    if (nextText.charAt(end) == ' ') {
                        arrayList.add(Integer.valueOf(Integer.parseInt(nextText.substring(start, end))));
                        start = end + 1;
                    }
                }
                // An empty body or a trailing space leaves an empty substring here, and parseInt
                // then throws NumberFormatException.
                arrayList.add(Integer.valueOf(Integer.parseInt(nextText.substring(start))));
                SpanList spanList = new SpanList();
                spanList.clear();
                spanList.addAll(arrayList);
                // A second "t" with the same id replaces the earlier list, as SparseArray.put
                // does.
                put(styleId, spanList);
            }
        }
    }

    @Override // com.selravel.jwhelper.xml.WriteToXml
    public final boolean writeToXml(BaseReadXml baseReadXml) throws UnsupportedEncodingException {
        if (size() == 0) {
            // With no styles nothing is written, not even an empty "stl" element, and false is
            // returned.
            return false;
        }
        baseReadXml.appendStartTag("stl");
        // SparseArray keeps its keys sorted, so ids are written in ascending order, for example -2
        // before 1.
        for (int i = 0; i < size(); i++) {
            SpanList spanList = valueAt(i);
            int styleId = keyAt(i);
            String spanStartEndListAsString = spanList.getSpanStartEndListAsString();
            baseReadXml.appendText(baseReadXml.makeStartTag("t", "id='" + styleId + "'") + spanStartEndListAsString + "</t>");
        }
        baseReadXml.appendEndTag("stl");
        return true;
    }
}
