/*
 * Records a Bible index in three tables: verse links, reference entries that name a chapter, and
 * join rows that pair a key from each. addVersEntry and addRefEntry each insert one row.
 * addJoinEntry takes two ints and stores them as bibleKey and dataKey, and nothing here checks
 * that they match existing rows. Each nested class holds a table's full name, a short alias and,
 * for each column, a name, an SQL type and an alias-qualified form. All inserts go through the
 * inherited addRow, and each method returns its result unchanged.
 */
package com.selravel.jwhelper.sql;

import android.content.ContentValues;
import android.content.Context;

import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.Debug;

public class IndexDataBase extends ContentDataBase{

	public IndexDataBase(Context context) {
		super(context);
	}

	/**
	 * Copies four fields of the link into one row, and the Bible book index goes into the subBook
	 * column. The links table has no UNIQUE column, so adding the same link twice stores two rows.
	 */
	public int addVersEntry(BookLinkBible versLink) {
		ContentValues entry = new ContentValues();
		entry.put(TABLE_INDEX_BIBLE_LINKS.ROW_BOOK, versLink.getBookName());
		entry.put(TABLE_INDEX_BIBLE_LINKS.ROW_SUBBOOK, versLink.getBibleBookIndex());
		entry.put(TABLE_INDEX_BIBLE_LINKS.ROW_CHAPTER, versLink.getStartChapter());
		entry.put(TABLE_INDEX_BIBLE_LINKS.ROW_STARTPARAGRAPH, versLink.getStartParagraph());
		return addRow(TABLE_INDEX_BIBLE_LINKS.TBL_NAME, entry);
	}

	public int addRefEntry(String printName, String chapterId) {
		ContentValues entry = new ContentValues();
		entry.put(TABLE_INDEX_BIBLE_DATA.ROW_NAME, printName);
		entry.put(TABLE_INDEX_BIBLE_DATA.ROW_CHAPTER_ID, chapterId);
		return addRow(TABLE_INDEX_BIBLE_DATA.TBL_NAME, entry);
	}

	/**
	 * Both keys are put as decimal strings, so 12 becomes "12". The columns are typed INTEGER, and
	 * SQLite's integer affinity stores such text as an integer. The pair is also logged before the
	 * insert.
	 */
	public int addJoinEntry(int versKey, int refKey) {
		ContentValues entry = new ContentValues();
		entry.put(TBL_INDEX_BIBLE_JOINS.ROW_BIBLEKEY, "" + versKey);
		entry.put(TBL_INDEX_BIBLE_JOINS.ROW_DATAKEY, "" + refKey);
		Debug.print("join entry " + versKey + ":" + refKey);
		return addRow(TBL_INDEX_BIBLE_JOINS.TBL_NAME, entry);
	}

	/**
	 * Alias example: TBL_NAME_W_ALIAS is "TableIndexBible_Links TibL" for a FROM clause, and
	 * ROW_BOOK_T is "TibL.book". The qualified form names a column when joined tables share column
	 * names such as _id.
	 */
	public static class TABLE_INDEX_BIBLE_LINKS extends BaseTable {
		protected static String TBL_FULL_NAME = "TableIndexBible_Links";
		/**
		 * TBL_SHORT_NAME must stay declared above the fields that concatenate it, because Java
		 * rejects a forward reference by simple name in a static initializer.
		 */
		protected static String TBL_SHORT_NAME = "TibL";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_BOOK = "book";
		protected static String ROWTYPE_BOOK = "char(100)";
		public static String ROW_BOOK = ROWNAME_BOOK;
		public static String ROW_BOOK_T = TBL_SHORT_NAME + "." + ROWNAME_BOOK;

		protected static String ROWNAME_SUBBOOK = "subBook";
		protected static String ROWTYPE_SUBBOOK = "char(100)";
		public static String ROW_SUBBOOK = ROWNAME_SUBBOOK;
		public static String ROW_SUBBOOK_T = TBL_SHORT_NAME + "." + ROWNAME_SUBBOOK;

		protected static String ROWNAME_CHAPTER = "chapter";
		protected static String ROWTYPE_CHAPTER = "char(100)";
		public static String ROW_CHAPTER = ROWNAME_CHAPTER;
		public static String ROW_CHAPTER_T = TBL_SHORT_NAME + "." + ROWNAME_CHAPTER;

		protected static final String ROWTYPE_STARTPARAGRAPH = "INTEGER";
		protected static final String ROWNAME_STARTPARAGRAPH = "startparagraph";
		public static final String ROW_STARTPARAGRAPH = ROWNAME_STARTPARAGRAPH;
		public static final String ROW_STARTPARAGRAPH_T = TBL_SHORT_NAME + "." + ROWNAME_STARTPARAGRAPH;
	}

	/**
	 * Holds one reference per row: a printable name and the chapter id it points at, filled by
	 * addRefEntry.
	 */
	public static class TABLE_INDEX_BIBLE_DATA extends BaseTable {
		protected static String TBL_FULL_NAME = "TableIndexBible_Data";
		protected static String TBL_SHORT_NAME = "TibD";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_NAME = "printName";
		protected static String ROWTYPE_NAME = "char(50)";
		public static String ROW_NAME = ROWNAME_NAME;
		public static String ROW_NAME_T = TBL_SHORT_NAME + "." + ROWNAME_NAME;

		protected static String ROWNAME_CHAPTER_ID = "chapterId";
		/**
		 * chapterId here is INTEGER, while the library chapter table types its own chapterId
		 * column as char(50) UNIQUE.
		 */
		protected static String ROWTYPE_CHAPTER_ID = "INTEGER";
		public static String ROW_CHAPTER_ID = ROWNAME_CHAPTER_ID;
		public static String ROW_CHAPTER_ID_T = TBL_SHORT_NAME + "." + ROWNAME_CHAPTER_ID;
	}

	/**
	 * Pairs a links-table key with a data-table key. No column is UNIQUE, so the same pair can be
	 * stored more than once, and one link may be joined to several data rows.
	 */
	public static class TBL_INDEX_BIBLE_JOINS extends BaseTable {
		protected static String TBL_FULL_NAME = "TableIndexBible_Joins";
		protected static String TBL_SHORT_NAME = "TibJ";
		public static String TBL_NAME  = TBL_FULL_NAME;
		public static String TBL_NAME_W_ALIAS  = TBL_FULL_NAME + " " + TBL_SHORT_NAME;

		protected static String ROWNAME_ID = "_id";
		protected static String ROWTYPE_ID = "INTEGER NOT NULL PRIMARY KEY autoincrement";
		public static String ROW_ID = ROWNAME_ID;
		public static String ROW_ID_T = TBL_SHORT_NAME + "." + ROWNAME_ID;

		protected static String ROWNAME_BIBLEKEY = "bibleKey";
		protected static String ROWTYPE_BIBLEKEY = "INTEGER";
		public static String ROW_BIBLEKEY = ROWNAME_BIBLEKEY;
		public static String ROW_BIBLEKEY_T = TBL_SHORT_NAME + "." + ROWNAME_BIBLEKEY;

		protected static String ROWNAME_DATAKEY = "dataKey";
		protected static String ROWTYPE_DATAKEY = "INTEGER";
		public static String ROW_DATAKEY = ROWNAME_DATAKEY;
		public static String ROW_DATAKEY_T = TBL_SHORT_NAME + "." + ROWNAME_DATAKEY;
	}
}
