/*
 * Older string-based XML contract: an item reads itself from a ReadXML, writes itself to a
 * TextWriter, and supplies its own end tag and a start tag built from given extra data.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public interface XmlDataDeprecated {
    public void importFromString(ReadXML xmlReader) throws IllegalStateException, XmlPullParserException, IOException;
    public void exportToString(CacheFileRoutines.TextWriter writer) throws IOException;
    public String getStartTag(String additionalData);
    public String getEndTag();
}
