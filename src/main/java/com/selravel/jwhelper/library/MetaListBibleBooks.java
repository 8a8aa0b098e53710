/*
 * Generated list of the 66 books of one Bible. Keys are built on request from the Bible ident and
 * the zero-based position. Values are text entries with the full book name in the Bible's locale,
 * looked up through resources that are created on first use.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.JWHelperApplication;

import java.util.Locale;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ReportLocator;

public final class MetaListBibleBooks implements MetaInfoList, LibraryInfoCache$ParentIdentHolder {
    public final BookIdentBible mKey;
    public ReportLocator localeResources;

    public MetaListBibleBooks(BookIdentBible bookIdentBible) {
        mKey = bookIdentBible;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return mKey;
    }

    @Override
    public Object keyAt(int location) {
        Pattern keyPattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
        // Throws for a null Bible ident, although the constructor accepts one.
        if (mKey == null) {
            throw new IllegalStateException("bibleIdentKey must not be null");
        }
        // The zero-based position is passed unchanged as the book index.
        return new IdentFactoryBible$BookPubIdentKeyImpl(mKey, location);
    }

    @Override
    public int size() {
        return 66;
    }

    @Override
    public MetaInfo valueAt_2(int location) {
        // Created once on the first value request and reused after that.
        if (localeResources == null) {
            localeResources = new ReportLocator(JWHelperApplication.getContext(), 2);
        }
        Locale locale = mKey.mLocale;
        String bookName = localeResources.getFullBibleBookName(location, locale);
        return new MetaInfoText(bookName);
    }
}
