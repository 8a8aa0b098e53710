/*
 * Turns a serialized book link string into a BookLink object by wrapping its bytes in a ReadXML
 * parser and passing that parser to BookLinkBase.decodeBookLink. The constants are numeric link
 * type codes.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.Debug;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public class BookLinkImporter {
    public static final int LINKDATATYP_PUBLICATION = 150;
    public static final int LINKDATATYP_BOOKLINK_PUBLICATIONCITATE = 160;
    public static final int LINKDATATYP_DUMMY = 199; // bookLinkDummy

    public static int getType(String bookLinkString) {
        // Returns -1 for any input string.
        return -1;
    }

    public static BookLink importFromString(String bookLinkString) throws IllegalStateException, XmlPullParserException, IOException {
        Debug.print("importFromStringA " + bookLinkString);
        // String.getBytes() encodes with the platform default charset.
        ReadXML xmlParser = new ReadXML(bookLinkString.getBytes());
        return BookLinkBase.decodeBookLink(xmlParser);
    }
}
