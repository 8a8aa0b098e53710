/*
 * Computes the chapter entries of one Bible book instead of loading them. The count comes from the
 * chapter table row for the book number. Keys are built fresh on each request from the book
 * number, the one-based chapter and the bible key. Values are fetched through a parser that is
 * created on first use and then reused.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.wol.WolParserLibrary;

/**
 * Values for this list are calculated
 */
public final class MetaInfoListBibleChapter implements LibraryInfoCache$ChapterMetaInfoList, MetaInfoList {
    public final IdentFactoryBible$BookPubIdentKeyImpl mPubIdent;
    public final BookIdentBible mBookIdent;
    /**
     * Created lazily by valueAt_2 and kept for later calls.
     */
    public WolParserLibrary metaInfoGenerator;

    public MetaInfoListBibleChapter(IdentFactoryBible$BookPubIdentKeyImpl pPubIdent) {
        mPubIdent = pPubIdent;
        mBookIdent = pPubIdent.val$bibleIdentKey;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return mBookIdent;
    }

    @Override
    public Object keyAt(int location) {
        return keyAt_2(location);
    }

    @Override
    public int size() {
        // The publication ident's internal name must be a decimal book index, or a
        // NumberFormatException is thrown. The result is the length of that book's row, so there
        // is one entry per chapter.
        int book = Integer.parseInt(mPubIdent.getIntName());
        return BookLinkBible.CHAPTER_VERSES[book].length;
    }

    @Override
    public MetaInfo valueAt_2(int location) {
        ChpKeyIdent pubIdent = keyAt_2(location);
        if (metaInfoGenerator == null) {
            metaInfoGenerator = new WolParserLibrary();
        }
        // The key is built before the parser is created, so an unknown bible throws before any
        // lookup runs.
        return metaInfoGenerator.getMeta(pubIdent, JWHelperApplication.getContext());
    }

    @Override
    public ChpKeyIdent keyAt_2(int location) {
        BibleChapterIdent bibleChapterIdent = new BibleChapterIdent();
        bibleChapterIdent.mBookIndex = Integer.parseInt(mPubIdent.getIntName());
        // Chapters are one-based: location 0 gives chapter 1, and location 4 gives chapter 5.
        bibleChapterIdent.chapter = location + 1;
        // The check runs after the book and chapter fields are filled, but nothing is returned
        // when the bible key is missing.
        if (mBookIdent.mBibleKeyStr == null) { // Unknown bible....
            throw new IllegalStateException("BibleKey must not be null");
        }
        bibleChapterIdent.mBibleIdentKey = mBookIdent.mBibleKeyStr;
        bibleChapterIdent.mBiblePubIdent = mPubIdent;
        return bibleChapterIdent;
    }
}
