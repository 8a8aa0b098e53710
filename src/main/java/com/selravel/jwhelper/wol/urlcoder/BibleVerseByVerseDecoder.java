/*
 * Reads chapter and verse numbers straight from a #v= anchor with no data lookup; the volume
 * numbers are matched but not captured, and a missing end part falls back to the start.
 */
package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.wol.WolException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the 'by verse' data
 */
public final class BibleVerseByVerseDecoder implements VerseDecoder {
    // decoding #v=[vol]:[beginChp]:[beginVers]-[vol]:[endChp]:[endVers], end part optional
    public static final Pattern VERSE_PATTERN = Pattern.compile("#v=\\d+:(\\d+):(\\d+)(?:-\\d+:(\\d+):(\\d+))?");
    public final Matcher mMatcher;

    public BibleVerseByVerseDecoder(Matcher matcher) {
        mMatcher = matcher;
    }

    @Override
    public int getEndChp() throws WolException {
        // For #v=1:5:3 group 3 is null, so the end chapter is 5; for #v=1:5:3-1:6:2 it is 6.
        String endChp = mMatcher.group(3);
        if (endChp != null) {
            return WolUrlCoderBible.parseIntOrException(endChp);
        }
        return getStartChp();
    }

    @Override
    public int getEndPar() throws WolException {
        // Same fallback: the end verse of #v=1:5:3 is 3.
        String endPar = mMatcher.group(4);
        if (endPar != null) {
            return WolUrlCoderBible.parseIntOrException(endPar);
        }
        return getStartPar();
    }

    @Override
    public int getStartChp() throws WolException {
        return WolUrlCoderBible.parseIntOrException(mMatcher.group(1));
    }

    @Override
    public int getStartPar() throws WolException {
        return  WolUrlCoderBible.parseIntOrException(mMatcher.group(2));
    }
}
