/*
 * Scans a sublink page for prominent card links and turns each one into a book link citate for the
 * caller's target. The outer loop walks every event to the end of the document. A matching
 * anchor's children are read for its title text. Then the setter's shared citate list is updated
 * under its lock, and the link URL is handed back to the setter.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.htmlparser.BaseReadXml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WolParserSublinkPage {
	
	public void parse(BaseReadXml parser, SublinkTarget target) throws XmlPullParserException, IOException {
		String className;
		while (parser.nextTagOrText() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tagName = parser.getTagName();
				className = parser.getAttribute("class");
				// Classes are matched by substring, so the anchor must carry both markers
				// somewhere in its class attribute; anchors without href are ignored.
				if ("a".equals(tagName) && className != null && className.contains("cardLine1Prominent") && className.contains("lnk")) {
					String url = parser.getAttribute("href");
					if (url != null) {
						String print = null;
						// Reads the anchor's children up to its end tag. Only the first cardLine1
						// div inside a cardTitleBlock supplies the print text, and every other
						// element is skipped whole, so print stays null when no such div exists.
						while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
							className = parser.getAttribute("class");
							if ("div".equals(parser.getTagName()) && className != null && className.contains("cardTitleBlock")) {
								while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
									className = parser.getAttribute("class");
									if ("div".equals(parser.getTagName()) && className != null && className.contains("cardLine1")) {
										if (print == null) {
											print = WolParserBase.cleanBlPrint(parser.skip()); //todo code that changed chapter name but has same ident will give wrong results here, because print not updated even if url is changed
										} else {
											parser.skip();
										}
									} else {
										parser.skip();
									}
								}
								
							} else {
								parser.skip();
							}
						}
						BlLinkSetter setter = (BlLinkSetter) target;
						WolParserBase.PendingBookLinkKey pendingKey;
						BookLinkPublicationCitate citate;
						// Lookup and insertion happen under the target's lock because the insert
						// position comes from the reference key's current index.
						synchronized (setter.target) {
							pendingKey = setter.pendingBlKey;
							if (pendingKey == null) {
								// insert a new pending citate relative to the reference key, taking over its link type
								int refIndex = setter.target.indexOfKey(setter.refBlKey);
								if (refIndex < 0) {
									throw new IllegalStateException("ref not existing");
								}
								// Example: a reference at index 3 with keyOffset 1 puts the new
								// entry at index 4.
								int insertIndex = refIndex + setter.keyOffset;
								pendingKey = new WolParserBase.PendingBookLinkKey();
								citate = new BlCitateCreator();
								citate.mLinkType = ((BlCitateCreator) setter.target.get(setter.refBlKey)).mLinkType;
								setter.target.putItem(insertIndex, pendingKey, citate);
							} else {
								citate = (BlCitateCreator) setter.target.get(pendingKey);
							}
						}
						citate.mPrint = print;
						setter.handleRedirectedUrl(url, pendingKey, setter.target);
					}
				}
			}
		}
	}
	public static interface SublinkTarget {
		
	}
}
