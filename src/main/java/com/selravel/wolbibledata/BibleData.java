package com.selravel.wolbibledata;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Read access to bible structure data, loaded lazily from the given data channel.
 */
public class BibleData<BookLinkClass> extends BibleDataBase {
    final DataFileChannel mDataFileChannel4Read;

    /**
     * @param dataFile source for data
     */
    public BibleData(DataFileChannel dataFile) {
        mDataFileChannel4Read = dataFile;
    }

    /**
     * Each call opens a fresh channel, which the caller owns and must close.
     */
    protected FileChannel getDataFileChannel() throws IOException {
        return mDataFileChannel4Read.getDataFileChannel();
    }


    /**
     * Provides a channel for the data used by a BibleData object
     */
    public interface DataFileChannel {
        FileChannel getDataFileChannel() throws IOException;
    }

    /**
     * @param fileName      not used, the asset "bible-structure.jpeg" is always opened
     * @return new DataFileChannel object to be use with BibleData
     */
    public static DataFileChannel createDataFileChannelFromAssetsFile(final String fileName, final Context context) {
        DataFileChannel channel = new DataFileChannel() {
            @Override
            public FileChannel getDataFileChannel() throws IOException {
                // openFd only works for assets stored uncompressed in the APK.
                AssetFileDescriptor fd = context.getAssets().openFd("bible-structure.jpeg");
                System.out.println("fd " + fd.getFileDescriptor());
                return fd.createInputStream().getChannel();
            }
        };
        return channel;
    }

    /**
     * @param fileName      Full filename to be imported.
     * @return new DataFileChannel object to be use with BibleData
     */
    public static DataFileChannel createDataFileChannelFromFile(final String fileName) {
        DataFileChannel channel = new DataFileChannel() {
            @Override
            public FileChannel getDataFileChannel() throws IOException {
                RandomAccessFile file = new RandomAccessFile(fileName, "r");
                return file.getChannel();
            }
        };
        return channel;
    }

    @Override
    protected BibleBooks getBibleData() throws IOException {
        // The loaded structure is cached in the base class. A failed load caches nothing, so it is
        // retried on the next call.
        BibleBooks bibleBooks = super.getBibleData(); // load only if not already present
        if (bibleBooks == null) {
            bibleBooks = loadDataFromFile();
            setBibleData(bibleBooks);
        }
        return bibleBooks;
    }

    /**
     * Reads the whole structure in one pass, starting at the channel's current position.
     */
    private BibleBooks loadDataFromFile() throws IOException {
        BibleBooks bibleBooks = new BibleBooks();
        FileChannel fileChannel = null;
        try {
            fileChannel = getDataFileChannel();
            bibleBooks.importData(fileChannel);
        } finally {
            // The channel is closed even when the import throws. A close failure is ignored so it
            // cannot hide the import exception.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
        }
        return bibleBooks;
    }

    /**
     * @param bibleBookId  bible book which this paragraph is in
     * @param startPragraph
     * @param startPos
     * @param endPragraph
     * @param endPos 0 means till end of the paragraph before endPragraph
     * @return link object created by bookLinkSetter, null on failure
     */
    public BookLinkClass getBookLink(int bibleBookId, int startPragraph, int startPos, int endPragraph, int endPos, BookLinkSetter<BookLinkClass> bookLinkSetter)  {
        BookLinkClass bookLinkObject = null;
        try {
            BiblePositionData startPosition = getBiblePositionData(bibleBookId, startPragraph, startPos);
            // An end position of 0 becomes -1, which selects the last vers of the last non-empty
            // paragraph before endPragraph. Example: end 5:0 ends on the last vers of paragraph 4,
            // or of an earlier paragraph if 4 is empty.
            BiblePositionData endPosition = getBiblePositionData(bibleBookId, endPragraph, endPos == 0 ? -1 : endPos);
            if (endPosition.mVersPosition == 0) { // first vers matching is used, so if vers start position hits exactly on a vers, the correct "last" is the vers one pos earler
                endPosition.mVers--;
            }
            bookLinkObject = bookLinkSetter.setBookLinkData(bibleBookId, startPosition.mChapter, startPosition.mVers,
                    endPosition.mChapter, endPosition.mVers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookLinkObject;
    }

    /**
     * Internal. Calculates exact data by given positions.
     * @param bookIndex
     * @param bookParagraph
     * @param browserPosition -1 is valid, this returns last vers of the last non empty paragraph before bookParagraph
     * @return
     * @throws Exception if position was not found in bible data
     */
    protected BiblePositionData getBiblePositionData(int bookIndex, int bookParagraph, int browserPosition) throws Exception {
        BibleBookData currentBook = getBibleBookData(bookIndex);

        BiblePositionData returnData = new BiblePositionData();
        returnData.mBook = bookIndex;

        BookParagraph bookParagraphObj;
        if (browserPosition == -1) {
            // search last non empty paragraph before given one to find last vers; paragraph indices
            // without an entry are passed over, down to the book's first paragraph
            int bookParagraphTmp = bookParagraph;
            System.out.println("get last before " + bookParagraph);
            do {
                // Pre-decrement: the given paragraph itself is never examined, only the ones
                // before it.
                bookParagraphObj = currentBook.getBookParagraph(--bookParagraphTmp);
                System.out.println("got paragraph id:" + bookParagraphTmp + " "+bookParagraphObj + " verscount:");
            } while((bookParagraphObj == null || bookParagraphObj.size() == 0) && bookParagraphTmp > currentBook.keyAt(0));

            int versPosition = bookParagraphObj.size() - 1;
            VersData returnVers = bookParagraphObj.valueAt(versPosition);

            returnData.mVers = bookParagraphObj.keyAt(versPosition);
            returnData.mChapter = returnVers.getChapterIndex();
            returnData.mVersPosition = -1; //rest means last
        } else {
            bookParagraphObj = currentBook.getBookParagraph(bookParagraph);

            // An empty start paragraph moves the lookup forward to the next non-empty one, up to the
            // book's last paragraph. A following index without an entry counts as empty.
            while (bookParagraphObj.size() == 0 && bookParagraph < currentBook.keyAt(currentBook.size() - 1)) { // skip empty paragraphs
                bookParagraph++;
                bookParagraphObj = currentBook.get(bookParagraph, bookParagraphObj);
            }
            // Verses are visited in ascending vers-number order. The first vers whose following
            // vers starts after browserPosition is taken, and the last vers always matches. Example
            // with starts 0, 40, 90: position 0 gives the first vers with offset 0, position 10
            // gives the first with offset 10, and position 95 gives the third with offset 5.
            for (int i = 0; i < bookParagraphObj.size(); i++) {
                VersData bookVersData = bookParagraphObj.valueAt(i);
                int bookPosition = bookVersData.getStartIndex();
                if (i == bookParagraphObj.size() - 1) { // last item even if pos behind
                    returnData.mVers = bookParagraphObj.keyAt(i);
                    returnData.mChapter = bookVersData.getChapterIndex();
                    returnData.mVersPosition = browserPosition - bookPosition;
                    return returnData;
                } else if (browserPosition < bookParagraphObj.valueAt(i + 1).getStartIndex()) {
                    VersData versData = bookParagraphObj.valueAt(i);
                    returnData.mVers = bookParagraphObj.keyAt(i);
                    returnData.mChapter = versData.getChapterIndex();
                    returnData.mVersPosition = browserPosition - bookPosition;
                    return returnData;
                }
            }
            throw new Exception("data not found in bible data, pos:" + browserPosition);
        }
        return returnData;
    }

    public interface BookLinkSetter<BookLinkClass> {
        /**
         * Do what needed to put start and end positions into BookLinkClass object and returns it
         * @param bibleBookId
         * @param startChapter
         * @param startVers
         * @param endChapter
         * @param endVers
         * @return
         */
        BookLinkClass setBookLinkData(int bibleBookId, int startChapter, int startVers, int endChapter, int endVers);
    }

    /**
     * Helper object. Holds data by given position (means if given is a position in a paragraph, this describes the
     * position in a chapter)
     */
    class BiblePositionData {
        int mBook;
        int mChapter;
        int mVers;
        /**
         * Offset of the requested position from the chosen vers start. -1 means up to the end of
         * the vers.
         */
        int mVersPosition;
    }
}
