/*
 * Supplies the chapter identification for one book-link key by returning a key-based
 * identification. The chapter key is the link's ident key cut down to its chapter part. The locale
 * comes from the owning list's parent, which must be a ChapterBlNotes.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyFactory;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

/**
 * Provides ChapterIdentification
 */
public class BlKeyIdentGetter implements ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> {
    final BlKey mBlKey;
    final ParagraphBlNotesList mList;

    public BlKeyIdentGetter(ParagraphBlNotesList parent, BlKey blIdent) {
        mList = parent;
        mBlKey = blIdent;
    }

    @Override
    public ChapterIdentHelper.ChapterIdentificationBase getIdentification() {
        // A new object is built on each call, and both methods read the fields when called rather
        // than caching values, so the locale follows the parent's current identification.
        return new ChapterIdentificationByKey() {
            @Override
            public String getChapterKey() {
                // bookLink identification key, but striped from paragraph key
                return BlKeyFactory.stripChapterKeyOnly(mBlKey.getBookLinkIdentKey());
            }

            @Override
            public Locale getLocale() {
                return ((ChapterBlNotes) mList.mIdentParent).getIdentification().getLocale();
            }
        };
    }
}
