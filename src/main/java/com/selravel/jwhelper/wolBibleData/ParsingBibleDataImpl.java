/*
 * Tracks a parsing cursor (book, chapter, paragraph, characters seen) and records each verse's
 * position into the per-book structure of a BibleDataCreator. The parser calls setActiveBibleBook,
 * then setActiveBookParagraph and setActiveBibleBookChapter, feeds text lengths through
 * addTextCount, and calls addBibleVers at each verse start. A verse is stored under its paragraph
 * as its chapter plus the character count since that paragraph or book began. With a null
 * collector only the cursor fields change.
 */
package com.selravel.jwhelper.wolBibleData;

import com.selravel.jwhelper.wol.WolParserTools$WebContentData;

public class ParsingBibleDataImpl implements BibleDataCreator.ParsingBibleData {
	public final BibleStructureCollector mBibleDataCreator;
	public int mActiveBibleChapter;
	public int mActiveBookIndex = -1;
	/**
	 * -1 means nothing has been selected yet; addBibleVers rejects a negative paragraph.
	 */
	public int mActiveTextParagraph = -1;
	// amount of text seen for current paragraph
	public int mTextCharCount;
	public final WolParserTools$WebContentData mBibleIdentification;

	public ParsingBibleDataImpl(WolParserTools$WebContentData bibleIdentification, BibleStructureCollector bibleDataCreator) {
		mBibleDataCreator = bibleDataCreator;
		mBibleIdentification = bibleIdentification;
	}

	@Override
	public void addBibleVers(int versIndex) {
		// Both checks depend on call order: setActiveBibleBook sets the chapter to -1, so a
		// chapter must be set after every book change, while reset leaves chapter 0, which passes.
		if (mActiveTextParagraph < 0) {
			throw new IllegalStateException("no active bookparagraph");
		}
		if (mActiveBibleChapter < 0) {
			throw new IllegalStateException("No active chapter");
		}
		BibleDataCreator bibleDataCreator = (BibleDataCreator) mBibleDataCreator;
		if (bibleDataCreator != null) {
			BibleDataBase.BibleBookData bibleBook = bibleDataCreator.getBibleBookData(mActiveBookIndex);
			// The paragraph is fetched, not created, so setActiveBookParagraph must already have
			// run for this paragraph in the current book.
			BibleDataBase.BookParagraph bookParagraph = (BibleDataBase.BookParagraph) bibleBook.get(mActiveTextParagraph);
			// Example: after setActiveBookParagraph(3), setActiveBibleBookChapter(2),
			// addTextCount(40) and addTextCount(25), addBibleVers(7) stores verse 7 in paragraph 3
			// as chapter 2 at offset 65.
			BibleDataBase.VersData versData = new BibleDataBase.VersData(mActiveBibleChapter, mTextCharCount);
			bookParagraph.put(versIndex, versData);
		}
	}

	@Override
	public void addTextCount(int textCount) {
		// A chapter change does not clear this, so offsets keep counting across chapters within
		// one paragraph.
		mTextCharCount += textCount;
	}

	@Override
	public WolParserTools$WebContentData getBibleKey() {
		return mBibleIdentification;
	}

	@Override
	public void reset() {
		// mActiveBookIndex is kept, so the book stays selected after a reset.
		mActiveBibleChapter = 0;
		mActiveTextParagraph = -1;
		mTextCharCount = 0;
	}

	@Override
	public void setActiveBibleBook(int bookIndex) {
		// Accepts 0 to 65, matching the 66 books that isComplete checks for.
		if (bookIndex < 0 || bookIndex > 65) {
			throw new IllegalStateException("Invalid bookIndex " + bookIndex);
		}
		BibleDataCreator bibleDataCreator = (BibleDataCreator) mBibleDataCreator;
		if (bibleDataCreator != null) {
			// creates the book entry if missing
			bibleDataCreator.getBibleBookData(bookIndex);
		}
		mActiveBookIndex = bookIndex;
		mActiveBibleChapter = -1;
		mTextCharCount = 0;
	}

	@Override
	public void setActiveBibleBookChapter(int chapterIndex) {
		if (chapterIndex < 1) {
			throw new IllegalStateException("Invalid chapterIndex " + chapterIndex);
		}
		mActiveBibleChapter = chapterIndex;
	}

	@Override
	public void setActiveBookParagraph(int chapterIndex) {
		BibleDataCreator bibleDataCreator = (BibleDataCreator) mBibleDataCreator;
		if (bibleDataCreator != null) {
			BibleDataBase.BibleBookData bibleBook = bibleDataCreator.getBibleBookData(mActiveBookIndex);
			// Paragraph indexes start at 1; the book entry is created before this check, so a
			// rejected index still leaves the book in the structure.
			if (chapterIndex < 1) {
				throw new IllegalStateException("BookParagraph index must be > 0 (was "+chapterIndex+")");
			}
			BibleDataBase.BookParagraph bookParagraph = (BibleDataBase.BookParagraph) bibleBook.get(chapterIndex);
			// Repeat calls reuse the existing paragraph and keep the verses already recorded in
			// it.
			if (bookParagraph == null) {
				bookParagraph = new BibleDataBase.BookParagraph();
				bibleBook.put(chapterIndex, bookParagraph);
			}
		}
		mActiveTextParagraph = chapterIndex;
		mTextCharCount = 0;
	}

	@Override
	public String toString() {
		return ParsingBibleDataImpl.class.getSimpleName()+ "(actBk: " + mActiveBookIndex + ", actChp:" + mActiveBibleChapter + ", actPar:" + mActiveTextParagraph + ")";
	}
}
