/*
 * Reads and writes the book links of one paragraph as XML, grouping the links under their link
 * keys. On reading, each key element is turned into a key and every link element inside it is
 * decoded and stored under that key. On writing, each stored entry gets a key element, the link
 * writes itself inside it, and the method reports whether any entry produced content. The parent
 * is needed while reading, because its locale is used to convert legacy keys.
 */
package com.selravel.jwhelper.chapterData.bookLink;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkBase;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.XmlDataChapter$XmlImportExport;
import com.selravel.jwhelper.chapterData.XmlDataChapter$XmlItemExport;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;
import com.selravel.jwhelper.data.KeyListBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.TextWriter;
import xmlParsing.WriteXML;

/**
 * List that holds a number of references on a paragraph
 * 
 */
public class ParagraphBookLinks extends KeyListBase<BookLinkInterfaces$BookLinkKey, BookLink> implements BlViewInterfaces.ListOfBl, XmlDataChapter$XmlImportExport {
	
	/**
	 * Supplies the chapter identification whose locale readFromXml uses to convert legacy keys.
	 */
	public ChapterIdentHelper$ChapterIdentificationGetter mParent;
	
	public ParagraphBookLinks(ChapterIdentHelper$ChapterIdentificationGetter parent) {
		mParent = parent;
	}

	@Override
	public void readFromXml(ReadXML source, Object importInfo) throws IOException, XmlPullParserException {
		@SuppressWarnings("unchecked")
		KeyListBase<BookLinkInterfaces$BookLinkKey, BookLink> list = (KeyListBase<BookLinkInterfaces$BookLinkKey, BookLink>) importInfo;
		// The loop runs until the end tag of the enclosing element, so several key elements can
		// follow one another.
		while (source.nextTag() != XmlPullParser.END_TAG) { // iterate over all link key tags
			final String tagName = source.getTagName();
			BookLinkInterfaces$BookLinkKey blKey = null;
			final String keyString = source.getAttribute("key");
			// Only tag names ending in "blnk" produce a key, so any other key element falls
			// through to the exception below.
			if (tagName.endsWith("blnk")) {
				blKey = MediaDescriptionCompatApi21$Builder.createBookLinkIdentification(BookLinkBible.convertLegacyBibleLinkKey(keyString, mParent.getIdentification().getLocale()));
			}
			if (blKey == null) {
				throw new IllegalStateException("blKeyString not handleable " + keyString);
			}
			// Each child element is decoded as one link and stored under the current key, so an
			// empty key element adds nothing.
			while (source.nextTag() != XmlPullParser.END_TAG) { // read all links of this key
				BookLink link = BookLinkBase.decodeBookLink(source);
				putItem(blKey, link);
			}
			// Checks that the reader now stands on the closing tag of the same key element before
			// the next key is read.
			source.requireEndTag(tagName);
		}
	}

	@Override
	public boolean writeToXml(TextWriter textWriter, Object exportInfo) throws IOException  {
		@SuppressWarnings("unchecked")
		KeyListBase<BookLinkInterfaces$BookLinkKey, BookLink> list = (KeyListBase<BookLinkInterfaces$BookLinkKey, BookLink>) exportInfo;
		boolean isContent = false;
		// Entries are written in index order, and each key supplies its own tag name and start-tag
		// text.
		for (int i = 0; i < size(); i++) {
			final BookLinkInterfaces$BookLinkKey keySet = keyAt(i);
			final String openTag = keySet.getTagName() + " " + keySet.getStartTagIdent();
			final String closeTag = keySet.getTagName();

			final BookLink item = valueAt(i);
			// Each link must be able to export itself as XML, otherwise writing stops with an
			// exception.
			if (! (item instanceof XmlDataChapter$XmlItemExport)) {
				throw new IllegalStateException("item is no XmlImportExport " + item);
			}

			textWriter.appendStartIfNeeded(WriteXML.makeStartTag(openTag) + "\n"); // key tag (open)
			boolean contentWritten = ((XmlDataChapter$XmlItemExport)item).writeToXml(textWriter, item);
			// An entry that writes nothing gets flushLastStart instead of an end tag. The method
			// returns true as soon as any one entry wrote content, and false for an empty list.
			if (contentWritten) {
				isContent = true;
			}
			if (contentWritten) {
				textWriter.append(WriteXML.makeEndTag(closeTag) + "\n"); // key tag (close)
			} else {
				textWriter.flushLastStart();
			}
		}
		return isContent;
	}
}
