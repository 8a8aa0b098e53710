/*
 * Used as a Function over loaded chapter text, it walks the paragraphs in container order and
 * tests each normalised text against datePattern, so the first match in that order wins. The
 * finally block ties the search to the release of the text consumer: every exit unregisters the
 * consumer for tocChapter, including an exception thrown inside the loop.
 */
package com.selravel.jwhelper.search;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Reads the table of contents chapter (its text) of an issue: the id of the first paragraph whose
 * text names the week's date, null if none does. The text registration is given up afterwards.
 */
public final class WeekendItemSearch$TocDateParFinder implements Function {
    public final WeekendItemSearch search;
    public final LibraryInfoCacheImpl lib;
    public final ChpKeyIdent tocChapter;
    public final LibraryInfoCacheImpl$NoOpChpTxtConsumer consumer;
    public final Pattern datePattern;

    public WeekendItemSearch$TocDateParFinder(WeekendItemSearch search, LibraryInfoCacheImpl lib, ChpKeyIdent tocChapter,
                                                       LibraryInfoCacheImpl$NoOpChpTxtConsumer consumer, Pattern datePattern) {
        this.search = search;
        this.lib = lib;
        this.tocChapter = tocChapter;
        this.consumer = consumer;
        this.datePattern = datePattern;
    }

    @Override
    public final Object apply(Object content) {
        try {
            ChapterTextContainer chapter = (ChapterTextContainer) content;
            if (chapter == null) {
                return null;
            }
            for (int i = 0; i < chapter.size(); i++) {
                Integer parId = chapter.integerKeyAt(i);
                ParagraphMutualData par = (ParagraphMutualData) chapter.getValue(parId);
                // Paragraphs with no value or no text are skipped, and the search goes on with the
                // next one.
                if (par == null || par.mContentText == null) {
                    continue;
                }
                // the non-breaking space becomes a plain one
                String text = par.mContentText.toString().replace((char) 160, ' ').toLowerCase();
                // matches() needs the pattern to cover the whole text, not just part of it. The
                // text is lowercased first, so uppercase letters in datePattern can never match
                // letters of the paragraph.
                if (datePattern.matcher(text).matches()) {
                    return parId;
                }
            }
            return null;
        } finally {
            lib.unregisterChpTxtConsumer(tocChapter, consumer);
        }
    }
}
