package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.search.DateRange;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Data holder class
 * Very similar to {@link BibleLinkUrlSplitter} but for simpler link structure, contains only:
 * {@link #extractChapterKeyLink()}
 * {@link #getLocale()}
 */
public final class ChpKeyUrlSplitter implements WolUrlCoder$UrlSplitter {
    public final Matcher mMatcher;
    public final int classId;

    public ChpKeyUrlSplitter(Matcher matcher, int id) {
        classId = id;
        // Id 1 needs the finder pattern, and any other id needs the wol path pattern. The other
        // methods treat only id 0 as a wol link.
        switch (classId) {
            case 1:
                // Here group 1 is a locale key of one to three capitals, and group 2 a docid of 5
                // to 14 digits.
                if (!matcher.pattern().pattern().equals("^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})")) {
                    throw new IllegalStateException("Matcher must fit Splitter pattern"); // some uspecific debug info
                }
                mMatcher = matcher;
                break;
            default:
                // Here group 1 is a two-letter language, group 2 a document number of 5 to 14
                // digits, group 3 an optional query and group 4 an optional anchor of at least
                // three characters after '#'.
                if (!matcher.pattern().pattern().equals("^.*/([a-z]{2})/wol/.*/([0-9]{5,14})(\\?[=\\w&]*)?(#.{3,})?$")) {
                    throw new IllegalStateException("Matcher must fit Splitter pattern"); // some uspecific debug info
                }
                mMatcher = matcher;
                break;
        }
    }

    /**
     * Extract/apply link part that can be used as key for chapter content. By that each of this urls which links to the same, can find the book content.
     * If anchors are used, they are added to key (because we want to prevent seeing whole big content if it links here to a specific point only)
     * example: nwt/48255608#h=1-2:1-2 = 48255608#h=1-2:1-2 which means key from here is part of url
     *
     * @return key for content inside of the link
     */
    @Override
    public String extractChapterKeyLink() {
        switch (classId) {
            case 0:
                // The query is dropped but the anchor is kept: ".../48255608?x=1#h=1-2" gives
                // "48255608#h=1-2".
                return mMatcher.group(2) + (mMatcher.group(4) != null ? mMatcher.group(4) : "");
            default:
                return mMatcher.group(2);
        }
    }

    /**
     * @return anchor part of wol links (may be null), empty for finder links
     */
    public String extractParagraphData() {
        switch (classId) {
            case 0:
                // Wol links without an anchor give null, while finder links give an empty string,
                // so callers must handle both.
                return mMatcher.group(4);
            default:
                return "";
        }
    }

    public String getChpKey() {
        switch (classId) {
            case 0:
                return mMatcher.group(2);
            default:
                return mMatcher.group(2);
        }
    }

    @Override
    public Locale getLocale() {
        switch (classId) {
            case 0:
                // Wol links carry a two-letter language used directly, while finder links carry a
                // wol key that goes through DateRange.
                return new Locale(mMatcher.group(1));
            default:
                return DateRange.getLocaleForWolKey(mMatcher.group(1));
        }
    }

    @Override
    public String getUrl() {
        switch (classId) {
            case 0:
                return mMatcher.group(0);
            default:
                return mMatcher.group(0);
        }
    }
}
