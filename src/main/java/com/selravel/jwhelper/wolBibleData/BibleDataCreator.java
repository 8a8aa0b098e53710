package com.selravel.jwhelper.wolBibleData;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.wol.WolParserTools$WebContentData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Collects the bible structure while parsing
 * and keeps it as BibleBooks data, per book.
 *
 */
public class BibleDataCreator implements BibleStructureCollector {
	/**
	 * Keyed by book index 0 to 65; after the constructor this is never null.
	 */
	public BibleDataBase.BibleBooks mBibleBooks;

	/**
	 * Loads an existing structure file from the given path, if there is one, else starts empty.
	 * @throws IllegalStateException if the path is null
	 * @param bibleStructureDataFile path of the structure file
	 */
	public BibleDataCreator(String bibleStructureDataFile) {
		if (bibleStructureDataFile != null) {
			BibleDataBase.BibleBooks bibleBooks = null;
			if (new File(bibleStructureDataFile).exists()) {
				try {
					// A loaded instance is kept only if importData succeeds; on failure it is
					// dropped and an empty one is used.
					bibleBooks = new BibleDataBase.BibleBooks();

					FileChannel fc = null;
					try {
						fc=new RandomAccessFile(bibleStructureDataFile,"r").getChannel();
						bibleBooks.importData(fc);
					} catch (Exception e) {
						bibleBooks =  null;
						MainActivity.showUiMessage(R.string.message_error_reload_bible);
						// Only IOExceptions reach the outer catch and fall back to empty books;
						// runtime exceptions leave the constructor. The UI message shows in both
						// cases.
						throw e;
					} finally {
						if (fc != null) {
							try {
								fc.close();
							} catch (IOException e) {/* ignore */}
						}
					}
				} catch (IOException ex) {
					String errorMsg = "Problem loading existing bible structure file! " + ex;
					bibleBooks =  null;
				}
			} else {
				// new BibleBooks will be created
			}
			// create new, if loading of existing failed
			mBibleBooks = bibleBooks != null ? bibleBooks : new BibleDataBase.BibleBooks();
		} else {
			throw new IllegalStateException("Path must not be null!");
		}
		isComplete();
	}

	/**
	 * Creates and stores an empty book on first access, so this never returns null; such an entry
	 * makes isComplete() return false.
	 */
	public final BibleDataBase.BibleBookData getBibleBookData(int bookIndex) {
		BibleDataBase.BibleBookData bible = (BibleDataBase.BibleBookData) mBibleBooks.get(bookIndex);
		if (bible == null) {
			bible = new BibleDataBase.BibleBookData();
			mBibleBooks.put(bookIndex, bible);
		}
		return bible;
	}

	/**
	 * Complete only with exactly 66 books, none null or empty, and the sizes of all books summing
	 * to more than 12000.
	 */
	public boolean isComplete() {
		SparseArray<BibleDataBase.BibleBookData> books = mBibleBooks;
		if (books == null) {
			return false; // creator empty
		}
		if (books.size() != 66) {
			mBibleBooks.size();
			return false;
		}

		int verseCount = 0;
		for (int bookIndex = 0; bookIndex < books.size(); bookIndex++) {
			BibleDataBase.BibleBookData book = books.valueAt(bookIndex);
			if (book == null) {
				return false;
			}
			int size = book.size();
			if (size == 0) {
				return false;
			}
			verseCount += size;
		}
		return verseCount > 12000;
	}

	public interface ParsingBibleData {
		/**
		 * Called when parsing starts (new bible found)
		 */
		void reset();

		/**
		 * Key of current bible for which data is collected
		 */
		WolParserTools$WebContentData getBibleKey();

		/**
		 * notify start of new content
		 */
		@Keep
		void setActiveBibleBook(int bookIndex);

		@Keep
		void setActiveBibleBookChapter(int chapterIndex);

		@Keep
		void addTextCount(int textCount);

		@Keep
		void setActiveBookParagraph(int chapterIndex);

		/**
		 * Add location for bible verse
		 * @param versIndex
		 */
		@Keep
		void addBibleVers(int versIndex);
	}
}
