/*
 * Decodes a "#h=" fragment into the start and end of a BlBibleCreator by looking up paragraph
 * positions in a bible structure handle. decode first parses the four numbers. When the handle is
 * in state 2, it waits for the data file to appear. It proceeds only when the handle reports state
 * 1, and otherwise throws.
 */
package com.selravel.jwhelper.urlcoder;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;

import java.io.File;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleVerseByParagraphDecoder implements VerseUrlKeyDecoder {
    public final BibleStructHandleImpl handle;
    /**
     * "#h=3:1-3:5" gives start chapter 3, paragraph 1 and end chapter 3, paragraph 5.
     */
    public static final Pattern VERSE_PATTERN = Pattern.compile("#h=(\\d+):(\\d+)-(\\d+):(\\d+)");


    public BibleVerseByParagraphDecoder(BibleStructHandleImpl handle) {
        this.handle = handle;
    }

    /**
     * The patterns allow only digits, so a failure here means the value is too large for an int.
     */
    public static int parseIntOrException(String s) throws WolUrlNotHandleableException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new WolUrlNotHandleableException("Expected number but was "+s);
        }
    }

    @Override
    public BlBibleCreator decode(Matcher input, BlBibleCreator output) throws WolUrlNotHandleableException {
        int indexChapterStart = parseIntOrException(input.group(1)),
                indexParStart = parseIntOrException(input.group(2)),
                indexChapterEnd = parseIntOrException(input.group(3)),
                indexParEnd = parseIntOrException(input.group(4));
        CardView$1 bibleData = handle.bibleData;
        // in state 2 the data file has to be waited for; only state 1 provides usable data
        if (handle.state == 2) {
            try {
                // On timeout the state becomes 3, which the check below rejects, so later calls
                // fail at once instead of waiting again.
                BibleStructHandleImpl.waitUntilExists(new File((String) bibleData.this$0));
            } catch (TimeoutException e) {
                handle.state = 3;
                Log.e("BibleStructHandle", e.getMessage());
            }
        }
        if (handle.state != 1) {
            bibleData = null;
        }
        if (bibleData == null) {
            throw new WolUrlNotHandleableException("No bibleData found for bible key '" + output.mBibleKey + "'");
        }
        try {
            // The first call is given the start pair with true, and the second the end pair with
            // false, both writing into output.
            bibleData.getBiblePositionData(output, indexChapterStart, indexParStart, true);
            // An end paragraph of 0 is passed on as -1.
            bibleData.getBiblePositionData(output, indexChapterEnd, indexParEnd == 0 ? -1 : indexParEnd, false);
        } catch (LibraryException e) {
            throw new WolUrlNotHandleableException(e);
        }
        return output;
    }
}
