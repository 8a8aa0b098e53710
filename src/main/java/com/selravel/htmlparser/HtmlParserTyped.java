/*
 * Dispatches each child tag met by parseParagraphContent: a goes to parseLink, i, em, b and strong
 * to parseStyle, and everything else to parseUnknownTag, all supplied by subclasses. A link
 * handler must leave the parser on the closing a tag. If a handler throws XmlPullParserException,
 * onXmlPullParserException decides whether to rethrow; when it returns true, the walk falls back
 * to collecting plain text up to the tag's end.
 */
package com.selravel.htmlparser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HtmlParserTyped<Parser extends HtmlParserBase.SimpleXmlParser, CustomParsingContainer extends ParsingContainer> extends HtmlParserBase<Parser, CustomParsingContainer>{

	
	@Override
	protected CustomParsingContainer parseContentTag(Parser p_parser, CustomParsingContainer p_parsingContainer) throws XmlPullParserException, IOException {
		String tag = p_parser.getName();

		try
		{
			if (tag.equals("a"))
			{
				p_parsingContainer = parseLink(p_parser, p_parsingContainer);
				p_parser.requireEndTag("a");
			}

			else if (tag.equals("i") || tag.equals("em") || tag.equals("b") || tag.equals("strong"))
			{
				p_parsingContainer = parseStyle(p_parser, p_parsingContainer);
			}
			else
			{
				p_parsingContainer = parseUnknownTag(p_parser, p_parsingContainer);
			}
		}catch(XmlPullParserException e){
			if (!onXmlPullParserException(e, p_parsingContainer)) {
				throw e;
			}
			p_parsingContainer = workarroundMissplacedTag(p_parser, p_parsingContainer, tag);
		}
		return p_parsingContainer;
	}

	/**
	 * The default rethrows every error; a subclass returns true to use the text fallback.
	 */
	protected boolean onXmlPullParserException(XmlPullParserException e, ParsingContainer parsingContainer) throws XmlPullParserException{
		return false;
	}
	// collects text up to the matching end tag, giving up after a limited number of events
	protected CustomParsingContainer workarroundMissplacedTag(Parser p_parser, CustomParsingContainer p_parsingContainer, String tagName) throws XmlPullParserException, IOException{
		String text = "";
		int maxTry = 50;
		// Stopping on the END_TAG named tagName satisfies the requireEndTag(tagName) check in
		// parseParagraphContent; if 50 events pass first, an exception is thrown and the collected
		// text is discarded.
		while(maxTry > 0) {
			if (p_parser.getEventType() == XmlPullParser.END_TAG && tagName.equals(p_parser.getName())) {
				break;
			}
			else if (p_parser.getEventType() == XmlPullParser.TEXT) {
				text += p_parser.getText();
			}
			p_parser.next();
			maxTry--;
		}
		if(maxTry <= 0) {
			throw new XmlPullParserException("workarround missplaced tag not working");
		}else {
			if (p_parsingContainer != null) {
				p_parsingContainer.addText(text);
			}
			return p_parsingContainer;
		}
	}
	
	
	protected abstract CustomParsingContainer parseLink(Parser p_parser, CustomParsingContainer p_linkContainer) throws XmlPullParserException, IOException;
	
	protected abstract CustomParsingContainer parseStyle(final Parser p_parser, CustomParsingContainer p_containerToAppend)
			throws XmlPullParserException, IOException;

	abstract protected CustomParsingContainer parseUnknownTag(Parser p_parser, CustomParsingContainer p_parsingObject)
			throws XmlPullParserException, IOException;

}
