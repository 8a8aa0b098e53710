/*
 * Decodes a chapter URL through a ChpUrlSplitter into a BlCitateCreator. Locale and chapter key
 * always come from the splitter. Start and end paragraph are set only when the splitter's
 * paragraph data matches PATTERN_PARAGRAPH_INFO. The ChpParInfoSplitter is built on first need and
 * kept in mParInfoSplitter, so later decodes reuse it.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;

import java.util.regex.Matcher;

public final class WolUrlCoderChapter implements WolUrlToBlCoder {
    public final ChpUrlSplitter mSplitter;

    /**
     * Stays null until a decode finds paragraph info, then stays fixed for this coder.
     */
    public ChpParInfoSplitter mParInfoSplitter = null;

    public WolUrlCoderChapter(ChpUrlSplitter theSplitter) {
        mSplitter = theSplitter;
    }

    @Override
    public String extractChapterKeyLink() throws WolUrlNotHandleableException {
        return mSplitter.extractChapterKeyLink();
    }

    @Override
    public BlCreator decode() throws WolUrlNotHandleableException {
        // Each decode fills a fresh citation, while decodeTo can fill one supplied by the caller.
        BlCitateCreator result = new BlCitateCreator();
        decodeTo(result);
        return result;
    }

    public void decodeTo(BlCitateCreator aCitate) throws WolUrlNotHandleableException {
        aCitate.mLocale = mSplitter.getLocale();
        aCitate.commitChpKey(mSplitter.getChpKey());

        CharSequence data = mSplitter.extractParagraphData();
        if (data != null) {
            // Without matching paragraph data, the paragraph fields are left at whatever the
            // creator already holds.
            if (ChpParInfoSplitter.PATTERN_PARAGRAPH_INFO.matcher(data).find()) {
                if (mParInfoSplitter == null) {
                    mParInfoSplitter = new ChpParInfoSplitter(mSplitter.extractParagraphData());
                }
                // -1 if no paragraph info was matched
                Matcher parMatcher = mParInfoSplitter.mParMatcher;
                // When group 1 holds "4", the start paragraph becomes 4.
                aCitate.mStartParagraph = parMatcher != null ? Integer.parseInt(parMatcher.group(1)) : -1;

                if (mParInfoSplitter == null) {
                    mParInfoSplitter = new ChpParInfoSplitter(mSplitter.extractParagraphData());
                }
                // -2 if no end paragraph is given
                parMatcher = mParInfoSplitter.mParMatcher;
                // When group 3 holds "7", the end is 7, and a missing matcher gives -1 here as
                // well.
                aCitate.setEndParId(parMatcher != null
                        ? parMatcher.group(3) != null ? Integer.parseInt(parMatcher.group(3)) : -2 : -1);
            }
        }
    }

    @Override
    public void decodeTo(BlCreator creator) throws WolUrlNotHandleableException {
        // A creator that is not a BlCitateCreator makes this cast throw ClassCastException.
        decodeTo((BlCitateCreator) creator);
    }
}
