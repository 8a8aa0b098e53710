/*
 * Builds the chapter list of one Bible book on the fly, storing only the book's publication ident,
 * its book ident and a generator. Keys are chapter idents computed from the book index and
 * position. Each value is requested from the generator for that ident, so every call creates fresh
 * objects.
 */
package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.ui.main.ContMainView$3;

/**
 * Meta information of the chapters of a bible book.
 * The chapter idents are built from the book index,
 * the meta information is generated on demand.
 */
public final class MetaInfoListBibleChapter implements MetaInfoList, ParentIdentHolder, ChpIdentList {

    public final IdentFactoryBible$BookPubIdentKeyImpl mPubIdent;
    public final BookIdentBible mBookIdent;
    public final ContMainView$3 metaInfoGenerator;

    public MetaInfoListBibleChapter(IdentFactoryBible$BookPubIdentKeyImpl ident, ContMainView$3 generator) {
        this.mPubIdent = ident;
        this.mBookIdent = ident.bibleBook;
        this.metaInfoGenerator = generator;
    }

    @Override
    public final LibraryRootItemIdent getParentIdent() {
        return mPubIdent;
    }

    @Override
    public final MetaInfo valueAt(int index) {
        ChpKeyIdent key = chpIdentAt(index);
        return metaInfoGenerator.getMeta(key);
    }

    @Override
    public final Object keyAt(int i) {
        return chpIdentAt(i);
    }

    @Override
    public final ChpKeyIdent chpIdentAt(int i) {
        // Index i is zero-based while chapter numbers start at 1, e.g. index 0 gives chapter 1;
        // the book index is reparsed from its string form.
        BibleChapterIdent ident = IdentFactoryBible.createChapterIdent(Integer.parseInt(String.valueOf(mPubIdent.bookIndex)), i + 1, mBookIdent.mBibleKeyStr);
        ident.mBiblePubIdent = mPubIdent;
        return ident;
    }

    @Override
    public final int size() {
        // The row length of CHAPTER_VERSES for the book is taken as the chapter count, so valid
        // indexes run from 0 to that length minus one.
        return BibleInfo.CHAPTER_VERSES[Integer.parseInt(String.valueOf(mPubIdent.bookIndex))].length;
    }
}
