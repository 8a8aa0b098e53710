package com.selravel.jwhelper.chapterData.bookLink;

import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlKeyFactory {
    /**
     * Group 1 is an optional tag such as "!*ubl*!". For an untagged key, group 2 is the whole key.
     */
    public static final Pattern PATTERN_KEY_TAG = Pattern.compile("^(!\\*[a-z]+\\*!)?(.*)$");

    public static BlKey convertLoadedBlKey(String blKey, Locale locale) {
        String convertedKey;
        Matcher matcher = BookLinkBible.LEG_KEY_9999.matcher(blKey);
        if (matcher.matches()) {
            String chapterDescriptor = matcher.group(1);
            String legacyBibleKey = BookLinkBible.getLegacyBibleKey(locale);
            // The optional group 1 prefix is kept. Groups 2 to 4 are parsed as integers into a
            // custom key for the locale's legacy bible.
            convertedKey = (chapterDescriptor != null ? chapterDescriptor : "") + BookLinkBible.createCustomBibleKey(legacyBibleKey, Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)), -1, -1);
        } else {
            // String.replace removes every occurrence of "BIK_", not only a leading one.
            convertedKey = blKey.replace("BIK_", ""); // remove old prefix "BIK_"
        }
        return createBookLinkIdentification(convertedKey);
    }


    /**
     * Creates an unspecific (bonus) book link key for the given content.
     * @param stripChapter true to keep only the chapter key part
     */
    public static BlKey createBonusBlKey(ContentIdent original, boolean stripChapter) {
        String key;
        if (original instanceof BookLinkBible) {
            BookLinkBible original2 = (BookLinkBible) original;
            // A bible without its own key uses the default bible storage for the content's locale.
            String bibleKey = original2.mBibleKey != null ? original2.mBibleKey : StorageInfoFactory.getDefaultBibleStorage(original.getLocale()).getBibleString();
            key = BookLinkBible.getBookLinkIdentKey(original2, bibleKey);
        } else if (original instanceof BookLinkPublicationCitate) {
            key = ((BookLinkPublicationCitate) original).mChapterKey;
        } else {
            throw new IllegalStateException("Not implementet yet " + original);
        }
        // This 7-character tag is what isBonusBl() detects and what prepareCompareInfo() strips
        // again.
        String bookKey = "!*ubl*!" + (stripChapter ? stripChapterKeyOnly(key) : key); // "*ubl*" = unspecific book link
        return createBookLinkIdentification(bookKey);
    }

    /**
     * Creates a compare-wrapped book link key.
     * equals() matches if the first compare element is the same and the other key's later ones
     * start with this key's.
     */
    public static BlKey createBookLinkIdentification(String bookLinkIdentKey) {
        BlKey implementation = new BlKey() {
            @Override
            public String getBookLinkIdentKey() {
                return bookLinkIdentKey;
            }

            @Override
            public String getStartTagIdent() {
                return "key='" + bookLinkIdentKey + "'";
            }

            @Override
            public String getTagName() {
                return "blnk";
            }
        };
        // Every key this factory builds is returned wrapped, so callers always get the wrapper's
        // compare-based equals().
        BlKey wrappedInterface = new BlKeyCompareWrap(implementation);
        return wrappedInterface;
    }

    /**
     * This can be a direct bible key, e.g. "nwt/001/001-001'
     * or with locale and version: nwt/study/E/2017/001/001-001
     *
     * @return true if this is a bible key
     */
    public static boolean isBibleKeyString(String url) {
        if (url == null) {
            return false;
        }
        // A leading slash is optional. "nwt/001/001-001" matches, and so does
        // "nwt/study/E/2017/001/001-001".
        return url.matches("^/?([a-zA-Z0-9]+/[a-zA-Z]+/)?[a-zA-Z0-9]+/[0-9]+/[0-9]+.*");
    }

    /**
     * Check if this is a bonus book link
     */
    public static boolean isBonusBl(String bookLinkKey) {
        return bookLinkKey.startsWith("!*ubl*!");
    }

    public static String stripBookLinkIdentTag(String bookLinkIdentKey) {
        Matcher matcher = PATTERN_KEY_TAG.matcher(bookLinkIdentKey);
        matcher.find();
        return matcher.group(2);
    }

    /**
     * skip verse and any other informations
     */
    public static String stripChapterKeyOnly(String bookLinkIdentKey) {
        bookLinkIdentKey = stripBookLinkIdentTag(bookLinkIdentKey);
        // '#' takes precedence: "abc?x=1#h=v" becomes "abc?x=1". A query is cut only when no '#'
        // is present.
        int pos = bookLinkIdentKey.indexOf('#'); // strip verse info (e.g. "#h=v222:1-2")
        if (pos >= 0) {
            bookLinkIdentKey = bookLinkIdentKey.substring(0, pos);
        } else {
            pos = bookLinkIdentKey.indexOf('?'); // strip queries
            if (pos >= 0) {
                bookLinkIdentKey = bookLinkIdentKey.substring(0, pos);
            }
        }
        return bookLinkIdentKey;
    }
}
