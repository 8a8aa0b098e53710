/*
 * Fills a BlBibleCreator with the start and end chapter and paragraph from a verse fragment of the
 * form #v=n:chp:par, optionally followed by -n:chp:par. Only matchers built from VERSE_PATTERN are
 * accepted, and the whole input must match. The creator passed in is modified and then returned.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlBibleCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BibleVerseByVerseDecoder implements VerseUrlKeyDecoder {
    public static final Pattern VERSE_PATTERN = Pattern.compile("#v=\\d+:(\\d+):(\\d+)(?:-\\d+:(\\d+):(\\d+))?");

    /**
     * Wraps a NumberFormatException, for example on a digit run too large for an int, in a
     * WolUrlNotHandleableException.
     */
    public static int parseIntOrException(Matcher matcher, int group) throws WolUrlNotHandleableException {
        try {
            return Integer.parseInt(matcher.group(group));
        }catch(NumberFormatException e) {
            throw new WolUrlNotHandleableException("Expected number but was " + matcher.group(group));
        }
    }

    @Override
    public BlBibleCreator decode(Matcher matcher, BlBibleCreator targetBibleCreate) throws WolUrlNotHandleableException {
        if (matcher.pattern().equals(VERSE_PATTERN)) {
            if (matcher.matches()) {
                int startChp = parseIntOrException(matcher, 1);
                int startPar = parseIntOrException(matcher, 2);
                // Without a range the end equals the start: "#v=1:3:16" gives chapter 3,
                // paragraphs 16 to 16.
                int endChp = matcher.group(3) != null ? parseIntOrException(matcher, 3) : startChp;
                int endPar = matcher.group(4) != null ? parseIntOrException(matcher, 4) : startPar;
                targetBibleCreate.setStartChp(startChp);
                targetBibleCreate.mEndChapter = endChp;
                targetBibleCreate.setStartPar(startPar);
                targetBibleCreate.setEndPar(endPar);
                return targetBibleCreate;
            } else {
                throw new IllegalArgumentException("Key does not match: " + matcher.replaceAll("$0"));
            }
        }
        throw new IllegalArgumentException("Invalid matcher, use " + VERSE_PATTERN);
    }
}
