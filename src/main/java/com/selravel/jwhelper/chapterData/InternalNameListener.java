/*
 * The nested interfaces build on one another: LibraryItemMeta supplies metadata and a locale, and
 * the book, sub book and chapter listeners extend it, with sub books and chapters also exposing
 * their parent items.
 */
package com.selravel.jwhelper.ChapterData;

import android.content.Context;

import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

import java.util.Locale;

/**
 * Interfaces describing library items like books, sub books and chapters.
 */
public interface InternalNameListener {

    /**
     * Positional view of chapter identifications: getChapterIdentAt maps a position to an entry,
     * and indexOf maps an entry back to its position.
     */
    public interface ChapterIdentList {

        int getChapterCount();

        ChapterIdentHelper.ChapterIdentificationBase getChapterIdentAt(int pos);

        int indexOf(Object data);
    }

    public interface LibraryItemMeta {
        BaseDataInterface getMetaData();

        Locale getLocale();
    }
    
    public interface PrintableName {
        String getPrintableName();
    }

    public interface PrintableNameLocalized {
        /**
         * Takes its own Locale, separate from getLocale, so the description's language can differ
         * from the item's.
         */
        String getPrintableDescription(Context callingContext, Locale nameTranslationLocale);
    }

    public interface BookListener extends LibraryItemMeta {
        String getBookName();
    }

    public interface SubBookListener extends LibraryItemMeta {
        String getSubBookName();

        BookListener getBook();

        SubBookListener getSubBook();
    }

    /**
     * E is the type that getChapter returns.
     */
    public interface ChapterListener<E> extends LibraryItemMeta {
        String getChapterName();

        BookListener getBook();

        SubBookListener getSubBook();

        E getChapter();
    }
}
