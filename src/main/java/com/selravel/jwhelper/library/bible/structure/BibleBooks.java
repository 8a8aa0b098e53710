/*
 * Holds bible structure as nested sparse arrays. They are keyed by book index, then paragraph
 * index, then verse index, and each verse gives a chapter index and a start index. The structure
 * is read from and written to a binary form through a FileChannel. exportData writes a 16-byte
 * header (marker, book count, version, zero). Then, for each book, it writes a token with the book
 * index and a paragraph count. For each paragraph it writes a token with the paragraph index, a
 * verse count, and three ints per verse. importData reads the same layout in the same order and
 * stops early with a log entry on a newer version or an invalid index. Ints use ByteBuffer's
 * default big-endian order both ways.
 */
package com.selravel.jwhelper.library.bible.structure;

import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Main data structure holding all data of the bible
 * key: book index
 * value: BibleBookData
 *
 */
public final class BibleBooks extends SparseArray<BibleBookData> {
    /**
     * Marker ints written before each index and count. importData reads past them without
     * comparing their values.
     */
    private static final int BIBLE_BOOK_TOKEN = -20;
    private static final int BIBLE_PARAGRAPH_TOKEN = -21;
    private static final int BIBLE_ARRAYSIZE_TOKEN = -10;
    /**
     * importData rejects files whose version is greater than this.
     */
    private static final int BIBLE_FILE_DATAVERSION = 1;

    public BibleBooks() {
        // Initial capacity of 66 matches the book indices 0 to 65 that importData accepts.
        super(66);
    }

    /**
     * Imports data from bytebuffer filestream (must be positioned correctly!) into this structure
     * On error logs an error
     * @param inStream Stream to import from
     */
    public final void importData(FileChannel inStream) {
        try {
            int arraysize;
            int bookIndex;
            int paragrIndex;
            int chIndex;
            int version;

            // 16 bytes: marker, book count, version and a fourth int that exportData leaves at 0.
            ByteBuffer arraysizeBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE * 4);
            inStream.read(arraysizeBuf);

            // Absolute getInt ignores the buffer position, so no flip is needed after the read.
            // Offset 4 skips the marker.
            arraysize = arraysizeBuf.getInt(4);
            version = arraysizeBuf.getInt(8);

            // Equal and older versions are accepted.
            if (version > BIBLE_FILE_DATAVERSION) {
                Log.e("BibleBooks", "Datafile version is newer than this routine can handle");
                return;
            }

            for (int bookCount = 0; bookCount < arraysize; bookCount++) {
                //<Book token><bookindex>
                ByteBuffer bookToken = ByteBuffer.allocate(8);
                inStream.read(bookToken);

                bookIndex = bookToken.getInt(4);

                // Books already imported stay in this object when the import stops here.
                if (bookIndex < 0 || bookIndex > 65) {
                    Log.e("BibleBooks", "Invalid book index! " + bookIndex);
                    return;
                }

                BibleBookData bookData = new BibleBookData();

                // 8 bytes: the array marker, then the paragraph count at offset 4.
                ByteBuffer arraysize2Buf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE * 2);
                inStream.read(arraysize2Buf);
                // arraytoken
                int numParagrapgs = arraysize2Buf.getInt(4);
                for (int parCount = 0; parCount < numParagrapgs; parCount++) {
                    ByteBuffer paragrToken = ByteBuffer.allocate(8);
                    inStream.read(paragrToken);

                    paragrIndex = paragrToken.getInt(4);

                    // The current book is dropped on this return, because it is put only after all
                    // its paragraphs are read.
                    if (paragrIndex < 0) {
                        Log.e("BibleBooks", "Invalid paragraph index! " + paragrIndex);
                        return;
                    }

                    BookParagraph paragrData = new BookParagraph();

                    ByteBuffer versArraysizeBuf = ByteBuffer.allocate(8);
                    inStream.read(versArraysizeBuf);

                    int versNumber = versArraysizeBuf.getInt(4);
                    // Each verse takes 12 bytes, so 5 verses map 60 bytes at the current position.
                    // Mapping does not move the channel position.
                    ByteBuffer vers = inStream.map(FileChannel.MapMode.READ_ONLY, inStream.position(), versNumber * 3 * Integer.SIZE/8);
                    // Advances past the mapped block so the next read starts at the following
                    // paragraph token.
                    inStream.position(inStream.position() + vers.capacity());
                    for (int i = 0; i < versNumber; i++) {
                        // The order verse index, chapter index, start index must match what
                        // exportData writes.
                        int versIndex = vers.getInt();
                        chIndex = vers.getInt();
                        // Chapter indices start at 1, and any smaller value aborts the import.
                        if (chIndex < 1) {
                            Log.e("BibleBooks", "Invalid chapter index! " + chIndex);
                            return;
                        }
                        int startIndex = vers.getInt();
                        paragrData.put(versIndex, new VersData(chIndex, startIndex));
                    }

                    bookData.put(paragrIndex, paragrData);
                }

                this.put(bookIndex, bookData);
            }
        } catch (Throwable thrown) {
            // IOException and other checked exceptions reach the caller unchanged, although
            // importData declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * The channel must allow READ_WRITE mapping, since verse blocks are written through a mapped
     * buffer.
     */
    public final void exportData(FileChannel outStream) throws IOException {
        final int IntegerByteCount = Integer.SIZE / 8;

        // <Array token><array size><Version>
        ByteBuffer arraysizeBuf = ByteBuffer.allocate(IntegerByteCount * 4);
        arraysizeBuf.putInt(0, BIBLE_ARRAYSIZE_TOKEN/* special marker */);
        // Only books with data are counted, which matches the book count that importData loops
        // over.
        int bookCount = 0;
        for (int i = 0; i < size(); i++) {
            if (valueAt(i) != null) bookCount++;
        }
        arraysizeBuf.putInt(IntegerByteCount, bookCount);
        arraysizeBuf.putInt(IntegerByteCount*2, BIBLE_FILE_DATAVERSION);
        outStream.write(arraysizeBuf);

        // bookIndex is the position in the array. keyAt supplies the real book index that is
        // written.
        for (int bookIndex = 0; bookIndex < size(); bookIndex++) {
            BibleBookData bookData = valueAt(bookIndex);
            if (bookData == null) {
                Log.e("BibleBooks", "Bible data missing for bookindex "+bookIndex);
                continue;
            }
            //<Book token><bookindex>
            ByteBuffer bookToken = ByteBuffer.allocate(IntegerByteCount * 2);
            bookToken.putInt(0, BIBLE_BOOK_TOKEN/* special marker */);
            bookToken.putInt(IntegerByteCount, keyAt(bookIndex));
            outStream.write(bookToken);

            // <Array token><paragraph count>
            ByteBuffer arrayTokenBuf = ByteBuffer.allocate(IntegerByteCount * 2);
            arrayTokenBuf.putInt(0, BIBLE_ARRAYSIZE_TOKEN/* special marker */);
            arrayTokenBuf.putInt(IntegerByteCount, bookData.size());
            outStream.write(arrayTokenBuf);

            // paragraphs
            for (int paragrace = 0; paragrace < bookData.size(); paragrace++) {
                //<Paragraph token><paragraphindex>
                ByteBuffer paragrToken = ByteBuffer.allocate(IntegerByteCount * 2);
                paragrToken.putInt(0, BIBLE_PARAGRAPH_TOKEN/* special marker */);
                paragrToken.putInt(IntegerByteCount, bookData.keyAt(paragrace));
                outStream.write(paragrToken);

                BookParagraph paragrData = bookData.valueAt(paragrace);
                // <Array token><verse count>
                ByteBuffer arrayTokenBuf2 = ByteBuffer.allocate(IntegerByteCount * 2);
                arrayTokenBuf2.putInt(0, BIBLE_ARRAYSIZE_TOKEN/* special marker TODO maybe obsolete now with new version approach*/);
                arrayTokenBuf2.putInt(IntegerByteCount, paragrData.size());
                outStream.write(arrayTokenBuf2);

                // <verse index><chapterindex><startindex>
                ByteBuffer outArray = outStream.map(FileChannel.MapMode.READ_WRITE, outStream.position(), 3/* 3 parameters*/ * paragrData.size() * Integer.SIZE/8);
                for (int i = 0; i < paragrData.size(); i++) {
                    outArray.putInt(paragrData.keyAt(i));
                    outArray.putInt(paragrData.valueAt(i).mChapterIndex);
                    outArray.putInt(paragrData.valueAt(i).mStartIndex);
                }

                // Writing through the mapping leaves the channel position unchanged, so it is
                // moved past the block by hand before the next token is written.
                outStream.position(outStream.position() + outArray.capacity());
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
