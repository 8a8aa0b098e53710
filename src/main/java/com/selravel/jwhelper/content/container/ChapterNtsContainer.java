package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$UpdateListener;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.xml.ReadXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains one chapters notes
 */
public final class ChapterNtsContainer extends BaseChpNtsContainer implements ChapterNts {
	/**
	 * Null until the first listener is added; paragraphs created after that are registered on
	 * creation.
	 */
	public ChpNtsListChgHandler mListeners;
	
	@Override
	public final DataContentXmlPrimItem onCreateNtsChild() {
		ParagraphNtsContainer ntsContainer = new ParagraphNtsContainer();
		if (mListeners != null) {
			// Update listeners are configured, so a new paragraph item gets the listener too, to keep on notifying for container changes
			ntsContainer.addListUpdateCallback(mListeners);
		}
		return ntsContainer;
	}

	@Override
	public Integer keyAt_2(int pos) {
		return (Integer) mList.keyAt(pos);
	}
	
	/**
	 * Read content to the last tag inside ! you will get end tag after calling this
	 */
	public void readLegacy(ReadXML reader) throws IOException, XmlPullParserException { // do read same (in case of legacy) but with different inner xml content
		// Loops over consecutive par elements, stopping at the enclosing end tag or the document
		// end.
		while (reader.mParser.getEventType() != XmlPullParser.END_DOCUMENT && reader.mParser.getEventType() != XmlPullParser.END_TAG) {
			// The name is taken before requireStartTag checks it, then used as creator id and for
			// the end tag check.
			String tag = reader.mParser.getName();
			reader.requireStartTag("par");
			// A non-numeric id throws NumberFormatException, which is not one of the XML
			// exceptions.
			Integer paragraphNr = Integer.parseInt(reader.getAttribute("id"));
			ParagraphNtsContainer paragraphNotesContainer = (ParagraphNtsContainer) mList.createItem(paragraphNr, tag);
			
			paragraphNotesContainer.read(reader);
			
			reader.requireEndTag(tag);
			// Moves past the end tag so the loop condition sees the next par or the closing tag.
			reader.nextTagOrText(); // goto next tag
        }
	}

	@Override
	public void addChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener listener) {
		if (mListeners == null) {
			mListeners = new ChpNtsListChgHandler(this);
		}
		mListeners.addChpNtChangeCallBack(listener);
	}

	@Override
	public void removeChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener listener) {
		if (mListeners != null) {
			mListeners.removeChpNtChangeCallBack(listener);
		}
	}
}
