/*
 * Filters directory entries down to names that begin with the prefix plus an underscore and end
 * with the suffix. When a book index is set, it also requires that index as two zero-padded digits
 * at a fixed distance from the end.
 */
package com.selravel.jwhelper.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class StorageBibleImpl$BookChapterFileFilter implements FilenameFilter {
    public final int bookIndexStringStart;
    public final String suffix;
    public final String prefix;
    public final int bookIndex;

    public StorageBibleImpl$BookChapterFileFilter(String suffix, String prefix, int bookIndex) {
        this.suffix = suffix;
        this.prefix = prefix;
        this.bookIndex = bookIndex;
        // Distance from the end of the name to the book digits: the suffix, two digits and three
        // more characters. For example, ".txt" gives 9, so "p_07001.txt" reads "07".
        this.bookIndexStringStart = this.suffix.length() + 5;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        if (name.startsWith(this.prefix + "_") && name.endsWith(this.suffix)) {
            // A negative index accepts every book.
            if (this.bookIndex >= 0) {
                try {
                    int start = name.length() - this.bookIndexStringStart;
                    if (!name.substring(start, start + 2).equals(String.format(Locale.ENGLISH, "%02d", Integer.valueOf(this.bookIndex)))) {
                        return false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Names too short for the offset are rejected.
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
