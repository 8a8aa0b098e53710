/*
 * Holds state for parsing a page of sub-links: the chapter and paragraph pairs already collected,
 * two class names, and a link pattern.
 */
package com.selravel.jwhelper.wol.parser;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class WolParserSubLinkPage$ParserCart {
    /**
     * Groups: chapter key of 5 to 14 digits, optional query, start paragraph and end paragraph.
     */
    public static final Pattern mSimilarPattern = Pattern.compile("^.*/wol/.*/([0-9]{5,14})(\\?[=\\w&]*)?#h=(\\d+):\\d+-(\\d+):\\d+$");
    public final ArrayList<WolParserSubLinkPage$ParserCart$Found> mExisting = new ArrayList<>();
    public String mResultClass = null;
    public String mLiClass = null;

    /**
     * A null paragId matches any entry for the chapter.
     */
    public final boolean alreadyFound(String chpKey, String paragId) {
        for (final WolParserSubLinkPage$ParserCart$Found found : mExisting) {
            if (found.chpKey.equals(chpKey) && (paragId == null || found.startPar.equals(paragId))) {
                return true;
            }
        }
        return false;
    }

}
