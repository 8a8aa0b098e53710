/*
 * Walks the children of the current XML element and turns paragraph tags into numbered paragraphs
 * of a chapter, with hook methods that subclasses override. startArticleTagsParsing enters
 * parsePreParagraphTag. For every start tag, parsePreParagraphTag calls onOutOfParagraphTag. For a
 * p or div with data-pid, or any heading, it finishes the previous paragraph with
 * postprocessingLastParagraph, asks isParagraphToBeHandled, starts the new paragraph, records back
 * links, calls postProcessParagraphStartTag and only then parses the content. Figures go to the
 * abstract parseImage, and footnote, endnote and fcc groups recurse with specialMode 1.
 * ParsingData carries the current chapter and paragraph between calls, and any hook may return a
 * replacement that later steps then use.
 */
package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.htmlparser.ParsingContainer;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WolParserPublicationBase extends WolParserBase {
	@Override
	protected ParsingData createParsingData() {
		return new ParsingData();
	}

	@Override
	protected ParsingData startArticleTagsParsing(BaseReadXml xmlParser, ParsingData parsingData) throws IOException, XmlPullParserException {
		// Mode -1 marks the top level; only mode 1 changes the content type of new paragraphs.
		return parsePreParagraphTag(xmlParser, getParsingTarget(), parsingData, -1);
	}
	
	/**
	 * Consumes events until the parser returns to the depth it started at or the document ends, so
	 * a recursive call stops at the end of its group element. Returns the parsingData as last
	 * replaced by the hooks.
	 */
	protected ParsingData parsePreParagraphTag(BaseReadXml xmlParser, ChapterCreator chapter, ParsingData parsingData, int specialMode) throws NumberFormatException, XmlPullParserException, IOException {
		int depth = xmlParser.getDepth();
		int paragraphId = -1;
		// Seeding paragraphId from the current paragraph lets headings without data-pid continue
		// the numbering; for example, after paragraph 7 the heading gets 8.
		ParagraphPrimaryData paragraph = getParsParagraph(parsingData);
		if (paragraph != null) {
			try {
				paragraphId = chapter.getParagraphId(paragraph);
			} catch (Exception e) {
				// do nothing... just continue
			}
		}
		while (true) {
			int next = xmlParser.nextTagOrText();
			if (next == XmlPullParser.END_DOCUMENT) {
				break;
			}
			// Stops at the end tag of the element the call started in.
			if (xmlParser.getDepth() <= depth){
				break;
			} 
			if (next == XmlPullParser.START_TAG) {
				String startTagName = xmlParser.getName();
				String paraIdString = xmlParser.getAttribute("data-pid");
				
				// Runs for every start tag, including ones that are not paragraphs.
				parsingData = onOutOfParagraphTag(xmlParser, parsingData);

				if ((startTagName.equals("p") && paraIdString != null) ||
					(startTagName.equals("div") && paraIdString != null) ||
					startTagName.equals("h1") ||
					startTagName.equals("h2") ||
					startTagName.equals("h3") ||
					startTagName.equals("h4") ||
					startTagName.equals("h5") ||					
					startTagName.equals("h6") 
				) {					
					if (paraIdString != null) {
						// A data-pid that is not an integer throws NumberFormatException out of
						// this method.
						paragraphId = Integer.parseInt(xmlParser.getAttribute("data-pid"));
						Debug.print("found Paragraph, paragraphId=" + paragraphId);
					} else {
						// A heading without data-pid takes the last id plus one; when nothing was
						// seen yet, -1 becomes 0.
						paragraphId++;
						Debug.printError("Workarround: generated paragraphId="+paragraphId);
					}

					// The previous paragraph is finished before a new one replaces it in
					// parsingData.
					if (getParsParagraph(parsingData) != null) {
						parsingData = postprocessingLastParagraph(parsingData);
					}
					
					if (isParagraphToBeHandled(xmlParser, paragraphId)) {
						paragraph = startNewParagraph(paragraphId, parsingData);
						setParsParagraph(parsingData, paragraph);
						if (specialMode == 1) {
							// Paragraphs found inside footnote, endnote or fcc groups get content
							// type 34.
							paragraph.setContentType(34);
						}
						
						String linked2String = xmlParser.getAttribute("data-rel-pid");
						if (linked2String != null) {
							// Keeps only the digits, so "p12" becomes "12"; values that still fail
							// to parse are logged and ignored.
							linked2String = linked2String.replaceAll("[^\\d]", "");
							try {
								int linked2Id = Integer.parseInt(linked2String);
								ParagraphPrimaryData linkedParagraph = getParsChapter(parsingData).getParagraph(linked2Id);
								// Only the first paragraph that refers to a target sets its link,
								// because a target whose link is already set (not negative) is
								// left unchanged.
								if (linkedParagraph != null && linkedParagraph.getLinked2ParagraphId() < 0) {
									// only add link if not yet set!
									Debug.print("Link paragraphId " + paragraphId + " to " + linked2Id);
									linkedParagraph.setLinked2ParagraphId(paragraphId);
								}
							} catch (NumberFormatException e) {
								Debug.print("linked2ParagraphId error " + linked2String);
						    }
						}
							
						parsingData = postProcessParagraphStartTag(xmlParser, parsingData);
							
						// parse content only after id is already present!
						parseParagraphContent(xmlParser, parsingData);
						
					} else {
						Debug.print("Paragraph not needed, tag skiped");
						// skip consumes the whole subtree of the unwanted paragraph.
						xmlParser.skip();
					}
				} else if (startTagName.equals("figure") || (startTagName.equals("div") && xmlParser.getAttribute("class") != null && xmlParser.getAttribute("class").contains("alternatePresentation"))) {
					// The image is handed the most recent paragraph, which may still be null
					// before the first one.
					parseImage(xmlParser, chapter, paragraph);
				}
				else if (startTagName.equals("div") && ("groupFootnote".equals(xmlParser.getAttribute("class")) || "groupEndnote".equals(xmlParser.getAttribute("class")) || "fcc".equals(xmlParser.getAttribute("class")))) {
					// Recursion returns at the end of the group element with the parsingData it
					// last held.
					parsingData = parsePreParagraphTag(xmlParser, chapter, parsingData, 1);
					// Continue from the last paragraph of the group.
					paragraph = getParsParagraph(parsingData);
					if (paragraph != null) {
						try {
							paragraphId = chapter.getParagraphId(paragraph);
						} catch (Exception e) {
							// do nothing... just continue
						}
					}
				}
			}
		}
		return parsingData;
	}

	/**
	 * 
	 * @param xmlParser
	 * @param parsingData
	 * @return in case special operation needed change the parsingContainer returned. Otherwise even return existing one.
	 */
	protected ParsingData onOutOfParagraphTag(BaseReadXml xmlParser, ParsingData parsingData) {
		return parsingData;
	}
	
	/**
	 * Decides whether the paragraph with the given id is parsed or skipped
	 * @param parser
	 * @param paragraphId
	 */
	protected boolean isParagraphToBeHandled(BaseReadXml parser, int paragraphId) {
		return true;
	}
	/**
	 * Called after a new paragraph was started, before its content is parsed
	 * @param parser
	 * @param parsingData
	 */
	protected ParsingData postProcessParagraphStartTag(BaseReadXml parser, ParsingData parsingData) {
		return parsingData;
	}
	
	/**
	 * Called before new paragraph is instantiated
	 * @param parsingData
	 * @return change parsingData&parsChapter&parsPar if necessary (clone) or return the given parsingData.
	 */
	protected ParsingData postprocessingLastParagraph(ParsingData parsingData) {
		return parsingData;
	}
	
	protected abstract void parseImage(BaseReadXml xmlParser, ChapterCreator chapter, ParagraphPrimaryData paragraph) throws XmlPullParserException, IOException;
	
	@Override
	protected boolean onXmlPullParserException(XmlPullParserException e,
			ParsingContainer parsingData) throws XmlPullParserException {
		// Logs the error and returns true in every case; the UI message appears only in debug
		// mode.
		Debug.printError("XmlPullParserException " + e.getDetail());
		if (Debug.isDebugMode()) {
			MainActivity.showUiMessage("There is a problem on import of this publication, the app is trying to work arround the problem...");
		}
		return true;
	}
}
