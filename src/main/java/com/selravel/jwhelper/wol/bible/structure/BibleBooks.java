/*
 * Writes a whole bible's nested sparse arrays (book key to BibleBookData, paragraph key to
 * BookParagraph, verse key to VersData) to a file of big-endian 32-bit ints, and reads them back.
 * exportData writes a header, then for each book a key record and a count record, for each
 * paragraph a key record and a count record, then three ints per verse. importData walks the same
 * layout in the same order, checks indices and fills this array. Both start at the channel's
 * current position, so reads must begin where the writes began.
 */
package com.selravel.jwhelper.wol.bible.structure;

import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

/**
 * Contains references to paragraphs of a single bible version.
 *
 */
public final class BibleBooks extends SparseArray<BibleBookData> {
    
    /**
     * Initial capacity for all 66 books of the bible
     */
    public BibleBooks() {
        super(66);
    }
    /**
     * Stored in the header; importData refuses files with a higher version, so raising this makes
     * older readers reject new files.
     */
    private static final int DATAVER = 1;
    /**
     * The marker -10 also comes before every book, paragraph and verse count, not only before the
     * header.
     */
    private static final int BIBLEVERSMARKER_START = -10;
    private static final int BOOKINDEXMARKER_START = -20;
    private static final int BOOKPARAGRAPHINDEXMARKER_START = -21;
    
    public void exportData(FileChannel channel) throws IOException {
        {
            // Holds marker, book count and version, plus 4 zero bytes that importData also reads.
            // Absolute putInt leaves the position at 0, so write sends all 16 bytes.
            ByteBuffer mapInt = ByteBuffer.allocate(16);
            int bookCount = 0;
            // Only non-null books are counted, because the loop below skips null entries; this
            // keeps the header count equal to the number of books written.
            for (int i = 0; i < size(); i++) {
                if (valueAt(i) != null) bookCount++;
            }
            mapInt.putInt(0, BIBLEVERSMARKER_START);
            mapInt.putInt(4, bookCount);
            mapInt.putInt(8, DATAVER);
            channel.write(mapInt);
        }
        for (int bookInx=0; bookInx<size(); bookInx++) {
            BibleBookData bibleBookData = valueAt(bookInx);
            if (bibleBookData == null) {
                Log.e("BibleBooks", "Bible data missing for bookindex " + bookInx);
                continue;
            }
            {
                ByteBuffer mapInt = ByteBuffer.allocate(8);
                mapInt.putInt(0, BOOKINDEXMARKER_START);
                // SparseArray keeps keys in ascending order, so books, paragraphs and verses are
                // written sorted by key.
                mapInt.putInt(4, keyAt(bookInx));
                channel.write(mapInt);
            }
            {
                ByteBuffer mapInt = ByteBuffer.allocate(8);
                mapInt.putInt(0, BIBLEVERSMARKER_START);
                mapInt.putInt(4, bibleBookData.size());
                channel.write(mapInt);
            }
            for (int paragraphInx = 0; paragraphInx < bibleBookData.size(); paragraphInx++) {
                {
                    ByteBuffer mapInt = ByteBuffer.allocate(8);
                    mapInt.putInt(0, BOOKPARAGRAPHINDEXMARKER_START);
                    mapInt.putInt(4, bibleBookData.keyAt(paragraphInx));
                    channel.write(mapInt);
                }
                BookParagraph verseData = bibleBookData.valueAt(paragraphInx);
                // marker
                {
                    ByteBuffer mapInt = ByteBuffer.allocate(8);
                    mapInt.putInt(0, BIBLEVERSMARKER_START);
                    mapInt.putInt(4, verseData.size());
                    channel.write(mapInt);
                }
                // Each verse takes 12 bytes (key, chapter, start), so 3 verses map 36 bytes. A
                // READ_WRITE mapping past the end of the file grows the file.
                MappedByteBuffer mapInt = channel.map(FileChannel.MapMode.READ_WRITE, channel.position(), verseData.size()*12);
                for (int v = 0; v < verseData.size(); v++) {
                    mapInt.putInt(verseData.keyAt(v));
                    mapInt.putInt(verseData.valueAt(v).mChapterIndex);
                    mapInt.putInt(verseData.valueAt(v).mStartIndex);
                }
                // Mapping does not move the channel position, so it is moved past the block here;
                // otherwise the next record would overwrite the verses.
                channel.position(channel.position()+mapInt.capacity());
            }
        }
    }
    
    /**
     * Lets IOException from the channel escape without being declared.
     */
    @SneakyThrows
    public void importData(FileChannel channel) {
        ByteBuffer mapInt = ByteBuffer.allocate(16);
        channel.read(mapInt);
        final int bibleBookCount = mapInt.getInt(4);
        // Files of the same or an older version are accepted.
        final int fileBaseDataVer = mapInt.getInt(8); //datafile version, check if we can read it
        if (fileBaseDataVer > DATAVER) {
            throw new UnsupportedOperationException("Datafile version is newer than this routine can handle");
        }
        for (int bookInx = 0; bookInx < bibleBookCount; bookInx++) {
            {
                mapInt = ByteBuffer.allocate(8);
                channel.read(mapInt);
                final int bookIndx = mapInt.getInt(4);
                // Book keys must fall in 0..65, the 66 books this array is sized for.
                if ((bookIndx >= 0) && (bookIndx <= 65)) {
                    // ok
                }
                else {
                    throw new UnsupportedOperationException("Invalid book index! " + bookIndx);
                }
                BibleBookData bibleBookData = new BibleBookData();
                {
                    mapInt = ByteBuffer.allocate(8);
                    channel.read(mapInt);
                }
                final int paragraphCount = mapInt.getInt(4);
                for (int paragraphInx = 0; paragraphInx < paragraphCount; paragraphInx++) {
                    {
                        mapInt = ByteBuffer.allocate(8);
                        channel.read(mapInt);
                        final int paragraphIndex = mapInt.getInt(4);
                        if ((paragraphIndex >= 0)) {
                            // ok
                        }
                        else {
                            throw new UnsupportedOperationException("Invalid paragraph index! " + paragraphIndex);
                        }
                        BookParagraph verseData = new BookParagraph();
                        {
                            mapInt = ByteBuffer.allocate(8);
                            channel.read(mapInt);
                        }
                        final int verseCount = mapInt.getInt(4);
                        // The verse block is read through a mapping, so the position is moved past
                        // it by hand before the next paragraph's records are read.
                        mapInt = channel.map(FileChannel.MapMode.READ_ONLY, channel.position(), verseCount*12);
                        channel.position(channel.position()+mapInt.capacity());
                        for (int v = 0; v < verseCount; v++) {
                            int key = mapInt.getInt();
                            final int chapterIndex = mapInt.getInt();
                            // Chapter indices start at 1; start indices are not checked.
                            if ((chapterIndex >= 1)) {
                                // ok
                            }
                            else {
                                throw new UnsupportedOperationException("Invalid chapter index! " + chapterIndex);
                            }
                            int startIndex = mapInt.getInt();
                            // put replaces an earlier entry with the same key, so duplicate verse
                            // keys keep the last one read.
                            verseData.put(key, new VersData(chapterIndex, startIndex));
                        }
                        bibleBookData.put(paragraphIndex, verseData);
                    }
                }
                put(bookIndx, bibleBookData);
            }
        }
    }
}
