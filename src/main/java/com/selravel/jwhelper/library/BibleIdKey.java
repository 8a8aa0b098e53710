/*
 * Static helpers for bible key strings of the form name-language-year, such as "nwt-E-2013". Group
 * 1 is the alphanumeric name, group 2 a one- or two-letter uppercase language code, and group 3 a
 * four-digit year.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface BibleIdKey extends LibraryItemIdent {
    Pattern BIBLE_KEY_PATTERN = Pattern.compile("^([A-Za-z0-9]+)-([A-Z]{1,2})-([0-9]{4})$");

    static String getBibleNameFromKey(String bibleKey) throws WolException {
        Matcher matcher = BIBLE_KEY_PATTERN.matcher(bibleKey);
        // matches() requires the whole string to fit the pattern.
        if (!matcher.matches()) {
            throw new WolException(3, "Seems not to be a bible key " + bibleKey);
        }
        return matcher.group(1);
    }

    static String getLegacyBibleKey(Locale locale) {
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
            return "nwt-E-2013";
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())){
            return "Rbi8-X-1986";
        } else if (locale.getLanguage().equals("tl")){
            return "bi12-TG-2000";
        }
        // Any language other than the three listed gives null.
        return null;
    }

    static Locale getLocaleForBibleKey(String bibleUrl) throws WolException {
        Matcher matcher = BIBLE_KEY_PATTERN.matcher(bibleUrl);
        // find() is used here, but the pattern is anchored with ^ and $, so in effect the whole
        // string must still match.
        if (!matcher.find()) {
            throw new WolException(3, "Url seems not to be a bible url! " + bibleUrl);
        }
        // The language code group is mapped to a Locale by DateRange.
        return DateRange.getLocaleForWolKey(matcher.group(2));
    }
}
