/*
 * Maps a chapter ident to the matching ident in the other of two configured locales. Bible idents
 * keep their book, chapter and verse range, but switch to the default bible key that bibleStorage
 * reports for the target locale. Other idents keep their chapter key and only change locale. They
 * may then be replaced by the result of preferSimplified, when that field is set and returns
 * non-null.
 */
package com.selravel.jwhelper.content;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;

import java.util.Locale;

public final class SecondLocaleChpIdentConverter implements AlternativeChpIdent {
    public final Locale mPrimeLocale;
    public final Locale mSecLocale;
    public final MenuHostHelper bibleStorage;
    public SimplifiedChpIdentConverter preferSimplified = null;

    public SecondLocaleChpIdentConverter(Locale primeLocale, Locale secLocale, MenuHostHelper bibleStorage) {
        mPrimeLocale = primeLocale;
        mSecLocale = secLocale;
        this.bibleStorage = bibleStorage;
    }

    @Override
    public ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent chpIdent) {
        // Any locale other than mSecLocale targets mSecLocale, including a locale matching neither
        // field; only idents already in mSecLocale go to mPrimeLocale.
        final Locale targetLocale = chpIdent.getLocale().equals(mSecLocale) ? mPrimeLocale : mSecLocale;

        if(chpIdent instanceof BibleChapterIdent) { // bible
            BibleChapterIdent bcIdent = (BibleChapterIdent) chpIdent;
            // A null bible key aborts with IllegalStateException rather than returning an ident
            // without a bible.
            String bibleKey = bibleStorage.getDefaultBibleKey("local_default", targetLocale).mBibleKey;
            BibleChapterIdent ident = new BibleChapterIdent();
            if(bibleKey == null) {
                throw new IllegalStateException("BibleKey must not be null");
            }
            ident.mBibleIdentKey = bibleKey;
            ident.mBookIndex = bcIdent.mBookIndex;
            ident.chapter = bcIdent.chapter;
            ident.startVerse = bcIdent.startVerse;
            ident.endVerse = bcIdent.endVerse;
            return ident;
        }

        // normal (non bible) chp ident

        String key = chpIdent.getChapterKey(); // same key in the other locale, optionally converted to simplified ident

        IdentFactory$ChpIdentImpl retIdent = new IdentFactory$ChpIdentImpl(key, targetLocale);

        // preferSimplified is an optional public field set after construction. Its result carries
        // that converter's own locale field, and a null result keeps the plain locale switch.
        if(preferSimplified != null) {
            ChpIdentByKeyWithParent simplified = preferSimplified.convertChpIdent(retIdent);
            if(simplified != null) {
                return simplified;
            }
        }
        return retIdent;
    }
}
