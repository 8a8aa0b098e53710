/*
 * Parses text such as "2 kings 4:2-5" into bible links in three regex stages: book and rest,
 * chapter and verse part, then start and end verses. The book is matched by prefix, so one input
 * can give several results, and each stage edits all of them together. Results whose chapters or
 * verses exceed the BibleInfo counts are dropped at the end. Text that fits no stage throws
 * BibleStringParser$BibleStringParseException.
 */
package com.selravel.jwhelper.search;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for searching for bible book titles and bible texts (verses)
 */
public final class BibleStringParser {
    public final BibleIdKey defaultBible;
    public final BibleStringParser$LocaleDataCache localeResCache = new BibleStringParser$LocaleDataCache(this);
    public final SearchLocaleRes localeRes;
    /**
     * Group 1 is an optional book number 1-5 (optional dot), then letters and spaces; group 2
     * starts at the first digit. "2 kings 4:2" gives "2 kings " and "4:2". With UNICODE_CASE,
     * upper-case Ä and Ö match as well.
     */
    public static final Pattern BOOK_AND_REST_PATTERN = Pattern.compile("^((?:[1-5]\\.? *)?[a-zäö ]+)(\\d.*)?", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Runs on the part after the book, so group 1 stays empty because that part starts with a
     * digit. Group 2 is the chapter. The verse part in group 4 follows either a bare colon, which
     * leaves group 3 null, or a word in group 3. "4 v 2" puts "v" in group 3.
     */
    public static final Pattern CHP_VERSE_PATTERN = Pattern.compile("^([a-z]*) *(\\d+)(?: *(?::|([:a-z]+)) *([0-9abc:,-]+))?", Pattern.CASE_INSENSITIVE);
    /**
     * Applied after spaces are removed. Group 1 is the start verse; an a, b or c suffix is
     * dropped. After a comma or dash come an optional end chapter with colon (group 2) and the end
     * verse (group 3). "16-4:2" gives start 16, end chapter 4 and end verse 2.
     */
    public static final Pattern VERSE_PATTERN = Pattern.compile("^(\\d+)[abc]?(?:[,-](?:(\\d+):)?(\\d+))?$");


    public BibleStringParser(@NonNull BibleIdKey def, SearchLocaleRes res) {
        defaultBible = def;
        localeRes = res;
    }

    public final ArrayList search(String searchPattern, Locale locale) throws BibleStringParser$BibleStringParseException {
        ArrayList<ContentSearchResult> bookResults;

        Matcher matcher = BOOK_AND_REST_PATTERN.matcher(searchPattern.trim());
        int propertyStartGroup;
        if (matcher.matches()) {
            propertyStartGroup = 2;
            String bookName = matcher.group(1).trim().toLowerCase();
            bookResults = decodeBookName(bookName, locale);
        } else {
            throw new BibleStringParser$BibleStringParseException("Not a valid bible string " + searchPattern);
        }

        // Without a digit part, only the book matches are returned, each still set to chapter 1 by
        // decodeBookName.
        if (isGroupPresent(matcher, propertyStartGroup)) {
            // search for chapter and verse
            String chpString = matcher.group(propertyStartGroup); // group index for "book chapter"
            matcher = CHP_VERSE_PATTERN.matcher(chpString);
            if (matcher.matches()) {
                // A chapter number too long for an int surfaces as the parse exception through
                // intOrException.
                final int chapter = intOrException(matcher.group(2));
                for (ContentSearchResult res : bookResults) {
                    BlBibleCreator bibleLinkCreator = (BlBibleCreator) res.getBookLink();
                    bibleLinkCreator.setStartChp(chapter);
                    bibleLinkCreator.mEndChapter = chapter;
                }
                // The separator is checked only when a verse part exists. A bare colon leaves
                // group 3 null and passes. A word must appear, lower-cased and trimmed, in the
                // locale's vers_string_substitudes array, or the parse fails.
                if (isGroupPresent(matcher, 4)) {
                    String versSeparatorPart = matcher.group(3);
                    String versString = matcher.group(4);
                    if (versSeparatorPart!=null && !versSeparatorPart.isEmpty()
                        && !Arrays.asList(localeRes.getRes(locale).getStringArray(R.array.vers_string_substitudes)).contains(versSeparatorPart.toLowerCase().trim())) {
                        throw new BibleStringParser$BibleStringParseException("String at position for chapter invalid, '" + versSeparatorPart + "'");
                    }
                    matcher = VERSE_PATTERN.matcher(versString.replace(" ", ""));
                    if (matcher.matches()) {
                        final int verseStart = intOrException(matcher.group(1));
                        // A start verse of 0 empties the list, so the loops below do nothing and
                        // an empty result is returned instead of an exception.
                        if (verseStart < 1) {
                            bookResults.clear();
                        }
                        for (ContentSearchResult res : bookResults) {
                            BlBibleCreator bibleLinkCreator = (BlBibleCreator) res.getBookLink();
                            bibleLinkCreator.setStartPar(verseStart);
                        }
                        // Only a start verse is set so far. An end chapter widens the range across
                        // chapters, as in "3:16-4:2".
                        if (isGroupPresent(matcher, 2)) {
                            // there is end chapter
                            final int chpEnd = intOrException(matcher.group(2));
                            for (ContentSearchResult res : bookResults) {
                                BlBibleCreator bibleLinkCreator = (BlBibleCreator) res.getBookLink();
                                bibleLinkCreator.mEndChapter = chpEnd;
                            }
                        }
                        // With an end verse, the range ends there. Otherwise the start and end
                        // verse are the same, so "4:2" selects one verse.
                        if (isGroupPresent(matcher, 3)) {
                            final int vrsEnd = intOrException(matcher.group(3));
                            if (vrsEnd < 1) {
                                bookResults.clear();
                            }
                            for (ContentSearchResult res : bookResults) {
                                BlBibleCreator bibleLinkCreator = (BlBibleCreator) res.getBookLink();
                                bibleLinkCreator.setEndPar(vrsEnd);
                            }
                        } else {
                            // no special end, then set only one vers
                            for (ContentSearchResult res : bookResults) {
                                BlBibleCreator bibleLinkCreator = (BlBibleCreator) res.getBookLink();
                                bibleLinkCreator.setEndPar(verseStart);
                            }
                        }
                    } else {
                        throw new BibleStringParser$BibleStringParseException("Not a valid verse string, '" + versString + "'");
                    }
                }
            } else {
                throw new BibleStringParser$BibleStringParseException("Not a valid chapter string, '" + chpString + "'");
            }
        }

        // Both chapters must lie between 1 and the book's chapter count, which is the length of
        // its CHAPTER_VERSES row. Both verses must fit their chapter's verse count. For a
        // one-chapter book, a request for chapter 2 is silently removed.
        if (bookResults!=null) {
            for (Iterator<ContentSearchResult> iterator = bookResults.iterator(); iterator.hasNext();) {
                ContentSearchResult result = iterator.next();
                BlBibleCreator bibleLinkCreator = (BlBibleCreator) result.getBookLink();
                int chapterCnt = BibleInfo.CHAPTER_VERSES[bibleLinkCreator.mBibleBook].length;
                if (bibleLinkCreator.mStartChapter < 1 || bibleLinkCreator.mEndChapter < 1
                        || bibleLinkCreator.mStartChapter > chapterCnt || bibleLinkCreator.mEndChapter > chapterCnt) {
                    // chapter count does not match book
                    iterator.remove();
                    continue;
                }
                int parCntStart = BibleInfo.getBibleVersCount(bibleLinkCreator.mBibleBook, bibleLinkCreator.mStartChapter);
                int parCntEnd = BibleInfo.getBibleVersCount(bibleLinkCreator.mBibleBook, bibleLinkCreator.mEndChapter);
                if (bibleLinkCreator.mStartParagraph > parCntStart || bibleLinkCreator.mEndParagraph > parCntEnd) {
                    // vers count does not match chapter
                    iterator.remove();
                    continue;
                }
            }
        }

        return bookResults;
    }

    /**
     * Treats a group as missing when it did not take part in the match (null) or matched nothing.
     */
    public static boolean isGroupPresent(Matcher matcher, int groupNr) {
        String group = matcher.group(groupNr);
        return (group!=null && !group.isEmpty());
    }

    public static int intOrException(String intString) throws BibleStringParser$BibleStringParseException {
        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            throw new BibleStringParser$BibleStringParseException("Not a number '" + intString + "'");
        }
    }

    /**
     * Lower-cases the name, removes dots and spaces, and folds ö and ä to o and a. It then applies
     * each locale replacement entry in order. An entry "a,b,c" turns every b and c into a, and
     * later entries see the output of earlier ones.
     */
    public final String unifyBookName(String bookName, Locale locale) {
        bookName = bookName.toLowerCase().replaceAll("[. ]", "");
        bookName = bookName.replace('ö', 'o').replace('ä', 'a');
        String[] filterPairsStrings = localeRes.getRes(locale).getStringArray(R.array.bible_book_replacements);
        for (String pairString : filterPairsStrings) {
            String[] pairs = pairString.split(",");
            for (int i=1; i<pairs.length; i++) {
                bookName = bookName.replace(pairs[i], pairs[0]);
            }
        }
        return bookName;
    }

    /**
     * The index of each full name that starts with the unified input becomes the book index. Each
     * match gets a link with the default bible's key, the given locale and chapter 1. A short
     * prefix can therefore yield several books.
     */
    public final ArrayList decodeBookName(String userBookName, Locale locale) throws BibleStringParser$BibleStringParseException {
        ArrayList<ContentSearchResult> results = new ArrayList<>();
        String bookName = unifyBookName(userBookName, locale);
        String[] fullBookNames = localeResCache.getFullBookNames(locale);

        for (int i=0; i<fullBookNames.length; i++) {
            if (fullBookNames[i].startsWith(bookName)) {
                BlBibleCreator bibleLinkCreator = new BlBibleCreator(0);
                bibleLinkCreator.mBibleBook = i;
                bibleLinkCreator.mLocale = locale;
                bibleLinkCreator.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl) defaultBible).mBibleKey);
                bibleLinkCreator.setStartChp(1); // default to first chapter
                ContentSearchResult result = new ContentSearchResult(bibleLinkCreator);
                results.add(result);
            }
        }
        // The locale's chapter words are stripped from the raw input and the search recurses. The
        // check below throws if nothing was removed or nothing remains, so each retry works on
        // shorter text and the recursion ends.
        if (results.isEmpty()) {
            // maybe contains chapter (localized) string... remove it and search again
            String[] filterStrings = localeRes.getRes(locale).getStringArray(R.array.chapter_string_substitudes);
            String withoutChapterString = userBookName;
            for (String chapterStr : filterStrings) {
                withoutChapterString = withoutChapterString.replace(chapterStr, "");
            }
            if (withoutChapterString.equals(userBookName) || withoutChapterString.trim().isEmpty()) {
                throw new BibleStringParser$BibleStringParseException("Not a bible string " + userBookName);
            }
            results = decodeBookName(withoutChapterString.trim(), locale);
        }
        return results;
    }
}
