/*
 * Parses a typed Bible reference (book name or prefix, optional chapter and verse, optional range)
 * into one result per matching book. A section reader reports each piece as numeric, word or
 * other. search walks those pieces in order, handing book names to parseBookNameString and numbers
 * to findChp and findVers, which rewind the reader when they do not match. Parsed values are
 * gathered in the fields of a MaterialDatePicker$1 holder and then turned into BlBibleCreator
 * results. Book names are loaded per locale into an LRU cache owned by the instance.
 */
package com.selravel.jwhelper.search;

import android.content.Context;
import android.content.res.Configuration;

import androidx.emoji2.text.EmojiProcessor$ProcessorSm;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.wol.BlBibleCreator;
import com.google.android.material.datepicker.MaterialDatePicker$1;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A class to parse the standard bible string address
 */
public final class BibleStringSearch extends Trace {

    /**
     * Null until parseBookNameString first creates it, then kept for the life of this instance.
     */
    public BibleStringSearch$LocaleDataCache mLocaleDataCache = null;
    /**
     * Its mBibleKey is copied into every result that search creates.
     */
    public final IdentFactoryBible$BibleIdKeyImpl defaultBible;

    public BibleStringSearch(IdentFactoryBible$BibleIdKeyImpl def) {
        defaultBible = def;
    }

    /**
     * Returns the positions of every name that begins with searchStr, in list order. Before
     * comparing, spaces and dots are dropped from each name and ä and ö are folded to a and o. The
     * comparison is case-sensitive, so callers pass lowercase text, and an empty searchStr matches
     * every name. Example: names [genesis, exodus] and search ex give [1].
     */
    public static ArrayList findBookIndex(String searchStr, ArrayList bookNames) {
        ArrayList foundBooks = new ArrayList();
        for(int i=0; i< bookNames.size(); i++) {
            final String bookName = ((String) bookNames.get(i)).replaceAll("[ .]", "").replace("ä", "a").replace("ö", "o");
            if (bookName.startsWith(searchStr)) {
                foundBooks.add(i);
            }
        }
        return foundBooks;
    }

    /**
     * Reads sections until it meets a chapter number, skipping blank sections and any word listed
     * in the locale's chapter_string_substitudes array. A number from 1 to 150 is stored as the
     * start chapter when isStart is true, otherwise as the end chapter, and the method returns
     * true with the position just past it. Any other section, or running out of text, rewinds to
     * the entry position and returns false. Example: a blank section then 12 stores chapter 12,
     * while 151 throws the parse exception.
     */
    public static boolean findChp(EmojiProcessor$ProcessorSm sm, Locale locale, MaterialDatePicker$1 addHelper, boolean isStart) throws BibleStringSearch$BibleStringParseException {
        // Saved position that undoes everything this call read when no chapter is found.
        final int deep = sm.mCurrentDepth;
        sections:
        while (true) {
            String section = sm.getNextSection();
            if (section == null) {
                break;
            }
            // codepoint types: 1 = numeric, 2 = word, -2 = other
            final int lastCodepoint = sm.mLastCodepoint;
            if (lastCodepoint == 1) {
                // A digit run too long for int makes parseInt throw NumberFormatException, which
                // is not turned into the parse exception.
                final int chp = Integer.parseInt(section);
                if (chp< 1
                        || chp>150) {
                    throw new BibleStringSearch$BibleStringParseException("Invalid chapter number "+chp);
                }
                if (isStart) {
                    addHelper.val$originalHeaderHeight = chp;
                } else {
                    addHelper.val$originalPaddingTop = chp;
                }
                return true;
            } else if (lastCodepoint == 2) {
                String chapterLetter = section.toLowerCase().trim();
                String[] substitudes = getRessources(locale).getStringArray(R.array.chapter_string_substitudes);
                for (String substitute : substitudes) {
                    // The match must be exact, so each substitute entry must already be lowercase
                    // and trimmed.
                    if (substitute.equals(chapterLetter)) {
                        continue sections;
                    }
                }
            } else if (lastCodepoint == -2) {
                // Only spaces count as a blank separator, and any other character here ends the
                // search.
                if (section.matches(" *")) {
                    continue;
                }
            }
            break;
        }
        sm.resetSecIndex(deep);
        return false;
    }

    /**
     * Works like findChp but for verses. It skips blank sections, a colon with optional spaces and
     * any word in vers_string_substitudes, and it accepts a number from 1 to 176 as the start or
     * end verse depending on isStart. After the number, one lone a, b or c section is consumed as
     * a verse part, and any other following section is stepped back over so the caller reads it
     * next. Example: 16b stores 16 and consumes b, while 16-18 stores 16 and leaves the hyphen
     * unread.
     */
    public static boolean findVers(EmojiProcessor$ProcessorSm sm, Locale locale, MaterialDatePicker$1 addHelper, boolean isStart) throws BibleStringSearch$BibleStringParseException {
        final int deep = sm.mCurrentDepth;
        sections:
        while (true) {
            String section = sm.getNextSection();
            if (section == null) {
                break;
            }
            final int lastCodepoint = sm.mLastCodepoint;
            if (lastCodepoint == 1) {
                final int chp = Integer.parseInt(section);
                if (chp< 1
                        || chp>176) {
                    throw new BibleStringSearch$BibleStringParseException("Invalid vers number "+chp);
                }
                if (isStart) {
                    addHelper.val$originalPaddingLeft = chp;
                } else {
                    addHelper.val$originalPaddingRight = chp;
                }
                // isEnd is checked first so the look-ahead only runs while text remains, and the
                // comparison uses trimmed lowercase text.
                if (!sm.isEnd() && !sm.getNextSection().trim().toLowerCase().matches("^[abc]$")) {
                    // Steps back one section to undo the look-ahead read just above.
                    sm.resetSecIndex(sm.mCurrentDepth-1);
                }
                return true;
            } else if (lastCodepoint == 2) {
                String chapterLetter = section.toLowerCase().trim();

                String[] substitudes = getRessources(locale).getStringArray(R.array.vers_string_substitudes);
                for (String substitute : substitudes) {
                    if (substitute.equals(chapterLetter)) {
                        continue sections;
                    }
                }
            } else if(lastCodepoint == -2) {
                // Accepts the colon between chapter and verse, so in 3:16 the reader moves from
                // chapter to verse here.
                if (section.matches("^ *:? *$")) {
                    continue;
                }
            }
            break;
        }
        sm.resetSecIndex(deep);
        return false;
    }

    /**
     * Returns indexes into the locale's bible_book_full_names array whose normalized names start
     * with the normalized bookString. When the first pass finds nothing, it applies the locale's
     * replacement rules and tries once more. Both passes use the name list cached for the locale,
     * which is built on first use and reused until the LRU cache evicts it.
     */
    public final ArrayList parseBookNameString(String bookString, Locale locale) {
        ArrayList foundBooksIndex;
        {
            if (mLocaleDataCache == null) {
                // Heap limit in KiB. Example: a 256 MiB limit gives 262144, so 26 cache entries,
                // while a 32 MiB limit gives 3, which is raised to the minimum of 5.
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                // Cache size scales with the available heap, at least 5 entries
                final int cacheSize = maxMemory / 10000;
                mLocaleDataCache = new BibleStringSearch$LocaleDataCache(cacheSize < 5 ? 5 : cacheSize);
            }
            // Never null, because on a miss the create hook adds an empty entry whose name list is
            // still null.
            final BibleStringSearch$LocaleDataCache$LocaleData data = mLocaleDataCache.get(locale);

            if (data.mBookNamesLowerCase == null) {
                Locale loc = null;
                // Looks for the key mapped to this exact entry object, by reference, in a snapshot
                // of the cache, and the names are loaded for that key.
                Set<Map.Entry<Locale, BibleStringSearch$LocaleDataCache$LocaleData>> entries = mLocaleDataCache.snapshot().entrySet();
                for (Map.Entry<Locale, BibleStringSearch$LocaleDataCache$LocaleData> entry : entries) {
                    if (data == entry.getValue()) {
                        loc = entry.getKey();
                        break;
                    }
                }
                final String[] bookNames = getRessources(loc).getStringArray(R.array.bible_book_full_names);
                ArrayList bookNamesLowerCase = new ArrayList();
                for (int i = 0; i< bookNames.length; i++) {
                    // Names are lowercased and stripped of spaces and dots once here, and
                    // findBookIndex still applies its own normalization on each call.
                    bookNamesLowerCase.add(bookNames[i].toLowerCase().replaceAll("[ .]", ""));
                }
                data.mBookNamesLowerCase = bookNamesLowerCase;
            }
            final ArrayList books = data.mBookNamesLowerCase;

            // The query gets the same space, dot and umlaut normalization as the names, but its
            // case is left as given, so search passes it already lowercased.
            String searchBook = bookString.replaceAll("[ .]", "").replace("ä", "a").replace("ö", "o");
            foundBooksIndex = findBookIndex(searchBook, books);

            if (foundBooksIndex.size()<=0) {
                Context ctx = JWHelperApplication.getContext();
                if(ctx == null) {
                    ctx = JWHelperApplication.getContext();
                }
                final Configuration conf = new Configuration(ctx.getResources().getConfiguration());
                conf.setLocale(locale);
                ctx = ctx.createConfigurationContext(conf);

                // Each entry is a comma-separated list whose first item replaces every later item
                // in the query, so an entry x,y,z turns each y and z into x. Entries apply in
                // array order, each working on the result of the previous one.
                final String[] replaces = ctx.getResources().getStringArray(R.array.bible_book_replacements);
                for (String replacement : replaces) {
                    String[] repls = replacement.split("[,]");
                    String replce = repls[0];
                    for (int y=1; y<repls.length; y++) {
                        searchBook = searchBook.replace(repls[y], replce);
                    }
                }

                // This is the last attempt, and an empty list here means no book matched.
                foundBooksIndex = findBookIndex(searchBook, books);
            }
        }
        return foundBooksIndex;
    }

    /**
     * Parses searchString in stages: a book name with an optional leading number from 1 to 5, then
     * the start chapter and verse, then an optional range after a hyphen or comma, and finally a
     * check that nothing is left over. It returns an empty list when no section follows an
     * optional leading blank one. Otherwise it gives one result per matching book that has at
     * least the start chapter, or throws the parse exception for text it cannot place. Example: if
     * john matches one book, john 3:16 gives chapter 3, verses 16 to 16.
     */
    public final ArrayList search(String searchString, Locale searchLocale) throws BibleStringSearch$BibleStringParseException {
        final ArrayList<ContentSearchResult> results = new ArrayList<>();

        MaterialDatePicker$1 addHelper;

        String foundStr;
        String searchText = searchString;
        EmojiProcessor$ProcessorSm sm = new EmojiProcessor$ProcessorSm(searchText);
        int deep;

        // Error messages and the substring offsets taken from mState refer to this text.
        searchText = (String) sm.mRootNode;
        addHelper = new MaterialDatePicker$1();
        addHelper.val$headerLayout = null; // found book indexes
        addHelper.val$originalHeaderHeight = -1; // start chapter
        addHelper.val$originalPaddingLeft = -1; // start verse
        addHelper.val$originalPaddingTop = -1; // end chapter
        addHelper.val$originalPaddingRight = -1; // end verse

        {
            deep = sm.mCurrentDepth;
            foundStr = sm.getNextSection();
            // One leading blank section is skipped so that input starting with spaces still
            // reaches the book name.
            if (foundStr != null && foundStr.trim().equals("")) {
                foundStr = sm.getNextSection();
            }
            if (foundStr == null) {
                return results;
            }
            foundStr = foundStr.trim().toLowerCase();
            ArrayList foundBooksIndex = null;
            if (sm.mLastCodepoint == 2) {
                if (foundStr.length()>=2) { // start to recognize book names with at least 2 codepoint

                    foundBooksIndex = parseBookNameString(foundStr, searchLocale);
                }
            } else if (sm.mLastCodepoint == 1) {
                String leadingNr = foundStr;
                {
                    // Only 1 to 5 is treated as a book-number prefix, and other numbers leave
                    // foundBooksIndex null so the input is rewound below.
                    final int nr = Integer.parseInt(leadingNr);
                    if (nr>0 && nr<6) {
                        foundStr = sm.getNextSection().toLowerCase();
                        // allow space between leading nr and word (but nee word then)
                        if (sm.mLastCodepoint == -2 && foundStr.matches("^. *$")) {
                            // For the Locale.ENGLISH instance the separator is dropped, giving for
                            // example 1john. For other locales the trimmed separator is kept,
                            // although parseBookNameString later strips dots and spaces from it.
                            if (searchLocale == Locale.ENGLISH) {
                                foundStr = foundStr.replaceAll("^. *$", " ");
                            }
                            leadingNr += foundStr.trim();
                            foundStr = sm.getNextSection().toLowerCase();
                        }
                        if (sm.mLastCodepoint == 2) {
                            // The number and the word are joined without a space before lookup, so
                            // 1 and john become 1john.
                            foundBooksIndex = parseBookNameString(leadingNr+foundStr, searchLocale);
                        }
                    }
                }
            }
            if (foundBooksIndex != null
                    && foundBooksIndex.size() > 0) {
                addHelper.val$headerLayout = foundBooksIndex;

                // A missing chapter is allowed only when nothing follows the book, and a verse is
                // looked for only after a chapter.
                if (findChp(sm, searchLocale, addHelper, true)) {
                    findVers(sm, searchLocale, addHelper, true);
                } else if (!sm.isEnd()) {
                    throw new BibleStringSearch$BibleStringParseException("Text present but no chapter found "+ searchText);
                }
            } else { // bible book recognition failed
                // Rewinds to the start so no section counts as consumed, and with no books the
                // range block is skipped and the leftover text meets the end check below.
                sm.resetSecIndex(deep);
            }
        }
        if (addHelper.val$headerLayout != null
                && !sm.isEnd()) {
            foundStr = sm.getNextSection();
            // Only a hyphen or comma, with optional spaces, may follow the start reference, and
            // anything else throws.
            if (sm.mLastCodepoint == -2
                    && foundStr.matches("^ *[-,] *$")) {
                // A range is parsed only after a start verse, so for input like john 3-5 nothing
                // here reads the 5 and the end check rejects it.
                if (addHelper.val$originalPaddingLeft>0) {
                    // - , : allowed
                    if (searchText.substring(sm.mState).contains(":")) {
                        if (findChp(sm, searchLocale, addHelper, false)) {
                            findVers(sm, searchLocale, addHelper, false);
                        } else if (!sm.isEnd()) {
                            throw new BibleStringSearch$BibleStringParseException("Text present but no chapter found "+ searchText);
                        }
                    } else if (findVers(sm, searchLocale, addHelper, false)){ // vers only
                        addHelper.val$originalPaddingTop = addHelper.val$originalHeaderHeight;
                    } else {
                        throw new BibleStringSearch$BibleStringParseException("Expected verse number but text was something else "+ searchText.substring(sm.mState));
                    }
                }
            } else {
                throw new BibleStringSearch$BibleStringParseException("Unhandleable content found: "+ searchText.substring(sm.mState));
            }
        }
        // Every path that leaves text unparsed ends here with an exception.
        if (!sm.isEnd()) {
            throw new BibleStringSearch$BibleStringParseException("Unhandleable text found at end "+ searchText);
        }

        if (addHelper.val$headerLayout != null) {
            final ArrayList books = (ArrayList) addHelper.val$headerLayout;
            for (ListIterator iter = books.listIterator();  iter.hasNext();) {
                int bookNr = (int)iter.next();
                // Drops candidates whose CHAPTER_VERSES row has fewer entries than the start
                // chapter, such as a one-chapter book when chapter 3 was asked for. With no
                // chapter given (-1), nothing is removed.
                if (BookLinkBible.CHAPTER_VERSES[bookNr].length < addHelper.val$originalHeaderHeight) {
                    iter.remove();
                }
            }
        }

        if (addHelper.val$headerLayout != null) {
            for (int i = 0; i<((ArrayList) addHelper.val$headerLayout).size(); i++) {
                // A missing start chapter or start verse defaults to 1.
                final int startChapter = addHelper.val$originalHeaderHeight == -1 ? 1 : addHelper.val$originalHeaderHeight;
                final int startVers = addHelper.val$originalPaddingLeft == -1 ? 1 : addHelper.val$originalPaddingLeft;

                final BlBibleCreator bibleCreator = new BlBibleCreator();
                {
                    bibleCreator.setBibleKey$1(defaultBible.mBibleKey);
                    bibleCreator.mBibleBook = (Integer) ((ArrayList) addHelper.val$headerLayout).get(i);
                    bibleCreator.mStartChapter = startChapter;
                    // mEndChapter gets a value before setStartPar runs and is then replaced below
                    // by the parsed end chapter or the start chapter.
                    if (bibleCreator.mEndChapter<=0) { // if there was on chapter set, start and end shuld be the same
                        bibleCreator.mEndChapter = startChapter;
                    }
                    bibleCreator.setStartPar(startVers);
                    final int endChapter = addHelper.val$originalPaddingTop == -1 ? startChapter : addHelper.val$originalPaddingTop;
                    bibleCreator.mEndChapter = endChapter;
                    // The end verse is the parsed one if there is one, -1 when no verse was given,
                    // and otherwise the start verse, so john 3:16 covers a single verse.
                    if (addHelper.val$originalPaddingRight != -1) {
                        bibleCreator.setEndPar(addHelper.val$originalPaddingRight);
                    } else if (addHelper.val$originalPaddingLeft == -1) {
                        bibleCreator.setEndPar(-1); // startVers set this to 1, we want the full chapter
                    } else {
                        bibleCreator.setEndPar(addHelper.val$originalPaddingLeft);
                    }
                    bibleCreator.mLocale = searchLocale;
                }
                results.add(new ContentSearchResult(bibleCreator));
            }
        }
        return results;
    }

}
