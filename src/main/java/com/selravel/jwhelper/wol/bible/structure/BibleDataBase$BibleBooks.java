/*
 * Serializes a three-level map (book key, then section key, then verse key to chapter and start
 * index) to a FileChannel as big-endian ints, and reads it back. Each list is preceded by a -10
 * marker and its count, and each book and section record by its own negative marker and key.
 * exportData and importData must agree on this layout; import skips the markers and reads only the
 * counts and keys. Verse triples are written and read through memory-mapped regions, and the
 * channel position is then moved by hand.
 */
package com.selravel.jwhelper.wol.bible.structure;

import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

public final class BibleDataBase$BibleBooks extends SparseArray<BibleDataBase$BibleBookData> {

	public BibleDataBase$BibleBooks() {
		super(66); // one entry per bible book
	}

	public void exportData(FileChannel channel) throws IOException {
		// The absolute putInt calls leave the buffer position at 0, so write sends all 16 bytes;
		// the fourth int stays zero.
		ByteBuffer headerBuffer = ByteBuffer.allocate(Integer.BYTES * 4);
		headerBuffer.putInt(0, -10); // list marker
		// Only non-null books are counted, so the count matches the number of book records the
		// loop below writes.
		int bookCount = 0;
		for (int i = 0; i < size(); i++) {
			if (valueAt(i) != null) bookCount++;
		}
		headerBuffer.putInt(4, bookCount);
		headerBuffer.putInt(8, 1); // DATAVERSION
		channel.write(headerBuffer);
		for (int i = 0; i < size(); i++) {
			final BibleDataBase$BibleBookData sectionContainer = valueAt(i);
			if (sectionContainer == null) {
				// A missing book is logged and skipped rather than failing the export.
				Log.e("BibleBooks", "Bible data missing for bookindex " + i);
			} else {
				ByteBuffer paragraphStartBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
				paragraphStartBuffer.putInt(0, -20); // book marker
				paragraphStartBuffer.putInt(4, keyAt(i));
				channel.write(paragraphStartBuffer);
				ByteBuffer sectionListBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
				sectionListBuffer.putInt(0,  -10); // list marker
				sectionListBuffer.putInt(4,  sectionContainer.size());
				channel.write(sectionListBuffer);

				for (int s = 0; s < sectionContainer.size(); s++) {
					createSection(channel, sectionContainer.keyAt(s), sectionContainer.valueAt(s));
				}
			}
		}
	}

	private void createSection(FileChannel channel, int sectionIndex, BibleDataBase$BookParagraph paragraph) throws IOException {
		ByteBuffer sectionBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
		sectionBuffer.putInt(0, -21); // section marker
		sectionBuffer.putInt(4, sectionIndex);
		channel.write(sectionBuffer);
		ByteBuffer paragraphListBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
		paragraphListBuffer.putInt(0, -10); // list marker
		paragraphListBuffer.putInt(4, paragraph.size());
		channel.write(paragraphListBuffer);

		// A READ_WRITE mapping needs a channel open for both reading and writing, and it extends
		// the file if the region reaches past its end; for example, 5 verses map 5 * 3 * 4 = 60
		// bytes.
		MappedByteBuffer mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, channel.position(), paragraph.size() * Integer.BYTES * 3);
		for (int i = 0; i < paragraph.size(); i++) {
			// vers index, chapter index, paragraph index (startindex)
			mappedBuffer.putInt(paragraph.keyAt(i));
			mappedBuffer.putInt(paragraph.valueAt(i).mChapterIndex);
			mappedBuffer.putInt(paragraph.valueAt(i).mStartIndex);
		}
		// Writes into the mapping do not move the channel position, so the position is advanced
		// past the mapped bytes before the next record is written.
		channel.position(channel.position() + mappedBuffer.capacity());
	}

	/**
	 * Lets IOException, including the version and index checks below, propagate without being
	 * declared.
	 */
	@SneakyThrows
	public void importData(FileChannel channel) {
		ByteBuffer headerBuffer = ByteBuffer.allocate(Integer.BYTES * 4);
		channel.read(headerBuffer);
		// Offset 0 holds the list marker, which is not checked.
		final int bookCount = headerBuffer.getInt(1 * 4);
		final int datavers = headerBuffer.getInt(2 * 4);
		if (datavers > 1)
			throw new IOException("Datafile version is newer than this routine can handle");
		for (int bookLoop = 0; bookLoop < bookCount; bookLoop++) {
			final ByteBuffer sectionStartBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
			channel.read(sectionStartBuffer);
			// The book marker at offset 0 is ignored, and a key outside 0..65 aborts the import.
			final int bookIndex = sectionStartBuffer.getInt(1 * 4);

			if (bookIndex < 0 || bookIndex > 65)
				throw new IOException("Invalid book index! " + bookIndex);
			BibleDataBase$BibleBookData bookData = new BibleDataBase$BibleBookData();
			final ByteBuffer sectionCountBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
			channel.read(sectionCountBuffer);
			final int sectionCount = sectionCountBuffer.getInt(1 * 4);
			for (int sectionLoop = 0; sectionLoop < sectionCount; sectionLoop++) {
				final ByteBuffer sectionBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
				channel.read(sectionBuffer);
				int sectionIndex = sectionBuffer.getInt(1 * 4);
				if (sectionIndex < 0)
					throw new IOException("Invalid paragraph index! " + sectionIndex);
				final BibleDataBase$BookParagraph paragraph = new BibleDataBase$BookParagraph();
				ByteBuffer paragraphListSizeBuffer = ByteBuffer.allocate(Integer.BYTES * 2);
				channel.read(paragraphListSizeBuffer);
				int paragraphCount = paragraphListSizeBuffer.getInt(1 * 4);

				MappedByteBuffer paragraphBuffer = channel.map(FileChannel.MapMode.READ_ONLY, channel.position(), paragraphCount * Integer.BYTES * 3);
				// The position is advanced before the triples are read, so the next section header
				// is read from after this block.
				channel.position(channel.position() + paragraphBuffer.capacity());
				for (int paraloop = 0; paraloop < paragraphCount; paraloop++) {
					int paraIndex = paragraphBuffer.getInt();
					int chapterIndex = paragraphBuffer.getInt();
					// Chapter numbers start at 1; anything lower aborts the whole import.
					if (chapterIndex < 1)
						throw new IOException("Invalid chapter index! " + chapterIndex);
					int chapParaIndex = paragraphBuffer.getInt();
					paragraph.put(paraIndex, new BibleDataBase$VersData(chapterIndex, chapParaIndex));
				}
				bookData.put(sectionIndex, paragraph);
			}
			put(bookIndex, bookData);
		}
	}
}
