/*
 * Fills a chapter container from the old note file format, with one paragraph element per entry.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.xml.ReadXml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds notes for a single chapter, readable from legacy note files
 */
public final class ChapterNtsContainer extends BaseChpNtsContainer implements ChapterNts {

    public final void readLegacy(ReadXml input) throws IOException, XmlPullParserException {
        // The parser must already sit on the first child element. The loop ends at the closing tag
        // or at the end of the document. A par with id 7 becomes paragraph 7, and an id that is
        // not numeric throws NumberFormatException.
        while(((XmlPullParser) input.mParser).getEventType() != XmlPullParser.END_DOCUMENT
                && ((XmlPullParser) input.mParser).getEventType() != XmlPullParser.END_TAG) {
            // The tag name is captured before the check, so the same name is later required as the
            // closing tag.
            String listTag = ((XmlPullParser) input.mParser).getName();

            input.requireStartTag("par");
            int key = Integer.parseInt(input.getAttribute("id"));

            ParagraphNtsContainer parNts = (ParagraphNtsContainer) createItem(key, listTag);
            parNts.read(input);
            put(key, parNts);

            input.requireEndTag(listTag);
            input.nextTagOrText();
        }
    }
}
