/*
 * Adapts a BibleUrlSplitter to the WolUrlToBlCoder interface. decode creates a new BlBibleCreator
 * and fills it by copying the book, key, chapter range, paragraph range and locale from the
 * splitter's target. Chapter-key extraction is handed straight to the splitter.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;

public final class WolUrlCoderBible implements WolUrlToBlCoder {

    public final BibleUrlSplitter mSplitter;

    public WolUrlCoderBible(BibleUrlSplitter splitter) {
        mSplitter =splitter;
    }

    @Override
    public BlCreator decode() throws WolUrlNotHandleableException {
        BlBibleCreator creator = new BlBibleCreator(0);
        decodeTo(creator);
        return creator;
    }

    @Override
    public void decodeTo(BlCreator blCreator) throws WolUrlNotHandleableException {
        // The cast selects the BlBibleCreator overload below rather than recursing into this
        // method, and throws ClassCastException for any other BlCreator.
        decodeTo((BlBibleCreator) blCreator);
    }

    public void decodeTo(BlBibleCreator creator) throws WolUrlNotHandleableException {
        BlBibleCreator fromSplitter = mSplitter.getTarget();

        creator.mBibleBook = fromSplitter.mBibleBook;
        creator.setBibleKey(fromSplitter.mBibleKey);
        creator.setStartChp(fromSplitter.mStartChapter);
        creator.mEndChapter = fromSplitter.mEndChapter;
        creator.setStartPar(fromSplitter.mStartParagraph);
        creator.setEndPar(fromSplitter.mEndParagraph);
        creator.mLocale = fromSplitter.getLocale();
    }

    @Override
    public String extractChapterKeyLink() throws WolUrlNotHandleableException {
        return mSplitter.extractChapterKeyLink();
    }
}
