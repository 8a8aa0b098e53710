package com.selravel.jwhelper.library.ident;

import java.util.Locale;

/**
 * Used when loading related chapter (for two language mode). When trying to load the same bible chapter in other language
 * then the id has to be converted (other bible key, same book/chapter)
 *
 * On all others just replace the locale
 */
public final class SecondLocaleChpIdentConverter implements AlternativeChpIdent {
    public final Locale mPrimeLocale;
    public final Locale mSecLocale;
    public SimplifiedChpIdentConverter preferSimplified = null;
    public final DefBibleLookup defBibleLookup;

    public SecondLocaleChpIdentConverter(Locale curDefaultLocale, Locale secLocale, DefBibleLookup defBibleLookup) {
        mPrimeLocale = curDefaultLocale;
        mSecLocale = secLocale;
        this.defBibleLookup = defBibleLookup;
    }

    @Override
    public ChpIdentByKeyWithParent convertChpIdent(ChpKeyIdent sourceChpIdent) {
        Locale newLocale = sourceChpIdent.getLocale();
        // The source locale must be non-null. Secondary switches to primary; any other locale,
        // including primary, switches to secondary.
        if (newLocale.equals(mSecLocale)) {
            // we are already in sec pub, so just switch back to main pub
            newLocale = mPrimeLocale;
        } else { // change to sec pub
            newLocale = mSecLocale;
        }
        if (sourceChpIdent instanceof BibleChapterIdent) {
            BibleChapterIdent bibleChpIdent = (BibleChapterIdent) sourceChpIdent;
            // The lookup must return a IdentFactoryBible$BibleIdKeyImpl. The key comes from the new locale's default
            // bible, so it differs from the source's.
            String bibleKey = ((IdentFactoryBible$BibleIdKeyImpl) defBibleLookup.getDefBible(newLocale)).mBibleKey;
            // same book and chapter in the default bible of the new locale
            BibleChapterIdent chpIdent = IdentFactoryBible.createChapterIdent(bibleChpIdent.bookIdx, bibleChpIdent.chapter, bibleKey);
            // The verse range is carried over so the same passage is addressed.
            chpIdent.startVerse = bibleChpIdent.startVerse;
            chpIdent.endVerse = bibleChpIdent.endVerse;
            return chpIdent;

        } else { // keep chapter key, only switch locale
            String pubIdentKey = sourceChpIdent.getChapterKey();
            // The parent is not set, so getParentIdent on the result is null.
            IdentFactory$ChpIdentImpl converted = new IdentFactory$ChpIdentImpl(pubIdentKey, newLocale);
            if (preferSimplified != null) {
                // When set and it has an alternative, the simplified converter's result replaces the locale-switched ident.
                ChpIdentByKeyWithParent simplified = preferSimplified.convertChpIdent(converted);
                if (simplified != null) {
                    return simplified;
                }
            }
            return converted;
        }
    }
}
