/*
 * Validates an optional paragraph fragment like "#h=3:0-5:0" and keeps its matcher; null gives a
 * null matcher, and other text lacking the fragment is rejected.
 */
package com.selravel.jwhelper.urlcoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChpParInfoSplitter {
    public final Matcher mParMatcher;

    public static final Pattern PATTERN_PARAGRAPH_INFO = Pattern.compile("#h=(\\d+):(\\d+)(?:-(\\d+):(\\d+))?");

    public ChpParInfoSplitter(String parInfo) throws WolUrlNotHandleableException {
        if (parInfo != null) {
            Matcher matcher = PATTERN_PARAGRAPH_INFO.matcher(parInfo);
            // find() accepts the fragment anywhere in the text.
            if (matcher.find()) {
                mParMatcher = matcher;
            }else{
                throw new WolUrlNotHandleableException("Not a valid paragraph-info string. " + parInfo);
            }
        }else{
            mParMatcher = null;
        }
    }
}
