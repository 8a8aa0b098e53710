/*
 * Stores a three-level library of books, sub-books and chapters, with each level in its own table
 * whose rows point at their parent by integer key. addChapter looks up its sub-book by name, and
 * when getId returns a negative value it creates the sub-book through addSubBook. addSubBook looks
 * up or creates the book the same way through addBook, so one addChapter call can insert up to
 * three rows. The nested classes give each table's name, alias, column names and SQL types.
 */
package com.selravel.jwhelper.sql;

import android.content.ContentValues;
import android.content.Context;

import com.selravel.jwhelper.ChapterData.Book;
import com.selravel.jwhelper.ChapterData.SubBook;

public class LibraryDataBase extends ContentDataBase {

	public LibraryDataBase(Context context) {
		super(context);
	}

	/**
	 * addSubBook calls this only after getId finds no row for the name, since the book column is
	 * UNIQUE.
	 */
	public int addBook(String book) {
		ContentValues entry = new ContentValues();
		entry.put(TBL_LIBRARY_BOOKS.ROW_BOOK, book);
		return addRow(TBL_LIBRARY_BOOKS.TBL_NAME, entry);
	}

	public int addSubBook(String subBookName, Book book) {
		// Trace: for a book "A" not yet stored, getId gives a negative value, addBook inserts "A",
		// and its result becomes bookId, which is stored as the sub-book's bookKey.
		int bookId = getId(TBL_LIBRARY_BOOKS.TBL_NAME, TBL_LIBRARY_BOOKS.ROW_BOOK, book.getBookName());
		if (bookId < 0) {
			bookId = addBook(book.getBookName());
		}
		ContentValues entry = new ContentValues();
		entry.put(TBL_LIBRARY_SUBBOOKS.ROW_SUBBOOK, subBookName);
		entry.put(TBL_LIBRARY_SUBBOOKS.ROW_BOOKKEY, bookId);
		return addRow(TBL_LIBRARY_SUBBOOKS.TBL_NAME, entry);
	}

	public int addChapter(String chapterIntName, String chapterName, SubBook subBook) {
		// The lookup uses only the sub-book name, because the subBook column is UNIQUE. A name
		// already stored under another book is therefore reused with its existing bookKey rather
		// than added again.
		int subBookId = getId(TBL_LIBRARY_SUBBOOKS.TBL_NAME, TBL_LIBRARY_SUBBOOKS.ROW_SUBBOOK, subBook.getSubBookName());
		if (subBookId < 0) {
			subBookId = addSubBook(subBook.getSubBookName(), subBook.getBook());
		}
		ContentValues entry = new ContentValues();
		// chapterIntName goes into the UNIQUE chapterId column and chapterName into the column
		// named chapterIntName, because ROW_CHAPTER_ID and ROW_CHAPTER map to those columns.
		entry.put(TBL_LIBRARY_CHAPTER.ROW_CHAPTER_ID, chapterIntName);
		entry.put(TBL_LIBRARY_CHAPTER.ROW_CHAPTER, chapterName);
		entry.put(TBL_LIBRARY_CHAPTER.ROW_SUBBOOKKEY, subBookId);
		return addRow(TBL_LIBRARY_CHAPTER.TBL_NAME, entry);
	}

	/**
	 * Book names are UNIQUE, so each name has one _id, which sub-book rows reference through
	 * bookKey.
	 */
	public static class TBL_LIBRARY_BOOKS extends BaseTable {
		protected static String TBL_FULL_NAME = "TableLibraryBooks";
		protected static String TBL_SHORT_NAME = "TlB";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_BOOK = "book";
		protected static String ROWTYPE_BOOK = "char(100) UNIQUE";
		public static String ROW_BOOK = ROWNAME_BOOK;
		public static String ROW_BOOK_T = TBL_SHORT_NAME + "." + ROWNAME_BOOK;
	}

	public static class TBL_LIBRARY_SUBBOOKS extends BaseTable {
		protected static String TBL_FULL_NAME = "TableLibrarySubBooks";
		protected static String TBL_SHORT_NAME = "TlS";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_SUBBOOK = "subBook";
		protected static String ROWTYPE_SUBBOOK = "char(100) UNIQUE";
		public static String ROW_SUBBOOK = ROWNAME_SUBBOOK;
		public static String ROW_SUBBOOK_T = TBL_SHORT_NAME + "." + ROWNAME_SUBBOOK;

		/**
		 * bookKey holds a TBL_LIBRARY_BOOKS _id set by addSubBook. No foreign key constraint is
		 * declared, so the database does not check it.
		 */
		protected static String ROWNAME_BOOKKEY = "bookKey";
		protected static String ROWTYPE_BOOKKEY = "INTEGER";
		public static String ROW_BOOKKEY = ROWNAME_BOOKKEY;
		public static String ROW_BOOKKEY_T = TBL_SHORT_NAME + "." + ROWNAME_BOOKKEY;
	}

	public static class TBL_LIBRARY_CHAPTER extends BaseTable {
		protected static String TBL_FULL_NAME = "TableLibraryChapter";
		protected static String TBL_SHORT_NAME = "TlC";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_CHAPTER_ID = "chapterId";
		/**
		 * UNIQUE here means a second addChapter with the same chapterIntName cannot add a second
		 * row.
		 */
		protected static String ROWTYPE_CHAPTER_ID = "char(50) UNIQUE";
		public static String ROW_CHAPTER_ID = ROWNAME_CHAPTER_ID;
		public static String ROW_CHAPTER_ID_T = TBL_SHORT_NAME + "." + ROWNAME_CHAPTER_ID;

		protected static String ROWNAME_CHAPTER = "chapterIntName";
		protected static String ROWTYPE_CHAPTER = "char(100)";
		public static String ROW_CHAPTER = ROWNAME_CHAPTER;
		public static String ROW_CHAPTER_T = TBL_SHORT_NAME + "." + ROWNAME_CHAPTER;

		/**
		 * subBookKey holds a TBL_LIBRARY_SUBBOOKS _id, either found by name or freshly created in
		 * addChapter.
		 */
		protected static String ROWNAME_SUBBOOKKEY = "subBookKey";
		protected static String ROWTYPE_SUBBOOKKEY = "INTEGER";
		public static String ROW_SUBBOOKKEY = ROWNAME_SUBBOOKKEY;
		public static String ROW_SUBBOOKKEY_T = TBL_SHORT_NAME + "." + ROWNAME_SUBBOOKKEY;
	}
}
