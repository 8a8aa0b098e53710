package com.selravel.jwhelper.library.ident;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.library.LibraryException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every publication item has a parent key, which identifies the parent publication book
 */
public interface PublicationIdentKey extends LibraryRootItemIdent, ContentIdent, ParentIdentHolder {

    /**
     * e.g. "w20150115" gives prefix "w", year 2015, month 01, day 15.
     */
    Pattern PATTERN_PUB_KEY_YEAR_ITEM = Pattern.compile("^(" + CatType.MWB.pubAppNameSuffix.keyString + "|w|ws|" + CatType.AWAKE.pubNameSuffix() + ")([0-9]{4})([0-9]{2})([0-9]{2})$"); // 1=prefix, 2=year, 3=month, 4=day
    Pattern PATTERN_PUB_KEY_TRACT = Pattern.compile("^t-([0-9]+)$"); // t-1234 and such

    @Nullable
    static CatType getCat(String pubIdentKey) {
        Matcher matcher = PATTERN_PUB_KEY_YEAR_ITEM.matcher(pubIdentKey);
        if (matcher.matches()) {
            return CatType.getCatForPubKeyPrefix(matcher.group(1));
        }
        // Tract keys carry no year, so getYear rejects them.
        if (PATTERN_PUB_KEY_TRACT.matcher(pubIdentKey).matches()) {
            return CatType.TRACTS;
        }
        // Keys matching neither pattern give null.
        return null;
    }

    /**
     * Get year from pub cat key, fails if not supported
     * @param pubIdentKey pub key
     * @return the year, the pub represents
     * @throws com.selravel.jwhelper.library.LibraryException if not supported pub key
     */
    static int getYear(String pubIdentKey) throws LibraryException {
        Matcher matcher = PATTERN_PUB_KEY_YEAR_ITEM.matcher(pubIdentKey);
        if (matcher.matches()) {
            return Integer.parseInt(matcher.group(2));
        }
        // Code 103 covers any key without year fields, such as "t-1234".
        throw new LibraryException(LibraryException.DATA_NOT_HANDLED, "Not a year key string " + pubIdentKey);
    }
}
