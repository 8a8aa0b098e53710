/*
 * Bible chapter identifier owned by a creator object, exposing its verse range as a paragraph
 * range and testing whether a verse number lies inside it.
 */
package com.selravel.jwhelper.library.booklink;

import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;

public final class BlBibleChpIdent extends BibleChapterIdent implements ContentLimiter, ParagraphData {
    public final BlBibleCreator parentBl;

    public BlBibleChpIdent(BlBibleCreator parentBl) {
        this.parentBl = parentBl;
    }

    @Override
    public final int getEndParagraph() {
        return this.endVerse;
    }

    @Override
    public final int getStartParagraph() {
        return this.startVerse;
    }

    @Override
    public final boolean isContentIncluded(Integer value) {
        int end = this.endVerse;
        int start = this.startVerse;
        // An undefined bound leaves that side open: start becomes 0 and end 999, so with start
        // undefined and end 5, verse 3 is included and verse 6 is not.
        if (ParagraphData.isIdxNotDefined(start)) {
            start = 0;
        }
        if (ParagraphData.isIdxNotDefined(end)) {
            end = 999;
        }
        return value.intValue() >= start && value.intValue() <= end;
    }
}
