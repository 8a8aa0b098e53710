/*
 * Turns a bible key path of three key segments, a book number, a chapter number and an optional
 * "#" fragment into a BlBibleCreator. decodeToBlKeySplitter checks the pattern and the full match,
 * then fills in key, locale, book and chapter and hands the fragment to decodeVerse. The result is
 * wrapped in a FullyDrawnReporter with the matcher. decodeVerse keeps one MenuHostHelper in
 * verseDecoder and caches one decoder per fragment form in the helper's fields. It tries the
 * verse-by-verse form first and the paragraph form second.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WolBibleUrlDecoder {
    public final BibleStructInfoRegistry structInfo;
    public MenuHostHelper verseDecoder;
    /**
     * For "ab/cd/1234/40/5#x", group 1 is "ab/cd/1234", group 3 is "40", group 4 is "5" and group
     * 5 is "#x".
     */
    public static final Pattern PATTERN_BIBLE_KEY = Pattern.compile("^([a-zA-Z0-9]+/[a-zA-Z]+/[0-9]{4})(/([0-9]+)/([0-9]+))([#].*)?");

    public WolBibleUrlDecoder(BibleStructInfoRegistry infoRegistry) {
        this.structInfo = infoRegistry;
    }

    /**
     * PATTERN_BIBLE_KEY and both verse patterns allow only digits, so this throws only when a
     * value overflows an int.
     */
    public static int parseIntOrException(String s) throws WolUrlNotHandleableException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new WolUrlNotHandleableException("Expected number but was "+s);
        }
    }

    public FullyDrawnReporter decodeToBlKeySplitter(Matcher matcher) throws WolUrlNotHandleableException {
        // Pattern has no equals override, so only the PATTERN_BIBLE_KEY instance itself passes.
        if (!matcher.pattern().equals(PATTERN_BIBLE_KEY)) {
            throw new IllegalArgumentException("Wrong pattern used, must be "+PATTERN_BIBLE_KEY);
        }
        // matches() runs a fresh full match, so the caller need not have matched beforehand.
        if (!matcher.matches()) {
            throw new WolUrlNotHandleableException("Key cannot be handled "+matcher);
        }
        BlBibleCreator blCreator = new BlBibleCreator(0);
        try {
            // Slashes become dashes, so "ab/cd/1234" is stored as key "ab-cd-1234".
            String keyString = matcher.group(1).replace("/", "-");
            blCreator.setBibleKey(keyString);
            blCreator.mLocale = BibleIdKey.getLocaleForBibleKey(keyString);
            // Books are zero-based, so "40" becomes 39.
            blCreator.mBibleBook = parseIntOrException(matcher.group(3)) - 1;
            blCreator.setStartChp(parseIntOrException(matcher.group(4)));
            // Group 5 is null when the path has no fragment, which selects the whole-chapter case.
            decodeVerse(matcher.group(5), blCreator);
        } catch (LibraryException e) {
            throw new WolUrlNotHandleableException(e);
        }
        return new FullyDrawnReporter(matcher, blCreator);
    }

    public void decodeVerse(String verses, BlBibleCreator output) throws WolUrlNotHandleableException {
        if (verses == null) {
            // With no fragment the range covers the whole chapter, from verse 1 to the verse count
            // BibleInfo gives for the book and chapter.
            output.setStartPar(1);
            output.setEndPar(BibleInfo.getBibleVersCount(output.mBibleBook, output.mStartChapter));
        } else {
            MenuHostHelper factory = verseDecoder;
            if (factory == null) {
                factory = new MenuHostHelper(structInfo);
                verseDecoder = factory;
            }
            VerseUrlKeyDecoder verseUrlDecoder = null;
            // verseMatcher is reassigned below when the paragraph form is tried, so decode always
            // receives the matcher of the form that matched.
            Matcher verseMatcher = BibleVerseByVerseDecoder.VERSE_PATTERN.matcher(verses);
            if (verseMatcher.matches()) {
                // The verse-by-verse decoder is created once and then reused from the helper.
                verseUrlDecoder = (BibleVerseByVerseDecoder) factory.mProviderToLifecycleContainers;
                if (verseUrlDecoder == null) {
                    verseUrlDecoder = new BibleVerseByVerseDecoder();
                    factory.mProviderToLifecycleContainers = verseUrlDecoder;
                }
            }
            if (verseUrlDecoder == null) {
                verseMatcher = BibleVerseByParagraphDecoder.VERSE_PATTERN.matcher(verses);
                if (verseMatcher.matches()) {
                    verseUrlDecoder = (BibleVerseByParagraphDecoder) factory.mMenuProviders;
                    if (verseUrlDecoder == null) {
                        // paragraph positions are resolved via the "nwtsty" bible structure
                        try {
                            String bibleKeyString = BibleIdKey.createAppBibleKey("nwtsty", output.getLocale());
                            IdentFactoryBible$BibleIdKeyImpl bibleKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKeyString, output.getLocale());
                            // The registry comes from the helper's mOnInvalidateMenuCallback
                            // field. The decoder built here is cached in mMenuProviders and reused
                            // for every later paragraph fragment.
                            BibleStructHandleImpl structHandle = ((BibleStructInfoRegistry) factory.mOnInvalidateMenuCallback)
                                    .registerBibleStructInfo(bibleKey, factory);
                            verseUrlDecoder = new BibleVerseByParagraphDecoder(structHandle);
                            factory.mMenuProviders = verseUrlDecoder;
                        } catch (LibraryException e) {
                            throw new WolUrlNotHandleableException(e);
                        }
                    }
                }
            }
            if (verseUrlDecoder != null) {
                // decode fills output in place.
                verseUrlDecoder.decode(verseMatcher, output);
            } else {
                // A fragment matching neither form cannot be handled.
                throw new WolUrlNotHandleableException("Not a valid string " + verses);
            }
        }
    }
}
