/*
 * Walks the children of one element, passing text to the container through handleText and each
 * child start tag to the subclass's parseContentTag, which may return a different container used
 * from then on. Subclasses supply tag handling and addParagraphText, and parsers are reached only
 * through the SimpleXmlParser cursor interface declared here, which BaseReadXml implements.
 */
package com.selravel.htmlparser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HtmlParserBase<Parser extends HtmlParserBase.SimpleXmlParser, Container extends ParsingContainer> {

	/**
	 * Call with the parser on the element's start tag. The loop ends on the first END_TAG reached
	 * at this level, which is the element's own end tag only if parseContentTag leaves the parser
	 * on each child's END_TAG; requireEndTag throws when it does not. A text event that is exactly
	 * one newline is dropped; other whitespace is kept.
	 */
	public Container parseParagraphContent(final Parser p_parser, Container p_parsingContainer) throws XmlPullParserException, IOException {
		p_parser.next();
		while (!(p_parser.getEventType() == XmlPullParser.END_TAG)) {
			int typ = p_parser.getEventType();
			if (typ == XmlPullParser.TEXT) {
				String sText = p_parser.getText();
				if (!sText.equals("\n")) {
					handleText(p_parsingContainer, sText);
				}
			}
			else if (typ == XmlPullParser.START_TAG) {
				String tagName = p_parser.getName();
				p_parsingContainer = parseContentTag(p_parser, p_parsingContainer);
				
				p_parser.requireEndTag(tagName);
				if (tagName.equals("p")) {
				}
			}
			p_parser.next();
		}
		return p_parsingContainer;
	}

	protected abstract Container parseContentTag(Parser p_parser, Container p_parsingContainer) throws XmlPullParserException, IOException;

	protected abstract String addParagraphText(final Container p_childContainer,
			final String paragraphText);


	/**
	 * Requires a START_TAG, consumes up to its matching END_TAG by counting depth, and returns the
	 * text of all nested content joined, dropping the tags themselves.
	 */
	protected String skipTag(final BaseReadXml p_parser) throws XmlPullParserException, IOException {
		if (p_parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("at " + p_parser.getPositionDescription());
		}
		int typ = 0;
		String text = "";
		int depth = 1;
		while (depth != 0) {
			typ = p_parser.next();
			switch (typ) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.TEXT:
				text += p_parser.getText();
				break;
			}
		}
		return text;
	}

	
	/**
	 * &nbsp; replacement and leading-whitespace stripping apply only while the container holds no
	 * text, so only its first text is trimmed. addParagraphText is called even when the container
	 * is null.
	 */
	protected void handleText(Container parsingContainer, String text) {
		if (parsingContainer != null) {
			int firstPos = 0;
			if (parsingContainer.getText() == null || parsingContainer.getText().equals("")) {
				text = text.replaceAll("&nbsp;", " ");
				text = stripWhiteAndNewLine(text, true, false);
			}

			parsingContainer.addText(text.substring(firstPos));
		}
		addParagraphText(parsingContainer, text );
	}


	/**
	 * Example: "  ab \n" with both flags true gives "ab". The end scan never passes start, so an
	 * all-whitespace string gives an empty result.
	 */
	public static String stripWhiteAndNewLine(String text, boolean whiteSpaceAtStart, boolean whiteSpaceAtEnd) {
		int start = 0;

		if (whiteSpaceAtStart) {
			for (; start < text.length(); start++) {
				int chr = text.charAt(start);
				if (!Character.isWhitespace(chr) && chr != '\n') {
					break;
				}
			}
		}
		int end = text.length();
		if (whiteSpaceAtEnd) {
			for (end = text.length(); end > start; end--) {
				int chr = text.charAt(end-1);
				if (!Character.isWhitespace(chr) && chr != '\n') {
					break;
				}
			}
		}
		return text.substring(start, end);
	}

	/**
	 * Minimal cursor operations the generic walking code needs from a parser.
	 */
	public interface SimpleXmlParser {
		public abstract void requireEndTag(String tagToSkip) throws XmlPullParserException, IOException;
		public abstract int getEventType() throws XmlPullParserException;
		public abstract int next() throws XmlPullParserException, IOException;
		public abstract String getText();
		public abstract String getName();
	}
}
