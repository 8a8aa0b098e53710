/*
 * Builds bible structure data while a source is parsed, starting either empty or from an existing
 * data file, and creates books on demand. A ParsingBibleData cursor tracks the active book,
 * chapter, paragraph and a running character count, and each vers added is stored with that count
 * as its start position inside the paragraph.
 */
package com.selravel.wolbibledata;

import java.io.File;
import java.io.IOException;

public class BibleDataCreator extends BibleDataParsingData {

    /**
     * @param filePath existing datafile to load data from. If filePath is null or not existing, data starts empty
     */
    public BibleDataCreator(String filePath) {
        // A null path or a missing file leaves the data null; getBibleData then creates an empty
        // collection on first use.
        if (filePath != null && new File(filePath).exists()) {
            BibleData<?> bibleDataReader = new BibleData<>(BibleData.createDataFileChannelFromFile(filePath));
            BibleBooks bibleBooks = null;
            try {
                // A read failure is swallowed and leaves the data null, so building starts from
                // scratch instead of failing.
                bibleBooks = bibleDataReader.getBibleData();
            } catch (IOException e) {
            }
            setBibleData(bibleBooks);
        }
    }

    @Override
    protected BibleBooks getBibleData() throws IOException {
        BibleBooks bibleBooks = null;
        try {
            bibleBooks = super.getBibleData();
        } catch (IOException e) {
        }
        if (bibleBooks == null) { // create only if not already present
            bibleBooks = new BibleBooks();
            setBibleData(bibleBooks);
        }
        return bibleBooks;
    }

    /**
     * @param bookIndex                0-65 values
     * @return existing or newly created book data
     */
    @Override
    protected BibleBookData getBibleBookData(int bookIndex) {
        BibleBookData returnData = null;
        try {
            returnData = super.getBibleBookData(bookIndex);
            if (returnData == null) {
                returnData = new BibleBookData();
                // A new book is stored at once, so later calls with the same index return this
                // same object.
                getBibleData().put(bookIndex, returnData);
            }
        } catch (IOException e) {
            throw new IllegalStateException("should never occure");
        }
        return returnData;
    }

    public static class ParsingBibleData {
        private BibleBookData mActiveBibleBook;
        private int mActiveBibleBookChapter;
        private BookParagraph mActiveBookParagraph;
        private int mTextCharCount;
        private final BibleDataCreator mBibleDataCreator;


        public ParsingBibleData(BibleDataCreator bibleDataEdit) {
            mBibleDataCreator = bibleDataEdit;
        }

        private BibleDataCreator getParent() {
            return mBibleDataCreator;
        }

        /**
         * Switching books drops the active paragraph and sets the chapter to -1, so a paragraph
         * has to be chosen again before addBibleVers, and verses added before any chapter call
         * carry chapter -1.
         */
        public void setActiveBibleBook(int bookId) {
            mActiveBibleBook = getParent().getBibleBookData(bookId);

            mActiveBookParagraph = null;
            mActiveBibleBookChapter = -1;
            mTextCharCount = 0;
        }

        public void setActiveBibleBookChapter(int bookChapterId) {
            mActiveBibleBookChapter = bookChapterId;
        }

        public void setActiveBookParagraph(int bibleParagraphKey) {
            BibleBookData bibleBook = mActiveBibleBook;
            if (bibleBook == null)
                throw new IllegalStateException("no active book");
            BookParagraph newBookParagraph = bibleBook.get(bibleParagraphKey);
            // If the key already maps to the active paragraph, nothing changes and the count keeps
            // running; otherwise a new empty paragraph replaces any one stored under that key, and
            // counting restarts at zero.
            if (newBookParagraph == null || newBookParagraph != mActiveBookParagraph) {
                newBookParagraph = new BookParagraph();
                bibleBook.put(bibleParagraphKey, newBookParagraph);

                mActiveBookParagraph = newBookParagraph;
                mTextCharCount = 0;
            }
        }

        public void addTextCount(int textCount) {
            mTextCharCount += textCount;
        }

        public void addBibleVers(int versNr) {
            if (mActiveBookParagraph == null) {
                throw new IllegalStateException("no active bookparagraph");
            }
            // The start position is the count since the paragraph became active: after
            // addTextCount(40) and addTextCount(15), vers 3 is stored with start 55.
            mActiveBookParagraph.addVers(versNr, mActiveBibleBookChapter, mTextCharCount);
        }
    }

    public ParsingBibleData createParsingInstance() {
        return new ParsingBibleData(this);
    }
}
