package com.selravel.jwhelper.wolBibleData;

import android.util.SparseArray;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class BibleData extends BibleDataBase {
	public final String mFilePath;
	public BibleBooks mBibleBooks;

	public BibleData(String filePath) {
		mFilePath = filePath;
	}
	
	/**
	 * method is not protected, must be protected outside
	 * @return bible books data, loaded from file on first access
	 * @throws IOException
	 */
	public BibleBooks getBibleData() throws IOException {
		// mBibleBooks is assigned only after a complete import. A failed import leaves it null,
		// and the next call tries again.
		if (mBibleBooks == null) {
			BibleBooks bibleBooks = new BibleBooks();
			FileChannel in = null;
			try {
				in = new RandomAccessFile(mFilePath, "r").getChannel();
				bibleBooks.importData(in);
			} catch (Exception e) {
				// The user is told to reload, and the exception is still passed on to the caller.
				MainActivity.showUiMessage(R.string.message_error_reload_bible);
				throw e;
			}
			finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			mBibleBooks = bibleBooks;
		}
		return mBibleBooks;
	}
	
	/**
	 * Fills posData with chapter, verse and offset for a character position within a paragraph.
	 * posData.mBook must already be set.
	 */
	public BiblePositionData getBiblePositionData(BiblePositionData posData, int paragraphId, int position) throws Exception {
		if (posData.mBook < 0) {
			throw new IllegalStateException("Book index not set in position data");
		}
		BibleBookData bookParagraphs = getBibleData().get(posData.mBook);
		SparseArray<VersData> verses;
		// Position -1 selects the end of the nearest earlier paragraph that has verses. That
		// paragraph's last verse is used, and mVersPosition is set to -1. Paragraph indices without
		// an entry are passed over like empty paragraphs, down to the book's first paragraph.
		if (position == -1) {
			int prevParagraph = paragraphId;
			do {
				prevParagraph--;
				verses = bookParagraphs.getBookParagraph(prevParagraph);
				String logString = "Got paragraph id:" + prevParagraph + " " + verses + " verscount:" ;
			} while ((verses == null || verses.size() == 0) && prevParagraph > bookParagraphs.keyAt(0));
			int index = verses.size() - 1;
			VersData verdata = verses.valueAt(index);
			posData.mVers = verses.keyAt(index);
			posData.mChapter = verdata.mChapterIndex;
			posData.mVersPosition = -1;
			return posData;
		}
		verses = bookParagraphs.get(paragraphId);
		if (verses == null) {
			throw new Exception("Paragraph " + paragraphId + " not found in bible data!");
		}
		// An empty paragraph is replaced by the following one, until a paragraph with verses is
		// found; indices without an entry are passed over, up to the book's last paragraph.
		while ((verses == null || verses.size() == 0) && paragraphId < bookParagraphs.keyAt(bookParagraphs.size() - 1)) {
			paragraphId++;
			verses = bookParagraphs.getBookParagraph(paragraphId);
		}
		for (int i = 0; i < verses.size(); i++) {
			VersData verdata = verses.valueAt(i);
			int verseStartPos = verdata.mStartIndex;
			// The last verse takes any position not caught earlier. The offset is measured from
			// that verse's start.
			if (i == verses.size() - 1) { // paragraph end
				// set data in object
				posData.mVers = verses.keyAt(i);
				posData.mChapter = verdata.mChapterIndex;
				posData.mVersPosition = position - verseStartPos;
				return posData;
			}
			if (position < verses.valueAt(i + 1).mStartIndex) {
				VersData nextVers = verses.valueAt(i);

				posData.mVers = verses.keyAt(i);
				posData.mChapter = nextVers.mChapterIndex;
				posData.mVersPosition = position - verseStartPos;
				return posData;
			}
		}
		throw new Exception("Data not found in bible data, pos:" + position);
	}
	
	/**
	 * -1 marks a field as unset.
	 */
	public static class BiblePositionData {
		public int mBook = -1;
		public int mChapter = -1;
		public int mVers = -1;
		public int mVersPosition = -1;
	}
}
