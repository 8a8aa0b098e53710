/*
 * Accepts file names that start with the prefix and end with the suffix. When bookIndex is zero or
 * more, it also requires a two-digit, zero-padded book number at a fixed distance from the end of
 * the name.
 */
package com.selravel.jwhelper.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Selects bible text data files
 *
 */
public class BibleFileFilter implements FilenameFilter {

    public final String suffix;
    public final String prefix;
    public final int bookIndex;
    public final int bookIndexStringStart;

    public BibleFileFilter(StorageBible storageBible, String suffix, String prefix, int bookIndex) {
        this.suffix = suffix;
        this.prefix = prefix;
        this.bookIndex = bookIndex;
        // Offset from the end of the name where the two book digits begin: the suffix length plus
        // five. For example, suffix ".gz" gives 8, so in a 20-character name the digits sit at
        // indices 12 and 13.
        bookIndexStringStart = suffix.length() + 5;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if(!filename.startsWith(prefix)){
            return false;
        }
        if(!filename.endsWith(suffix)){
            return false;
        }
        // A negative book index turns off the digit check, so any prefix and suffix match is
        // accepted.
        if (bookIndex < 0) {
            return true;
        }
        // check book string
        int filenameLen = filename.length();
        try {
            String string = filename.substring(filenameLen - bookIndexStringStart, filenameLen
                    - bookIndexStringStart + 2);
            String bookIndexString = String.format(Locale.ENGLISH, "%02d", bookIndex);
            return string.equals(bookIndexString);
        } catch (IndexOutOfBoundsException e) {
        }
        // Reached when the name is too short to hold the digits, so it is rejected.
        return false;
    }
}
