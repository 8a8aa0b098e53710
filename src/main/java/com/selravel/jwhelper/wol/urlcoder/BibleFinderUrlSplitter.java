package com.selravel.jwhelper.wol.urlcoder;

import com.selravel.jwhelper.search.DateRange;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url finder type for bible links.
 * Bible name can be found via finder because it is attached to bible link (e.g. &pub=nwt)
 */
public final class BibleFinderUrlSplitter implements BibleUrlSplitter {
    // group 1 = locale, group 2 = start of range, group 3 = end of range (optional), group 4 = pub name
    // https://wol.jw.org/en/wol/finder?wtlocale=E&bible=40005004-40007017&pub=nwt
    public final Matcher mMatcher;
    // book + chapter + verse, optionally followed by '-' and end book + chapter + verse
    public static final Pattern PATTERN_FINDER = Pattern.compile("^(\\d{2})(\\d{3})(\\d{3})(?:-(\\d{2})(\\d{3})(\\d{3}))?$");
    public final Matcher mBiblePathMather;


    public BibleFinderUrlSplitter(Matcher matcher) {

        // The group numbers used below fit only this exact pattern string. The matcher must also
        // have matched already, or group() throws.
        if (!matcher.pattern().pattern().equals("^.*\\/finder\\\\?.*wtlocale=([A-Z]{1,3}).*bible=(\\d{8})(?:-(\\d{8}))?(?:.*pub=([a-z0-9]+))?")) {
            throw new IllegalStateException("Matcher must fit Splitter pattern"); // some unspecific debug info
        }

        mMatcher = matcher;
        // This rebuilds the range, for example "40005004-40007017", or just "40005004" when there
        // is no end, so PATTERN_FINDER can split it into 2+3+3 digit fields.
        String bibleData = matcher.group(2) + (matcher.group(3) != null ? "-" + matcher.group(3) : "");
        mBiblePathMather = PATTERN_FINDER.matcher(bibleData);
        // The result of find() is not checked. Groups 2 and 3 are always eight digits, so this
        // pattern always matches.
        mBiblePathMather.find();
    }

    @Override
    public String extractChapterKeyLink() {
        return mMatcher.group(2);
    }

    @Override
    public String getBibleName() {
        return mMatcher.group(4);
    }

    @Override
    public int getBookIdx() {
        // Book numbers in the url are 1-based, so "40" gives index 39.
        return Integer.parseInt(mBiblePathMather.group(1))-1;
    }

    @Override
    public int getEndChp() {
        if (mBiblePathMather.group(5) == null) {
            // not set, same as start
            return getStartChp();
        }
        String endChp = mBiblePathMather.group(5);
        return Integer.parseInt(endChp);
    }

    @Override
    public int getEndPar() {
        int endPar;
        if (mBiblePathMather.group(6) == null) {
            endPar = getStartPar();
        } else {
            endPar = Integer.parseInt(mBiblePathMather.group(6));
        }
        // -2 is the same marker getStartPar returns for a chapter-only start.
        if (endPar == 999) {
            // 999 is treated like an unset paragraph
            endPar = -2;
        }
        return endPar;
    }

    @Override
    public Locale getLocale() {
        return DateRange.getLocaleForWolKey(mMatcher.group(1));
    }

    @Override
    public int getStartChp() {
        return Integer.parseInt(mBiblePathMather.group(2));
    }

    @Override
    public int getStartPar() {
        // "40005000" starts at chapter 5 with no verse, so this returns -2.
        if ("000".equals(mBiblePathMather.group(3))) {
            // special case from finder, chapter only set. par 0 is just chapter itself
            return -2;
        }
        return Integer.parseInt(mBiblePathMather.group(3));
    }

    @Override
    public String getUrl() {
        return mMatcher.group(0);
    }
}
