/*
 * Holds bible structure data as nested sparse arrays, books to paragraphs to verses, where each
 * vers keeps its chapter and a start position inside its paragraph, and reads or writes that data
 * as one binary stream. Export and import recurse from the book collection through each book down
 * to each paragraph, all sharing the channel's current position, so import must consume bytes in
 * exactly the order export wrote them. Subclasses fill the collection through setBibleData and
 * read it through getBibleData, which returns null when nothing was set.
 */
package com.selravel.wolbibledata;

import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BibleDataBase {
    /**
     * Written into the file header; import rejects a file carrying a larger value and reads files
     * with an equal or smaller one.
     */
    private static final int DATAFILE_VERSION = 1;
    // binary layout of bible data:
    // file header (16 bytes): prefix, book count, datafile version
    // per book: content header (type book, book index), block header (prefix, paragraph count)
    // per paragraph: content header (type paragraph, paragraph index), block header (prefix, vers count),
    //     then per vers: vers index, chapter index, start position

    private static final int HEADER_CONTENTTYPE_BOOK = -20;
    private static final int HEADER_CONTENTTYPE_PARAGRAPH = -21;
    private static final int HEADER_CONTENTTYPE_VERS = -22;

    // following block include the positions of values inside the header blocks like retrieved by byteBuffer.getInt(i) e.g.

    /*
     * file header, 16 bytes
     */
    private static final int HEADERSIZE_FILE = 16;
    /**
     * Written at offset 0 of both the file header and each block header.
     */
    private static final int HEADERMAIN_PRAEFIX = -10;
    /**
     * Byte offset of the version int in the 16-byte file header, which holds the prefix at 0, the
     * book count at 4 and the version at 8; its last four bytes stay zero because allocate
     * zero-fills.
     */
    private static final int HEADERFILE_INDEX_DATAFILEVERSION = 8; // holds DATAFILE_VERSION

    /*
     * block header, 8 bytes
     */
    private static final int HEADERSIZE_MAIN = 8;
    private static final int HEADERINDEX_PRAEFIX = 0;
    private static final int HEADERINDEX_BOOKINDEX = 8;

    /*
     * content header, 8 bytes
     */
    private static final int HEADERSIZE_CONTENT = 8;
    private static final int HEADERINDEX_CONTENTTYPE = 0;
    private static final int HEADERINDEX_CONTENTINDEX = 4;
    /**
     * Same offset as HEADERINDEX_CONTENTINDEX, but applied to block headers, where the int at
     * offset 4 is the number of entries that follow.
     */
    private static final int HEADERINDEX_CONTENTSIZE = 4;

    private BibleBooks mBibleBooks;

    protected BibleBooks getBibleData() throws IOException {
        return mBibleBooks;
    }
    /**
     * @param bookindex                0-65 values
     * @return
     * @throws IOException
     */
    protected BibleBookData getBibleBookData(int bookindex) throws IOException {
        // Returns null both when no data is loaded and when the book index has no entry.
        return getBibleData() == null ? null : getBibleData().get(bookindex);
    }

    protected void setBibleData(BibleBooks bibleData) {
        mBibleBooks = bibleData;
    }

    static class VersData {
        int mChapterIndex;
        int mStartIndex;
        public VersData(int chapterIndex, int startIndex) {
            mChapterIndex = chapterIndex;
            mStartIndex = startIndex;
        }
        public int getChapterIndex() {
            return mChapterIndex;
        }
        public int getStartIndex() {
            return mStartIndex;
        }
        @Override
        public String toString() {
            return "[VersData: chap:" + mChapterIndex + " p:" + mStartIndex + "]";
        }
    }

    /**
     * @param fileChannel
     * @param headerSize use constants beginning with HEADERSIZE_.. */
    protected static ByteBuffer getHeader(FileChannel fileChannel, int headerSize) throws IOException {
        // Reads at the channel's current position, which moves forward by the bytes read; callers
        // use absolute getInt offsets, so the buffer's own position after the read doesn't matter.
        ByteBuffer buffer = ByteBuffer.allocate(headerSize);
        fileChannel.read(buffer);
        return buffer;
    }

    /**
     * a sparsearray of key = vers id, value = VersData
     */
    protected static class BookParagraph extends SparseArray<VersData> implements ExportData, ImportData {
        /**
         * adds a vers with its chapter and start position
         * @param versIndex
         * @param chapterId
         * @param versStartPos
         */
        public void addVers(int versIndex, int chapterId, int versStartPos) {
            // put replaces an existing entry with the same key, so adding a vers index twice keeps
            // only the last chapter and start position.
            put(versIndex, new VersData(chapterId, versStartPos));
        }
        @Override
        public void exportData(FileChannel fileChannel) throws IOException {
            // write header---------------
            ByteBuffer intBuffer = ByteBuffer.allocate(HEADERSIZE_MAIN);
            intBuffer.putInt(HEADERINDEX_PRAEFIX, HEADERMAIN_PRAEFIX);
            intBuffer.putInt(HEADERINDEX_CONTENTSIZE, size());
            fileChannel.write(intBuffer);

            // write entry data---------------
            int mappingSize = size() * Integer.SIZE/8 * 3; // int size / 8 = byte size of int, 3 is count of values
            // Mapping writes straight into the file without moving the channel position, so the
            // position is advanced by hand after the loop; the channel has to be open for writing.
            intBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, fileChannel.position(), mappingSize);

            // Entries go out in ascending key order as SparseArray keeps them, and import puts
            // them back under the same keys.
            for (int i = 0; i < size(); i++) {
                intBuffer.putInt(keyAt(i));
                intBuffer.putInt(valueAt(i).getChapterIndex());
                intBuffer.putInt(valueAt(i).getStartIndex());
            }
            fileChannel.position(fileChannel.position() + intBuffer.capacity());
        }
        @Override
        public void importData(FileChannel fileChannel) throws IOException {
            ByteBuffer mainHeaderBuffer = BibleDataBase.getHeader(fileChannel, HEADERSIZE_MAIN);
            int versCount = mainHeaderBuffer.getInt(HEADERINDEX_CONTENTSIZE);
            MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY,
                    fileChannel.position(), (Integer.SIZE / 8) * 3 * versCount);
            // Mapping doesn't move the channel, so the position is set past the vers block here,
            // before the next header is read.
            fileChannel.position(fileChannel.position() + buffer.capacity()); // set file channel position to next unread data

            for(int i = 0; i < versCount; i++) {
                int versIndex = buffer.getInt();
                int chapterIndex = buffer.getInt();
                int versStartPos = buffer.getInt();
                VersData vers = new VersData(chapterIndex, versStartPos);
                put(versIndex, vers);
            }
        }
    }

    /**
     * a sparsearray of BookParagraph
     */
    protected class BibleBookData extends SparseArray<BookParagraph> implements ExportData, ImportData {
        /**
         * same as get()
         * @param bookparagraphIndex
         * @return
         */
        public BookParagraph getBookParagraph(int bookparagraphIndex) {
            return get(bookparagraphIndex);
        }

        @Override
        public void exportData(FileChannel fileChannel) throws IOException {
            // write header---------------
            ByteBuffer intBuffer = ByteBuffer.allocate(HEADERSIZE_MAIN);
            intBuffer.putInt(HEADERINDEX_PRAEFIX, HEADERMAIN_PRAEFIX);
            intBuffer.putInt(HEADERINDEX_CONTENTSIZE, size()); // set what is hold in this block
            fileChannel.write(intBuffer);

            for (int i = 0; i < size(); i++) {
                // write paragraph
                intBuffer = ByteBuffer.allocate(HEADERSIZE_CONTENT);
                intBuffer.putInt(HEADERINDEX_CONTENTTYPE, HEADER_CONTENTTYPE_PARAGRAPH);
                // The paragraph index goes into the content header, so gaps between paragraph keys
                // survive a round trip; the paragraph's own block header and verses follow
                // immediately.
                intBuffer.putInt(HEADERINDEX_CONTENTINDEX, keyAt(i));
                fileChannel.write(intBuffer);
                valueAt(i).exportData(fileChannel);
            }
        }

        @Override
        public void importData(FileChannel fileChannel) throws IOException {
            ByteBuffer mainHeaderBuffer = BibleDataBase.getHeader(fileChannel, HEADERSIZE_MAIN);
            int paragraphCount = mainHeaderBuffer.getInt(HEADERINDEX_CONTENTSIZE);

            for (int i = 0; i < paragraphCount; i++) {
                ByteBuffer contentHeaderBuffer = BibleDataBase.getHeader(fileChannel, HEADERSIZE_CONTENT);
                // Only the index is taken from the content header; the nested import reads the
                // paragraph's block and leaves the channel at the next content header.
                int paragraphPos = contentHeaderBuffer.getInt(HEADERINDEX_CONTENTINDEX);

                BookParagraph newParagraph = new BookParagraph();
                newParagraph.importData(fileChannel);
                put(paragraphPos, newParagraph);
            }
        }
    }

    /**
     * a sparsearray of BibleBookData
     */
    class BibleBooks extends SparseArray<BibleBookData> implements ExportData, ImportData {
        @Override
        public void exportData(FileChannel fileChannel) throws IOException {
            // write header---------------
            ByteBuffer intBuffer = ByteBuffer.allocate(HEADERSIZE_FILE);
            // Version at offset 8, prefix at 0 and book count at 4 fill the first twelve bytes of
            // the 16-byte file header.
            intBuffer.putInt(HEADERFILE_INDEX_DATAFILEVERSION, DATAFILE_VERSION);
            intBuffer.putInt(HEADERINDEX_PRAEFIX, HEADERMAIN_PRAEFIX);
            intBuffer.putInt(HEADERINDEX_CONTENTSIZE, size());
            fileChannel.write(intBuffer);

            for (int i = 0; i < size(); i++) {
                // write book header
                intBuffer = ByteBuffer.allocate(HEADERSIZE_CONTENT);
                intBuffer.putInt(HEADERINDEX_CONTENTTYPE, HEADER_CONTENTTYPE_BOOK);
                intBuffer.putInt(HEADERINDEX_CONTENTINDEX, keyAt(i));
                fileChannel.write(intBuffer);

                valueAt(i).exportData(fileChannel);
            }
        }

        @Override
        public void importData(FileChannel fileChannel) throws IOException {
            ByteBuffer mainHeaderBuffer = BibleDataBase.getHeader(fileChannel, HEADERSIZE_FILE);
            int bookCount = mainHeaderBuffer.getInt(HEADERINDEX_CONTENTSIZE);
            int versionId = mainHeaderBuffer.getInt(HEADERFILE_INDEX_DATAFILEVERSION);

            // Checked after the whole file header is consumed; on rejection no books have been
            // added to this collection.
            if (versionId > DATAFILE_VERSION) {
                throw new IOException("Datafile version is newer than this routine can handle");
            }

            for (int i = 0; i < bookCount; i++) {
                ByteBuffer contentHeaderBuffer = BibleDataBase.getHeader(fileChannel, HEADERSIZE_CONTENT);
                int bookId = contentHeaderBuffer.getInt(HEADERINDEX_CONTENTINDEX);

                BibleBookData newBook = new BibleBookData();
                newBook.importData(fileChannel);
                // Each book's paragraphs are fully imported before the next book's content header
                // is read, matching the nesting that export writes.
                put(bookId, newBook);
            }
        }
    }

    interface ActiveItem<ItemType> {
        void setActiveItem(int index);
        ItemType getActiveItem();
    }

    interface ImportData {
        void importData(FileChannel source) throws IOException;
    }

    interface ExportData {
        void exportData(FileChannel target) throws IOException;
    }
}
