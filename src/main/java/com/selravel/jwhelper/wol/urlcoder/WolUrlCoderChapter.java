/*
 * Fills a BlCitateCreator from a ChpKeyUrlSplitter: locale and chapter key in every case, then
 * start and end paragraph when the url's paragraph data holds an "#h=" fragment. The paragraph
 * numbers are read through a GlideExperiments object that is built lazily from the same paragraph
 * data and cached in mParInfoSplitter. A later decode on the same coder therefore reuses that
 * first object.
 */
package com.selravel.jwhelper.wol.urlcoder;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.BlCreator;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes paragraphs and everything besides biblechapters
 */
public final class WolUrlCoderChapter implements WolUrlToBlCoder {
	public final ChpKeyUrlSplitter mSplitter;
	/**
	 * Null until the first url with a matching paragraph fragment, then kept for the life of the
	 * coder.
	 */
	public GlideExperiments mParInfoSplitter = null;

	public WolUrlCoderChapter(@NonNull ChpKeyUrlSplitter splitter) {
		mSplitter = splitter;
	}

	@Override
	@NonNull
	public BlCreator decode() throws WolException {
		BlCitateCreator creator = new BlCitateCreator();
		decodeTo(creator);
		return creator;
	}

	@Override
	public void decodeTo(@NonNull BlCreator blCreator) throws WolException {
		decodeTo((BlCitateCreator) blCreator);
	}

	@NonNull
	@Override
	public String extractChapterKeyLink() throws WolException {
		return mSplitter.extractChapterKeyLink();
	}

	@NonNull
	@Override
	public String getUrl() {
		return mSplitter.getUrl();
	}

	public void decodeTo(@NonNull BlCitateCreator creator) throws WolException {
		creator.mLocale = mSplitter.getLocale();
		creator.commitChpKey(mSplitter.getChpKey());
		String parInfo = mSplitter.extractParagraphData();
		if (parInfo == null) {
			return;
		}
		// Matches "#h=a:b" with an optional "-c:d" range, e.g. "#h=3:0-7:12" gives groups 3, 0, 7,
		// 12; without a match the creator keeps only the locale and chapter key set above.
		Pattern parParagraphPattern = Pattern.compile("#h=(\\d+):(\\d+)(?:-(\\d+):(\\d+))?");
		Matcher matchResult = parParagraphPattern.matcher(parInfo);
		if (!matchResult.find()) {
			return;
		}
		if (mParInfoSplitter == null) {
			mParInfoSplitter = new GlideExperiments(mSplitter.extractParagraphData());
		}
		Matcher matcher = (Matcher) mParInfoSplitter.experiments;
		// Start paragraph is group 1, or -1 when the cached object holds no matcher.
		creator.mStartParagraph = matcher != null ? Integer.parseInt(matcher.group(1)) : -1;
		if (mParInfoSplitter == null) {
			mParInfoSplitter = new GlideExperiments(mSplitter.extractParagraphData());
		}
		Matcher paragraphMatcher2 = (Matcher) mParInfoSplitter.experiments;
		int endPar = -1;
		if (paragraphMatcher2 != null) {
			// End paragraph is group 3 when a range is given, -2 for a single paragraph and -1
			// without a matcher; e.g. "#h=3:0" gives start 3 and end -2.
			endPar = paragraphMatcher2.group(3) != null ? Integer.parseInt(paragraphMatcher2.group(3)) : -2;
		}
		creator.setEndParId(endPar);
	}
}
