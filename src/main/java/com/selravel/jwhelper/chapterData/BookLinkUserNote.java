/*
 * Writes a user note attached to a book link as a note element with id and style attributes, its
 * span list, and a text element only when the text is not empty.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class BookLinkUserNote extends UserNote {

	private final BookLink mBookLinkParent;

	public BookLinkUserNote(BookLink parent) {
		mBookLinkParent = parent;
	}

	@Override
	public void exportToString(CacheFileRoutines.TextWriter writer) throws IOException {
		writer.append(WriteXML.makeStartTag("note", "id='" + getId() + "' type='" + getStyleId() + "'"));
		writer.append(WriteXML.makeXML("startstop", getSpanStartEndListAsString()));
		if (getText().length() > 0) {
			writer.append(WriteXML.makeXML("text", getText().toString()));
		}
		writer.append(WriteXML.makeEndTag("note"));
	}
	
	/**
	 * Lets an owner export and import the user notes that refer to one paragraph id.
	 */
	public interface XmlUserNoteData {
		/**
		 * @param referingParagraph the id of the paragraph, this note refers to
		 */
		boolean exportUserNotes2Xml(CacheFileRoutines.TextWriter writer, int referingParagraph) throws IOException;
		
		void importUserNotes2Xml(ReadXML parser, int referingParagraph) throws IOException, XmlPullParserException;
	}
}
