/*
 * Routes each start tag met inside paragraph content: "a" goes to parseLink, "i", "em", "b" and
 * "strong" go to parseStyle, and any other tag goes to parseUnknownTag, after which the closing
 * tag is checked. parseStyle reads the extracted text length before and after recursing through
 * parseParagraphContent to report a style range. When an XmlPullParserException occurs,
 * onXmlPullParserException decides between rethrowing and recovering through
 * workarroundMissplacedTag.
 */
package com.selravel.jwhelper.htmlparser;

import com.selravel.jwhelper.Debug;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses html, optimized
 * @param <Parser>
 * @param <CustomParsingContainer>
 */
public abstract class HtmlParserTyped<Parser extends HtmlParserBase.SimpleXmlParser, CustomParsingContainer extends ParsingContainer> extends HtmlParserBase<Parser, CustomParsingContainer> {


	public abstract CustomParsingContainer parseLink(Parser parser, CustomParsingContainer container) throws XmlPullParserException, IOException;
	public abstract CustomParsingContainer parseUnknownTag(Parser parser, CustomParsingContainer container) throws XmlPullParserException, IOException;

	/**
	 * The default returns false, so parseContentTag rethrows; a subclass returning true makes
	 * parseContentTag return the result of workarroundMissplacedTag instead.
	 */
	public boolean onXmlPullParserException(XmlPullParserException e, CustomParsingContainer container) throws XmlPullParserException {
		return false;
	}

	
	@Override
	public CustomParsingContainer parseContentTag(Parser parser, CustomParsingContainer container) throws XmlPullParserException, IOException {
		BaseReadXml xml = (BaseReadXml) parser;
		String tag = xml.mParser.getName();
		try {
			if (tag.equals("a")) {
				container = parseLink(parser, container);
				xml.requireEndTag("a");
			} else if (tag.equals("i") || tag.equals("em") || tag.equals("b") || tag.equals("strong")) {
				// No requireEndTag follows here because parseStyle checks the end tag itself.
				container = parseStyle(parser, container);
			} else {
				container = parseUnknownTag(parser, container);
				xml.requireEndTag(tag);
			}
		} catch (XmlPullParserException e) {
			boolean emptyTagWorkarround = "img".equals(tag) || "br".equals(tag) || "input".equals(tag) || "area".equals(tag) || "base".equals(tag) || "col".equals(tag)
					|| "command".equals(tag) || "embed".equals(tag) || "hr".equals(tag) || "keygen".equals(tag) || "link".equals(tag) || "menuitem".equals(tag)
					|| "meta".equals(tag) || "param".equals(tag) || "source".equals(tag) || "track".equals(tag) || "wbr".equals(tag);
			if (emptyTagWorkarround) {
				e.getMessage();
			}
			boolean handled = onXmlPullParserException(e, container); //try solving with custom code
			if (!handled) {
				throw e;
			} else {
				//some tags (at end) may be missplaced, so skip them (and following tags) and end paragraph here
				return workarroundMissplacedTag(parser, container, tag, e);
			}
		}
		return container;
	}

	/**
	 * Checks the current event before advancing, so if the parser already sits on the matching
	 * END_TAG, an empty string is appended. Otherwise it advances up to 50 events, concatenating
	 * every TEXT event seen, and appends that text once an END_TAG with the same name appears. It
	 * throws if none appears.
	 */
	public CustomParsingContainer workarroundMissplacedTag(Parser parser, CustomParsingContainer container, String tag, XmlPullParserException e) throws XmlPullParserException, IOException {
		Debug.printError("Try workarroundMissplacedTag because of " + e.getMessage());
		BaseReadXml xml = (BaseReadXml) parser;
		int searchLimit = 50;
		String text = "";
		while (searchLimit > 0) {
			if (xml.mParser.getEventType() == XmlPullParser.END_TAG && tag.equals(xml.mParser.getName())) {
				if (container != null) {
					container.addText(text);
				}
				return container;
			} else {
				if (xml.mParser.getEventType() == XmlPullParser.TEXT) {
					text += xml.mParser.getText();
				}
				xml.next();
				searchLimit--;
			}
		}
		throw new XmlPullParserException("workarround missplaced tag not working");
	}

	public CustomParsingContainer parseStyle(Parser parser, CustomParsingContainer container) throws XmlPullParserException, IOException {
		BaseReadXml xml = (BaseReadXml) parser;
		xml.requireStartTag(null);
		//currently childs are not supported
		if (container instanceof ParsingContainer.StyleData) { //if container is not styleContainer style data could not be post parsed (not even not if recursive called!)
			ParsingContainer.StyleData dataContainer = (ParsingContainer.StyleData) container;

			String tag = xml.mParser.getName();
			int style = -1;
			// The range runs from the extracted text length before the children to the length
			// after them. For example, with "Hello " (6 chars) extracted and then "<b>world</b>",
			// the text becomes "Hello world" (11), giving onStyleFound(1, 6, 11).
			int startPos = -1;
			if (tag.equals("i") || tag.equals("em")) {
				style = 2; //italic
				String styledText = dataContainer.getExtractedText();
				startPos = styledText.length();
			} else if (tag.equals("b") || tag.equals("strong")) {
				style = 1; //bold
				String styledText = dataContainer.getExtractedText();
				startPos = styledText.length();
			}

			// With mTagInnerText reset, handleText sees empty current text, so "&nbsp;" in the
			// first fragment inside this tag becomes a space.
			container.mTagInnerText = null; //every child tag has its own container
			container = parseParagraphContent(parser, container);

			String text = dataContainer.getExtractedText();

			dataContainer.onStyleFound(style, startPos, text.length());
		} else {
			container.mTagInnerText = null; //every child tag has its own container
			container = parseParagraphContent(parser, container);
		}
		// parseParagraphContent stops on an END_TAG, which is checked here.
		xml.requireEndTag(null);
		return container;
	}
}
