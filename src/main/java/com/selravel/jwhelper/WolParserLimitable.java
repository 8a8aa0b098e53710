package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class WolParserLimitable extends WolParser {

	/**
	 * Lets the loader decide which paragraphs and layout nodes the parser keeps.
	 */
	interface ContentLimiter {
	
	
		/**
		 * Parser checks paragraph and decides, if anything is importable in it. Filters content if not.
		 * 
		 * @param parDepth the id of the paragraph
		 * @return false, if paragraph is not needed and can be omitted
		 */
		public abstract boolean isParagraphToBeHandled(int parDepth);
	
		/**
		 * Decides (like isParagraphToBeHandled) if the layout nodes shall be loaded
		 * @return true, if layout data required, false if not
		 */
		boolean isLayoutDataToBeHandled();
	}
	final ContentLimiter mContentLimiter;

	public WolParserLimitable(Locale docLocale, ContentLimiter limiter) {
		super(docLocale);
		mContentLimiter = limiter;
	}

	protected ContentLimiter getContentLimiter() {
		return mContentLimiter;
	}

	@Override
	protected boolean isParagraphToBeHandled(BaseReadXml parser, int currentParagraphTag) {
		// The paragraph tag index is passed as the depth, so limiter ranges are in those indices.
		return getContentLimiter().isParagraphToBeHandled(currentParagraphTag);
	}

	@Override
	protected ParsingData parsePrintIssuePageLayoutTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		// When layout data is refused, the tag is still parsed as paragraph content, so its text
		// is not lost.
		if (!getContentLimiter().isLayoutDataToBeHandled()) {
			return parseParagraphContent(parser, parsingData);
		}
		return super.parsePrintIssuePageLayoutTag(parser, parsingData);
	}

}
