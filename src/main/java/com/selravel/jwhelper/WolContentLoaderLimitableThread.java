package com.selravel.jwhelper;

import java.util.Locale;

/**
 * Thread for chapter loading. Limiting parser to requested paragraphs is done by this class.
 *
 */
public class WolContentLoaderLimitableThread extends WolContentLoader.ChapterLoaderThread implements WolParserLimitable.ContentLimiter  {

	int startPar = -1, startPos = -1; //when limited to one appropriate paragraph
	int endPar = -1, endPos = -1;
	
	/**
	 Parsing of chapters. Limiting parser to requested paragraphs is done by this class.
	 @param chapterURL chapter url, optionally limited by a suffix like #h=11:13-12:58
	 */
	public WolContentLoaderLimitableThread(String chapterURL) {
		Debug.print("CE getChapter '" + chapterURL + "'");
		//find out if only a part of this chapter has to be extracted
		String hashString = "#h=";
		// Same range parsing as WolContentLoaderLimitable. Without "#h=", endPos stays -1 and
		// paragraphs 0 to 998 are used.
		int hashPos = chapterURL.indexOf(hashString);
		if (hashPos == -1) {
			startPar = 0;
			endPar = 999;
		} else {
			String substring = chapterURL.substring(hashPos + hashString.length());
			int pos = substring.indexOf('-');
			// Example "#h=11:13-12:58" gives startPar 11, startPos 13, endPar 12, endPos 58. A
			// missing '-' or ':' makes substring throw, and non-digits make parseInt throw.
			String startPosData = substring.substring(0, pos);
			String endPosData = substring.substring(pos + 1);//+1 is length of '-'
			pos = startPosData.indexOf(':');
			startPar = Integer.parseInt(startPosData.substring(0, pos));
			startPos = Integer.parseInt(startPosData.substring(pos + 1));
			pos = endPosData.indexOf(':');
			endPar = Integer.parseInt(endPosData.substring(0, endPosData.indexOf(':')));
			endPos = Integer.parseInt(endPosData.substring(pos + 1));
			Debug.print("AA paragraph to be extracted " + startPar + " to " + endPar);
			chapterURL = chapterURL.substring(0, hashPos);//the paragraph boundaries are given by startPar, endPar (analyzed above)
		}
	}
	
	@Override
	protected WolParser createParser(Locale docLocale) {
		Debug.print("createparser WolParserLimitable");
		return new WolParserLimitable(docLocale, this);
	}


	@Override
	public boolean isParagraphToBeHandled(int pDepth) {
		boolean parRequired = true;
		// Inclusive range startPar to endPar. endPar itself is skipped when endPos is 0 or less.
		if ((pDepth < startPar) || (pDepth > endPar) || ((pDepth == endPar) && (endPos <= 0))) {
			parRequired = false;
		}
		if (parRequired) {
			Debug.print("CE par needed");
		} else {
			Debug.print("CE par not needed");
		}
		return parRequired;
	}

	@Override
	public boolean isLayoutDataToBeHandled() {
		// Always false, so layout tags are parsed as ordinary content.
		return false;
	}
}
