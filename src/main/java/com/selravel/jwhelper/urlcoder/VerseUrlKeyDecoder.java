/*
 * Decodes the verse data of a matcher into the given Bible creator target.
 */
package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlBibleCreator;

import java.util.regex.Matcher;

public interface VerseUrlKeyDecoder {
    BlBibleCreator decode(Matcher parKeyMatcher, BlBibleCreator targetBibleCreate) throws WolUrlNotHandleableException;
}
