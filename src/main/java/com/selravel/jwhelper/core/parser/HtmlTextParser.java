package com.selravel.jwhelper.core.parser;

import android.util.Log;

import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.IOException;

import com.selravel.jwhelper.merged.CloseableKt;
import com.selravel.jwhelper.merged.ObservableProperty;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Takes content xml item and reads/parses all contained text/tags
 *
 */
public abstract class HtmlTextParser {
	private static final String TAG = "HtmlTextParser";

	public boolean parseStyles = true;

	/**
	 * Can be inherited for parentId links or specific parsers
	 */
	public HtmlTextParser() {
	}

	/**
	 * Can be inherited to change the styling behaviour
	 * @param useStylesIfAvailable non-zero to parse styles
	 */
	public HtmlTextParser(int useStylesIfAvailable) {
		// Zero disables style parsing; any other value, negative included, enables it.
		parseStyles = useStylesIfAvailable != 0;
	}

	/**
	 * Parser has found some text
	 * It is cleaned up and sent to the ObservableProperty
	 */
	public static void handleText(ObservableProperty output, String newText) {
		if (output != null) {
			// Tabs and newlines are dropped, not turned into spaces, so "a\nb" becomes "ab".
			// "&nbsp;" turns into a plain space before the edge checks below, so it counts as edge
			// whitespace.
			newText = newText.replace("\t", "").replace("\n", "").replace("&nbsp;", " ");
			if (!newText.isEmpty()) {
				// Edge whitespace is noted before stripping so that one space can be put back.
				// This keeps words of adjacent text runs apart, e.g. "  foo\t " becomes " foo ".
				boolean addWhiteSpacePrefix = Character.isWhitespace(newText.charAt(0));
				boolean addWhiteSpaceSuffix = Character.isWhitespace(newText.charAt(newText.length() - 1));
				newText = CloseableKt.stripWhiteAndNewLine(newText);
				if (!newText.isEmpty()) {
					if(addWhiteSpacePrefix) {
						newText = " " + newText;
					}
					if (addWhiteSpaceSuffix) {
						newText = newText + " ";
					}
					output.onText(newText);
				} else if (addWhiteSpacePrefix) {
					output.onText(" ");
				}
			}
		}
	}

	/**
	 * With next call, current tag will be processed
	 * @param output target to store parsing results to
	 */
	public void parseContentTag(BaseReadXml xml_parser, ObservableProperty output) throws IOException, XmlPullParserException {
		// The name is read before dispatch because the recovery below needs it after the parser
		// has moved on.
		String tagName = ((XmlPullParser) xml_parser.mParser).getName();
		try {
			if (tagName.equals("a")) {
				parseLink(xml_parser, output);
				// parseLink must leave the parser on the closing a tag.
				xml_parser.requireEndTag("a");
			} else if (tagName.equals("i") || tagName.equals("em") || tagName.equals("b") || tagName.equals("strong")) {
				if (parseStyles) {
					parseStyle(xml_parser, output);
				} else {
					parseParagraphContent(xml_parser, output);
				}
			} else {
				parseUnknownTag(xml_parser, output);
			}

		} catch (XmlPullParserException e) {
			if(HttpHtmlParser.isSelfClosingTag(tagName)) {
				Log.e(TAG, "XmlPullParserException after self closing tag! Did you tried to require an end tag? " + e.getMessage());
			}
			Log.e(TAG, "Try workaroundMisplacedTag because of " + e.getMessage());
			StringBuilder workarroundText = new StringBuilder();
			// Recovery walks at most 50 events looking for the end tag of the failed tag,
			// collecting the text passed on the way. On success it returns with the parser on that
			// end tag. Otherwise the original exception is rethrown.
			for (int i = 50; i > 0; i--) {
				if (((XmlPullParser) xml_parser.mParser).getEventType() == XmlPullParser.END_TAG && tagName.equals(((XmlPullParser) xml_parser.mParser).getName())) {
					// end found, e.g. "</a> "
					handleText(output, workarroundText.toString());
					Log.e(TAG, "WorkaroundMisplacedTag successful");
					return;
				} else {
					if (((XmlPullParser) xml_parser.mParser).getEventType() == XmlPullParser.TEXT) {
						workarroundText.append(((XmlPullParser) xml_parser.mParser).getText());
					}
				}
				xml_parser.next();
			}
			Log.e(TAG, "workarround missplaced tag not working");
			throw e;
		}

	}


	/**
	 * read paragraph, must start with with first tag inside content to be parsed
	 */
	public final void parseParagraphContent(BaseReadXml xml_parser, ObservableProperty output) throws IOException, XmlPullParserException {
		// Precondition: the parser is on the container's start tag. The loop stops at the first
		// END_TAG on this level, because nested tags are consumed by parseContentTag.
		xml_parser.next();
		while(((XmlPullParser) xml_parser.mParser).getEventType() != XmlPullParser.END_TAG) {
			int type = ((XmlPullParser) xml_parser.mParser).getEventType();
			if (type == XmlPullParser.TEXT) {
				handleText(output, ((XmlPullParser) xml_parser.mParser).getText());
			} else if (type == XmlPullParser.START_TAG) {
				String tagName = ((XmlPullParser) xml_parser.mParser).getName();

				parseContentTag(xml_parser, output);

				// Self-closing tags produce no end event to require.
				if (!HttpHtmlParser.isSelfClosingTag(tagName)) {
					xml_parser.requireEndTag(tagName);
				}

				// A paragraph end is reported only after its closing tag has been consumed.
				if ("p".equals(tagName)) {
					output.onEndOfTextParagraph();
				}
			}
			xml_parser.next();
		}
	}

	/**
	 * Used for i,b, and em, strong tags!
	 */
	public final void parseStyle(BaseReadXml xml_parser, ObservableProperty output) throws IOException, XmlPullParserException {
		// Must be on a start tag of any name.
		xml_parser.requireStartTag(null);
		if (output instanceof ChapterParsingTarget) {
			ChapterParsingTarget content = (ChapterParsingTarget) output;

			String tag_name = ((XmlPullParser) xml_parser.mParser).getName();
			int style = -1;
			int range_start = -1;
			if (tag_name.equals("i") || tag_name.equals("em")) {
				style = 2; // italic
				// The start position is taken before the content is parsed and the style is
				// reported after it, so the range covers all nested text. Inner styles are
				// reported before outer ones.
				range_start = content.getTextPosition();
			} else if (tag_name.equals("b") || tag_name.equals("strong")) {
				style = 1; // bold
				range_start = content.getTextPosition();
			}

			// style can be nested
			parseParagraphContent(xml_parser, output);

			content.onStyleFound(style, range_start);
		} else {
			parseParagraphContent(xml_parser, output);
		}
		xml_parser.requireEndTag(null);
	}



	public abstract void parseLink(BaseReadXml xml_parser, ObservableProperty output) throws IOException, XmlPullParserException;

	public void parseUnknownTag(BaseReadXml xml_parser, ObservableProperty output) throws IOException, XmlPullParserException {
		// Tags not handled above are dropped and only their content is kept. Any output is
		// accepted here.
		parseParagraphContent(xml_parser, output);
	}

	/**
	 * Reads a sequence of tags, and text in between
	 */
	public void startArticleTagsParsing(HttpHtmlParser xml_parser, ChapterParsingTarget target) throws IOException, XmlPullParserException {
		parseParagraphContent(xml_parser, target);
	}
}
