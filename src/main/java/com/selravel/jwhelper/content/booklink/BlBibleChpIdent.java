/*
 * A bible chapter ident tied to its parent bible book link, exposing its verse range as a
 * paragraph range and filtering paragraphs by it.
 */
package com.selravel.jwhelper.content.booklink;

import com.selravel.jwhelper.library.BibleChapterIdent;

/**
 * Bible chapter ident belonging to a bible book link
 *
 */

public final class BlBibleChpIdent extends BibleChapterIdent implements ContentLimiter, BookLink$ParagraphData {
    public final BookLinkBible parentBl;

    public BlBibleChpIdent(final BookLinkBible parent) {
        this.parentBl = parent;
    }

    @Override
    public boolean isContentIncluded(Integer paragraphIndex) {

        int startVerse = this.startVerse;
        int endVerse = this.endVerse;
        // Undefined bounds widen to 0 and 999; e.g. startVerse 3 with endVerse -1 includes
        // paragraphs 3 through 999 inclusive.
        int chapterStartIdx = BookLink$ParagraphData.isIdxNotDefined(startVerse) ? 0 : startVerse; // beginning of chp.
        int chapterEndIdx = BookLink$ParagraphData.isIdxNotDefined(endVerse) ? 999 : endVerse;

        return paragraphIndex >= chapterStartIdx && paragraphIndex <= chapterEndIdx;
    }

    @Override
    public int getStartParagraph() {
        return startVerse;
    }

    @Override
    public int getEndParagraph() {
        return endVerse;
    }
}
