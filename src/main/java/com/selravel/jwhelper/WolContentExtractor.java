/*
 * Loads a chapter through the base loader but keeps only a range of paragraphs, given after "#h="
 * in the URL. getChapter parses that suffix into a start and end paragraph and position and stores
 * them in fields. It then hands the URL without the suffix to the base getChapter, which consults
 * isParagraphToBeHandled for each paragraph. Without a suffix the range is set to paragraphs 0
 * through 998.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.Paragraph;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

public class WolContentExtractor extends WolContentLoader{
	/**
	 * Range bounds set by getChapter and read by isParagraphToBeHandled; they keep their values
	 * between calls.
	 */
	int startPar= -1;
	int startPos= -1;
	int endPar = -1;
	int endPos= -1;

	public WolContentExtractor() {
		// Passes no ChapterWriter to the base loader.
		super(null);
	}
	
	@Override
	public void getChapter(String subURL, Chapter chapter) throws IOException, XmlPullParserException {
		Debug.print("CE getChapter '" + subURL + "'");

		int subPartStartIdx = subURL.indexOf("#h="); // || sub = "3:6-5:6;6:6-7:7"
		if (subPartStartIdx == -1) {
			this.startPar = 0;
			this.endPar= 999; // load all paragraph!
			super.getChapter(subURL, chapter);
		} else {
			// substring everything after #h=
			String partString = subURL.substring(subPartStartIdx + 3); // start parsing one after anchor

			// Trace: "3:6-5:6" gives startString "3:6" and endString "5:6", so startPar 3,
			// startPos 6, endPar 5, endPos 6; for "3:6-5:6;6:6-7:7" the end is taken after the
			// last '-', giving 7 and 7.
			int splitIdx = partString.indexOf('-'); // "3:6-5:6;6:6-7:7"
			String startString = partString.substring(0, splitIdx);
			String endString = partString.substring(partString.lastIndexOf('-') + 1);

			int index = startString.indexOf(':');
			startPar = Integer.parseInt(startString.substring(0, index));
			startPos = Integer.parseInt(startString.substring(index+1));

			index = endString.indexOf(':');
			endPar = Integer.parseInt(endString.substring(0, endString.indexOf(':')));
			endPos = Integer.parseInt(endString.substring(index+1));
			Debug.print("AA paragraph to be extracted " + startPar + " to " + endPar);
			super.getChapter(subURL.substring(0, subPartStartIdx), chapter);			
		}
	}

	/**
	 * Decides whether the paragraph lies inside the requested range
	 * @param parser
	 * @param parId
	 * @return
	 */
	@Override
	protected boolean isParagraphToBeHandled(BaseReadXml parser, int parId) {
		// With startPar 3 and endPar 5, ids 3 and 4 pass, and 5 passes only when endPos > 0;
		// startPos is not consulted.
		boolean needParagraph;
		if (parId >= startPar && (parId < endPar ||
				(parId == endPar && endPos > 0))) { // if endPos == 0, skip whole paragraph
			Debug.print("CE par needed");
			needParagraph = true;
		} else {
			Debug.print("CE par not needed");
			needParagraph = false;
		}
		return needParagraph;
	}
	

	@Override
	protected ParsingData parsePrintIssuePageLayoutTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		// The children of a layout tag are parsed as ordinary paragraph content.
		return parseParagraphContent(parser, parsingData);
	}

	/**
	 * resets the bible string parser for each new paragraph
	 */
	@Override
	protected Paragraph startNewParagraph(Chapter chapter, int paragraphId) {
		// bibleStringParser may be null, hence the check before resetting it.
		if (bibleStringParser != null) {
			bibleStringParser.resetLastFoundData();
		}
		return super.startNewParagraph(chapter, paragraphId);
	}

}
