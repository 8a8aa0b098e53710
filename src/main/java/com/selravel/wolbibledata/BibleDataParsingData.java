/*
 * Answers whether book data exists or looks complete, and writes the whole data set to a file;
 * each check returns false when no data is present or reading fails.
 */
package com.selravel.wolbibledata;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Adds completeness checks and file export to the bible data.
 */
class BibleDataParsingData extends BibleDataBase {

    public boolean isBookPresent(int bookId) {
        try {
            // A book counts as present only if it exists and holds at least one paragraph.
            return getBibleData() == null ? false : getBibleData().get(bookId) != null && getBibleData().get(bookId).size() > 0;
        } catch (IOException e) {
        }
        return false;
    }

    public boolean isComplete() {
        try {

            if (getBibleData() == null) // not exists
                return false;
            // Both tests must pass: exactly 66 books, and then more than 12200 paragraph entries
            // summed over all books.
            if (getBibleData().size() != 66) // not all books available
                return false;
            int pargraphsEntries = 0;
            for (int i = 0; i < getBibleData().size(); i++) {
                pargraphsEntries += getBibleData().valueAt(i).size();
            }
            if (pargraphsEntries > 12200) { // simple heuristic
                return true;
            }

        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Missing parent directories are created first, any IOException is rethrown unchecked, and an
     * opened file is closed in the finally block. The file is opened read-write because paragraph
     * export maps regions of it for writing.
     */
    public void writeData2File(String filePath) {
        RandomAccessFile aFile = null;
        try {
            File parentDir = new File(filePath).getParentFile();
            if (parentDir != null)
                parentDir.mkdirs();
            aFile = new RandomAccessFile(filePath, "rw");
            FileChannel fileChannel = aFile.getChannel();
            getBibleData().exportData(fileChannel);
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        } finally {
            if (aFile != null) {
                try {
                    aFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
