/*
 * Maps style ids to SpanList objects, each holding start/end pairs of character positions, and
 * moves them to and from an stl XML element. writeToXml turns each list into a t element whose
 * text is the space-separated number list from SpanList. readFromXml splits that text back into
 * integers at each space, so both sides depend on single spaces between numbers.
 */
package com.selravel.jwhelper.chapterData;

import android.util.SparseArray;

import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Style spans of a paragraph, mapped by style id.
 */
public class StylingList extends SparseArray<SpanList> implements XmlItems$XmlImportExport {
    /**
     * Looks up the list for a style id, creates one when asked and stores the result back so that
     * a new list is kept; null comes back only when no list exists and createNew is false.
     */
    public SpanList getStyling(Integer styleId, boolean createNew) {
        SpanList output = get(styleId.intValue());
        if (output == null && createNew) {
            output = new SpanList();
        }
        if (output != null) {
            put(styleId, output);
        }
        return output;
    }
    
    @Override
    public void readFromXml(ReadXML reader, Object itemToWriteTo) throws IOException, XmlPullParserException {
        readFromXml(reader, (StylingList) itemToWriteTo);
    }
    
    public void readFromXml(ReadXML reader, StylingList list) throws IOException, XmlPullParserException {
        reader.requireStartTag("stl");
        while(reader.nextTag() != XmlPullParser.END_TAG) {
            String tagName = reader.getTagName();
            if (!tagName.equals("t")) {continue;}
            
            int styleId = reader.getAttributeAsInteger("id");
            String styleData = reader.nextText();
            ArrayList<Integer> loadedSpans = new ArrayList<Integer>();
            int lastMark = 0;
            // Splits at every space, e.g. "3 7 12 20" gives 3, 7, 12 and 20; the last number
            // follows the final space and is added after the loop.
            for (int c = 0; c < styleData.length(); c++) {
                if (styleData.charAt(c) == ' ') {
                    loadedSpans.add(Integer.parseInt(styleData.substring(lastMark, c)));
                    lastMark = c+1;
                }
            }
            loadedSpans.add(Integer.parseInt(styleData.substring(lastMark)));
            SpanList spanList = list.getStyling(styleId, true);
            // A loaded list replaces any spans already held for that style id.
            spanList.mSpanList =  loadedSpans;
        }
    }

    @Override
    public boolean writeToXml(TextWriter writeTo, Object itemToWrite) throws IOException {
        final StylingList baseStyles = (StylingList) itemToWrite;
        return baseStyles.writeToXml(writeTo);
    }
    
    public boolean writeToXml(TextWriter writeTo) throws IOException {
        // An empty list writes no stl element and returns false.
        if (size() == 0) {
            return false;
        }
        
        writeTo.append(WriteXML.makeStartTag("stl"));
        
        for (int i = 0; i < size(); i++) {
            SpanList spanList = valueAt(i);
            
            writeTo.append(WriteXML.makeXML("t", keyAt(i), spanList.getSpanStartEndListAsString()));
        }
        writeTo.append(WriteXML.makeEndTag("stl")+"\n");
        return true;
    }
}
