package com.selravel.jwhelper.wolBibleData;

import android.util.SparseArray;

import com.selravel.jwhelper.Debug;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stores, per book, paragraph index to verse number to chapter and start position. Headers use
 * absolute puts, so the buffer position stays 0 and write() sends the whole buffer.
 */
public class BibleDataBase {
	private static final int TAG_BOOKS = -10;
	private static final int TAG_BOOK = -20;
	private static final int TAG_BOOK_PARAGRAPH = -21;
	
	/**
	 * data version for import and export
	 */
	private static final int IMPORT_VERSION = 1;
	
	public static class BibleBooks extends SparseArray<BibleBookData> {
		public BibleBooks() {
			// Book indexes run from 0 to 65, as importData enforces.
			super(66);
		}
		/**
		 * File structure (it's just saved memory byte by byte, no extra size info etc are saved)<br><br>
		 * 
		 * --- beginn data --- <br>
		 * TAG_BOOKS<br>
		 * book count<br>
		 * data version number <--- if wrong throw Exception / cancel import 
		 * --- end data ---<br><br>
		 * 
		 * for n bookcount
		 * --- bookn beginn data --- <br>
		 * TAG_BOOK<br>
		 * bookindexn<br>
		 * TAG_BOOKS<br>
		 * paragraph count<br>
		 * --- bookn end data ---<br><br>
		 * for n paragraphcount
		 * --- paragraphn beginn data --- <br>
		 * TAG_BOOK_PARAGRAPH<br>
		 * paragraphn<br>
		 * TAG_BOOKS<br>
		 * verse count<br>
		 * --- paragraphn end data ---<br><br>
		 * for n versecount
		 * --- versn beginn data --- (just save values after another to byte buffer)<br>
		 * vers number<br>
		 * chapternumber<br>
		 * startindex<br>
		 * --- versn end data --- <br>
		 * 
		 * @param out
		 * @throws IOException 
		 */
		public void exportData(FileChannel out) throws IOException {
			// 16 bytes are allocated but only 12 are filled. The whole buffer is written, and
			// importData reads the same 16 bytes.
			ByteBuffer infoBuf = ByteBuffer.allocate(4 * 4);
			int pos = 0;
			infoBuf.putInt(pos, TAG_BOOKS); pos+=4;
			int bookCount = 0;
			for (int i = 0; i < size(); i++) {
				if (valueAt(i) != null) bookCount++;
			}
			infoBuf.putInt(pos, bookCount); pos+=4;
			infoBuf.putInt(pos, IMPORT_VERSION); pos+=4;
			out.write(infoBuf);
			
			for (int bookIndex = 0; bookIndex < size(); bookIndex++) {
				BibleBookData bookData = valueAt(bookIndex);
				if (bookData == null) {
					Debug.printError("Bible data missing for bookindex " + bookIndex);
					continue;
				}
				// Every later header is 8 bytes: a tag followed by one value.
				infoBuf = ByteBuffer.allocate(2 * 4);
				pos = 0;
				infoBuf.putInt(pos, TAG_BOOK); pos+=4;
				infoBuf.putInt(pos, keyAt(bookIndex)); pos+=4;
				out.write(infoBuf);
				
				infoBuf = ByteBuffer.allocate(2 * 4);
				pos = 0;
				infoBuf.putInt(pos, TAG_BOOKS); pos+=4;
				infoBuf.putInt(pos, bookData.size()); pos+=4;
				out.write(infoBuf);
				for (int parIndex = 0; parIndex < bookData.size(); parIndex++) {
					infoBuf = ByteBuffer.allocate(2 * 4);
					pos = 0;
					infoBuf.putInt(pos, TAG_BOOK_PARAGRAPH); pos+=4;
					infoBuf.putInt(pos, bookData.keyAt(parIndex)); pos+=4;
					out.write(infoBuf);
					
					BookParagraph paragraph = bookData.valueAt(parIndex);
					infoBuf = ByteBuffer.allocate(2 * 4);
					pos = 0;
					infoBuf.putInt(pos, TAG_BOOKS); pos+=4;
					infoBuf.putInt(pos, paragraph.size()); pos+=4;
					out.write(infoBuf);
					int bufferSize = 4 * 3 * paragraph.size();
					// Verse records are written through a mapping at the current position, 12
					// bytes per verse. For example, 5 verses take 60 bytes. Mapping does not move
					// the channel position, so it is advanced by hand afterwards.
					ByteBuffer byteData = out.map(FileChannel.MapMode.READ_WRITE, out.position(), bufferSize);
					for (int baragrapIndex = 0; baragrapIndex < paragraph.size(); baragrapIndex++) {
						byteData.putInt(paragraph.keyAt(baragrapIndex));
						byteData.putInt(paragraph.valueAt(baragrapIndex).mChapterIndex);
						byteData.putInt(paragraph.valueAt(baragrapIndex).mStartIndex);
					}
					out.position(out.position() + byteData.capacity());
				}
				
			}
		}

		/**
		 * for content see {@link #exportData(FileChannel)}
		 * @param channel
		 * @throws IOException 
		 */
		public void importData(FileChannel channel) throws IOException {
			// Reads in export order. Only the first header's version is checked, and versions up
			// to IMPORT_VERSION are accepted. Tags are never compared; the first int of each
			// header is skipped.
			ByteBuffer infoBuf = getHeader(channel, 4 * 4);
			int pos = 4;
			int bookcount = infoBuf.getInt(pos); pos+=4;
			int version = infoBuf.getInt(pos); pos+=4;
			if (version > IMPORT_VERSION) {
				throw new IOException("Datafile version is newer than this routine can handle");
			}
			for (int bookIndex = 0; bookIndex < bookcount; bookIndex++) {
				infoBuf = getHeader(channel, 2 * 4);
				pos = 4;
				int zeroItem = infoBuf.getInt(pos); pos += 4;
				int bookIdent = zeroItem;
				// Book index must be between 0 and 65.
				if (bookIdent < 0 || bookIdent > 65) {
					throw new IOException("Invalid book index! " + bookIdent);
				}
				BibleBookData bookData = new BibleBookData();
				infoBuf = getHeader(channel, 2 * 4);
				pos = 4; // 4, bcs TAG_BOOKS

				int parCount = infoBuf.getInt(pos);
				for (int paragraph = 0; paragraph < parCount; paragraph++) {
					infoBuf = getHeader(channel, 2 * 4);
					pos = 4;
					zeroItem = infoBuf.getInt(pos); pos += 4;
					int parIndex = zeroItem;
					if (parIndex < 0) {
						throw new IOException("Invalid paragraph index! " + parIndex);
					}

					BookParagraph parData = new BookParagraph();
					infoBuf = getHeader(channel, 2 * 4);
					pos = 4; // 4, bcs TAG_BOOKS

					int versCount = infoBuf.getInt(pos);
					pos = 0;//will be null, all data read, will be processed as data, not as pos info
					
					// Maps 12 bytes per verse and advances the position by hand, as in exportData.
					ByteBuffer dataBuffer = channel.map(FileChannel.MapMode.READ_ONLY, channel.position(), 3 * 4 * versCount);
					channel.position(channel.position() + dataBuffer.capacity());
					for (int versIndex = 0; versIndex < versCount; versIndex++) {
						int versIdent = dataBuffer.getInt(); pos += 4;
						int chapterIndex = dataBuffer.getInt(); pos += 4;
						// Chapter numbers start at 1.
						if (chapterIndex < 1) {
							throw new IOException("Invalid chapter index! " + chapterIndex);
						}
						int startIndex = dataBuffer.getInt(); pos += 4;
						VersData versData = new VersData (chapterIndex, startIndex);
						parData.put(versIdent, versData);
					}
					bookData.put(parIndex, parData);
				}
				put(bookIdent, bookData);
			}
		}
	}

	/**
	 * Uses a single read call, which may fill less than size. Callers read with absolute getInt,
	 * so the buffer's position does not matter.
	 */
	public static ByteBuffer getHeader(FileChannel channel, int size) throws IOException {
		ByteBuffer infoBuf;
		infoBuf = ByteBuffer.allocate(size);
		channel.read(infoBuf);
		return infoBuf;
	}
	
	/**
	 * Maps paragraph index to paragraph.
	 */
	public static class BibleBookData extends SparseArray<BookParagraph> {
		public BookParagraph getBookParagraph(int paragraphIndex) {
			return get(paragraphIndex); //can be null
		}
	}
	
	/**
	 * Maps verse number to VersData.
	 */
	public static class BookParagraph extends SparseArray<VersData> {
		@Override
		public String toString() {
			return BookParagraph.class.getSimpleName() + "(" + size() + "verse, near " + ((size() > 0) ? valueAt(0).mChapterIndex : "?");
		}
	}
	
	/**
	 * Chapter of a verse and the start position of that verse within its paragraph.
	 */
	public static class VersData {
		public int mChapterIndex;
		public int mStartIndex;
		public VersData(int chapterIndex, int paragraphStartIndex) {
			mChapterIndex = chapterIndex;
			mStartIndex = paragraphStartIndex;
		}
		@Override
		public String toString() {
			return "[VersData: chap:" + mChapterIndex + " p:" + mStartIndex + "]";
		}
	}
}
