package com.selravel.jwhelper.htmlparser;

import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HtmlParserBase<Parser extends HtmlParserBase.SimpleXmlParser, Container extends ParsingContainer> {

	public interface SimpleXmlParser {
	}
	/**
	 * The parser returned is already positioned by initParser() on the first start tag.
	 */
	public static HttpHtmlParser initHtmlParser(String filePath) throws IOException, XmlPullParserException {
		HttpHtmlParser parser;
		parser = new HttpHtmlParser(filePath);
		parser.setTyp(2);
		return parser;
	}
	/**
	 * Example: "  ab \n" with both flags gives "ab". The end scan stops at startpos, so an
	 * all-whitespace value gives "".
	 */
	public static String stripWhiteAndNewLine(String value, boolean beginn, boolean end) {
		char currChar;
		int startpos = 0;
		int endpos = value.length();
		if (beginn) {
			for (int i = 0;i < value.length(); i++) {
				currChar = value.charAt(i);
				if ((Character.isWhitespace(currChar) || currChar == '\n' || currChar == '\t')) {
					startpos = i + 1;
				} else {
					break;
				}
			}
		}
		if (end) {
			for (int i = value.length(); i > startpos; i--) {
				currChar = value.charAt(i - 1);
				if ((Character.isWhitespace(currChar) || currChar == '\n' || currChar == '\t') ) {
					endpos = i - 1;
				} else {
					break;
				}
			}
		}

		return value.substring(startpos, endpos);
	}
	
	public abstract Container parseContentTag(Parser parser, Container container) throws XmlPullParserException, IOException;
	
	public void handleText(Container container, String text) throws XmlPullParserException {
		if (container == null || !(container instanceof ParsingContainer.ParagraphData)) {
			return;//currently this parser could handle ParagraphData only
		}
		ParsingContainer.ParagraphData dataContainer = (ParsingContainer.ParagraphData)container;
		boolean stripEmpty = false;
		for (char c : text.toCharArray()) {
			if (c == '\n' || c == '\t') {
				stripEmpty = true;
				continue;
			} else {
				stripEmpty = false;
			}
			break;
		}
		if (stripEmpty) {
			return;
		}
		String cleanText = text.replace("\t", "");
		cleanText = cleanText.replace("\n", "");
		String currentParagraphText = container.getText();
		// "&nbsp;" is replaced only while the container holds no text yet.
		if (currentParagraphText == null || currentParagraphText.equals("")) {
			cleanText = cleanText.replaceAll("&nbsp;", " ");
		}
		if (!cleanText.equals("")) {
			container.addText(cleanText);
			dataContainer.onParagraphTextFound(cleanText);
		}
	}
	/**
	 * when starting this method <Parser> shall be on a tag and this method has already parsed/stored any available transient info from parent tag to paragraph data container.
	 * So this method now shall parse out all children, until it reaches a closing tag.
	 * this method is called recursive and always has stepped out to a new tag (also almost directly calling to close current tag).
	 * <p>steps:
	 * <code>
	 * first: next(), ... then next() for every sub tag
	 * </code>
	 * @param parser
	 * @param container
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public Container parseParagraphContent(Parser parser, Container container) throws XmlPullParserException, IOException {
		// Each nested START_TAG is passed to parseContentTag(), which must leave the parser on
		// that tag's END_TAG. So the loop ends on this element's own END_TAG.
		BaseReadXml xml = (BaseReadXml) parser;
		xml.next();
		while (xml.mParser.getEventType() != XmlPullParser.END_TAG) {
			int type = xml.mParser.getEventType();
			if (type == XmlPullParser.TEXT) {
				String text = xml.mParser.getText();
				if (!text.equals("\n")) {
					handleText(container, text);
				}
			} else if (type == XmlPullParser.START_TAG) {
				String tag = xml.mParser.getName();
				// The container may be replaced, so the returned one is kept and passed on.
				container = parseContentTag(parser, container);
				xml.requireEndTag(tag);
			}
			xml.next();
		}
		return container;
	}
}
