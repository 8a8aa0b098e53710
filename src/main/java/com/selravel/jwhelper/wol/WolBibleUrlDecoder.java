/*
 * Decodes a WOL bible URL into a start and end position of book index, chapter and verse. The
 * constructor keeps only the "book/chapter[#fragment]" tail. getStartBookIdx consumes the book
 * number, and getStartChapter parses the chapter or a "#v=" or "#h=" fragment. Results are cached
 * in mStart and mEnd. Because mStrippedUrl shrinks as it is read, the book must be read before the
 * chapter; getStartChapter and the end getters enforce this by calling the earlier step when
 * mStart is null.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.wolBibleData.BibleData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WolBibleUrlDecoder {
    /**
     * For example "…/lp-e/nwtsty/43/3#v=43:3:16" matches, and group 1 is "43/3#v=43:3:16". An
     * optional "/UPPER/four-digit" segment may follow the publication symbol.
     */
    public static final Pattern PATTERN_KEY_URL = Pattern.compile("^(?:.*lp-[a-z]{1,3}/?|/?)[a-zA-Z0-9]+(?:/[A-Z]+/[0-9]{4})?/([0-9]+/[0-9]+(?:#.*)?)$");
    public String mBibleKey;
    public String mStrippedUrl;
    public BibleData.BiblePositionData mStart;
    public BibleData.BiblePositionData mEnd;

    public WolBibleUrlDecoder(String fullUrl) throws WolException {
        Matcher matcher = PATTERN_KEY_URL.matcher(fullUrl);
        if (matcher.matches()) {
            mStrippedUrl = matcher.group(1);
            // The bible key comes from the full URL, not the stripped part.
            mBibleKey = WolParserBible.getBibleKeyFromKeyString(fullUrl, false);
        } else {
            throw new WolException(3, "Unknown bible url '" + fullUrl);
        }
    }

    public int getStartBookIdx() throws WolException {
        if (this.mStart != null && this.mStart.mBook != -1) {
            return this.mStart.mBook;
        }

        String data = mStrippedUrl;
        int pos = data.indexOf('/');
        this.mStart = new BibleData.BiblePositionData();
        // URL book numbers are 1-based, so "43/3" gives index 42 and leaves "3" in mStrippedUrl;
        // only indexes 0 to 65 are accepted.
        this.mStart.mBook = Integer.parseInt(data.substring(0, pos));
        this.mStart.mBook--;
        if (this.mStart.mBook < 0 || this.mStart.mBook > 65) {
            throw new WolException(3, "Book index impossible! " + data);
        }
        this.mStrippedUrl = data.substring(pos + 1);
        return this.mStart.mBook;
    }

    public int getEndBookIdx() throws WolException {
        // With no range decoded, the end book defaults to the start book.
        if (this.mEnd == null) {
            this.mEnd = new BibleData.BiblePositionData();
            this.mEnd.mBook = getStartBookIdx();
        }
        return mEnd.mBook;
    }

    public int getStartChapter() throws WolException {
        if (this.mStart == null) {
            getStartBookIdx();
        }
        if (this.mStart.mChapter != -1) {
            return this.mStart.mChapter;
        }

        String data = mStrippedUrl;

        // With no fragment, the whole chapter is meant. For example "3" in book 42 gives 3:1 up to
        // that chapter's verse count from BookLinkBible.
        if (data.length() < 4) { // just chapter nr available, no hash, assume full chapter
            this.mStart.mChapter = Integer.parseInt(data);
            this.mStart.mVers = 1;
            this.mEnd = new BibleData.BiblePositionData();
            this.mEnd.mBook = this.mStart.mBook;
            this.mEnd.mChapter = this.mStart.mChapter;
            this.mEnd.mVers = BookLinkBible.getBibleVersCount(this.mStart.mBook, this.mStart.mChapter);
        } else {
            int pos = -1;
            // The '#' is looked for only in the first four characters, which fits chapters of up
            // to three digits, as in "150#v=…"; the fragment must have the form "#x=".
            for (int i = 0; i < 4; i++) {
                if (data.charAt(i) == '#') {
                    if (data.charAt(i + 2) != '=') {
                        throw new WolException(3, "Dont know how to handle url (299, " + data + ")");
                    }
                    char identChar = data.charAt(i + 1);
                    // The verse form is "book:chapter:verse", optionally followed by
                    // "-book:chapter:verse", with 1-based books. For example "43:3:16-43:3:18"
                    // gives start 42/3/16 and end 42/3/18. A new mStart replaces the book read
                    // from the path.
                    if (identChar == 'v') {
                        data = data.substring(i + 3);
                        this.mStart = new BibleData.BiblePositionData();
                        pos = data.indexOf(':');
                        this.mStart.mBook = Integer.parseInt(data.substring(0, pos)) - 1; // stored book index is starting at 0
                        int startPos = pos + 1;
                        pos = data.indexOf(':', startPos);
                        this.mStart.mChapter = Integer.parseInt(data.substring(startPos, pos));
                        startPos = pos + 1;
                        pos = data.indexOf('-', startPos);
                        this.mEnd = new BibleData.BiblePositionData();
                        if (pos != -1) { //this is range
                            this.mStart.mVers = Integer.parseInt(data.substring(startPos, pos));
                            startPos = pos + 1;
                            pos = data.indexOf(':', startPos);
                            this.mEnd.mBook = Integer.parseInt(data.substring(startPos, pos)) - 1; // stored book index is starting at 0
                            startPos = pos + 1;
                            pos = data.indexOf(':', startPos);
                            this.mEnd.mChapter = Integer.parseInt(data.substring(startPos, pos));
                            this.mEnd.mVers = Integer.parseInt(data.substring(pos + 1));
                        } else {
                            this.mStart.mVers = Integer.parseInt(data.substring(startPos));
                            this.mEnd.mBook = this.mStart.mBook;
                            this.mEnd.mChapter = this.mStart.mChapter;
                            this.mEnd.mVers = this.mStart.mVers;
                        }
                    } else if (identChar == 'h') {
                        // decode paragraph position info
                        if (mEnd == null) {
                            // mEnd must exist, with its book set, before getBiblePositionData
                            // fills it.
                            getEndBookIdx();
                        }
                        data = data.substring(i + 3);

                        pos = data.indexOf(':', 0);
                        int pStartChapter = Integer.parseInt(data.substring(0, pos));
                        int startPos = pos + 1;
                        pos = data.indexOf('-', startPos);
                        int pStartPara = Integer.parseInt(data.substring(startPos, pos));
                        startPos = pos + 1;
                        pos = data.indexOf(':', startPos);
                        int pEndChapter = Integer.parseInt(data.substring(startPos, pos));
                        int pEndPara = Integer.parseInt(data.substring(pos + 1));

                        String bibleKey = mBibleKey;
                        BibleData bibleData;
                        // Creates the shared parser and its cache on first use.
                        if (WolBibleLinkUrlParser.instance == null) {
                            WolBibleLinkUrlParser.instance = new WolBibleLinkUrlParser();
                        }
                        WolBibleLinkUrlParser instance = WolBibleLinkUrlParser.instance;
                        if (instance.mBibleDataCache == null) {
                            instance.mBibleDataCache = new WolBibleLinkUrlParser.BibleDataCache();
                        }
                        bibleData = instance.mBibleDataCache.get(bibleKey);
                        if (bibleData == null) {
                            throw new WolException(3, "No bibleData found for bible key '" + bibleKey + "'");
                        }

                        try {
                            bibleData.getBiblePositionData(this.mStart, pStartChapter, pStartPara);
                            // An end paragraph of 0 is passed as -1. If the resulting end falls at
                            // verse position 0, the end verse is moved back by one.
                            bibleData.getBiblePositionData(this.mEnd, pEndChapter, (pEndPara == 0 ? -1 : pEndPara));
                            if (mEnd.mVersPosition == 0) {
                                mEnd.mVers--;
                            }
                        } catch (Exception e) {
                            Debug.printException(e);
                            throw new WolException(3, "Problem on paragraph position decode, " + e + ", " + e.getMessage());
                        }
                    } else {
                        throw new WolException(3, "Unknown position info type! (" + data + ")");
                    }
                }
            }
        }
        // A chapter still unset after decoding is reported as a decode error.
        if (this.mStart.mChapter == -1) {
            throw new WolException(3, "Error on decoding");
        }
        return this.mStart.mChapter;
    }

    public int getEndChapter() throws WolException {
        // getStartChapter runs only when mStart is null. After a call to getStartBookIdx alone,
        // mEnd has no chapter yet, so this throws unless getStartChapter was called first.
        if (this.mStart == null) {
            getStartChapter();
        }
        if (this.mEnd != null && this.mEnd.mChapter != -1) {
            return this.mEnd.mChapter;
        }
        throw new IllegalStateException("not impl");
    }

    public int getStartVers() throws WolException {
        if (this.mStart == null) {
            getStartChapter();
        }
        // The start verse is set by the full-chapter path and the "#v=" path; the "#h=" path sets
        // it through BibleData.
        if (this.mStart != null && this.mStart.mVers != -1) {
            return this.mStart.mVers;
        }
        throw new IllegalStateException("not impl");
    }

    public int getEndVers() throws WolException {
        if (this.mStart == null) {
            getStartChapter();
        }
        // The end verse is available once getStartChapter has filled mEnd; otherwise this throws
        // IllegalStateException.
        if (this.mEnd != null && this.mEnd.mVers != -1) {
            return this.mEnd.mVers;
        }
        throw new IllegalStateException("not impl");
    }
}
