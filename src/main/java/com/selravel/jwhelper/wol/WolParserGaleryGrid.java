/*
 * Walks the tile grid of a gallery page and leaves what each tile means to a subclass. parse
 * enters the content div and finds the first div whose class contains "gallery", which is a
 * substring test. Inside it, it visits every ul whose class contains "grid" and every li tile
 * within. Each a child goes to the abstract parseTileLink, and any other child goes to
 * parseUnknownTileTag, which skips it by default. Every callback returns the container used for
 * the next tile child, so a subclass may replace it.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WolParserGaleryGrid<CustomParsingContainer extends ParsingContainer> {

	public void parse(HttpHtmlParser html, CustomParsingContainer parsData) throws IOException, XmlPullParserException{
		String clazz;
		html.stepInToTag("div", "id", "content");
		html.requireStartTag("div");
		int eventType;
		while ((eventType = html.next()) != XmlPullParser.END_DOCUMENT){
			if (eventType == XmlPullParser.START_TAG){
				String tagName = html.getName();
				clazz = html.getAttribute("class");
				if (tagName.equals("div") && clazz != null && clazz.contains("gallery")){
				    // Children of the gallery div that are not grid lists are skipped whole.
				    while (html.nextTag() != XmlPullParser.END_TAG) {
				        tagName = html.getName();
				        clazz = html.getAttribute("class");
				        if (tagName.equals("ul") && clazz != null && clazz.contains("grid")) {
				        	List<WolParserTools$WebContentData> list = new ArrayList<WolParserTools$WebContentData>();
				        	while (html.nextTag() != XmlPullParser.END_TAG) {
				        		tagName = html.getName();
					        	clazz = html.getAttribute("class");
					        	if (tagName.equals("li") && clazz != null && clazz.contains("tile")){
					        		// Each callback must leave the parser on the end tag of the
					        		// child it was given, so that nextTag moves on to the next
					        		// sibling or to the li's end.
					        		while (html.nextTag() != XmlPullParser.END_TAG) {
					        			tagName = html.getName();
					        			if (tagName.equals("a")) {
					        				parsData = parseTileLink(html, parsData);
					        			}else {
					        				parsData = parseUnknownTileTag(html, parsData);
					        			}
					        		}
					        		html.requireEndTag("li");
					        	}else {
					        		html.skip();
					        	}
				        	}
				        	html.requireEndTag("ul");
				        }else {
				        	html.skip();
				        }
				    }

					html.requireEndTag("div");

					return;
				}
			}
		}
		// Reached only if the document ends without a matching gallery div.
		throw new XmlPullParserException("Galery tag not found");
	}
	/**
	 * Called for each link tag inside a tile
	 * @param html
	 * @param details
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	
	public abstract CustomParsingContainer parseTileLink(BaseReadXml html, CustomParsingContainer details) throws IOException, XmlPullParserException;

	/**
	 * The default skips the unknown tag and its subtree and returns the container unchanged.
	 */
	public CustomParsingContainer parseUnknownTileTag(BaseReadXml html, CustomParsingContainer details) throws IOException, XmlPullParserException {
		html.skip();
		return details;
	}
}
