/*
 * Binds one database, named ContentDB, to all six library and Bible-index tables, so
 * LibraryDataBase and IndexDataBase share a single schema through this abstract base.
 */
package com.selravel.jwhelper.sql;

import android.content.Context;

abstract public class ContentDataBase extends DataBaseRoutines {
	public final static String DB_NAME = "ContentDB";

	public ContentDataBase(Context context) {
		super(context, DB_NAME);
	}

	@Override
	protected TablesCreator[] getTables() {
		// Both subclasses inherit this same list, so each one declares all six tables, not only
		// its own.
		return new TablesCreator[] {
				new LibraryDataBase.TBL_LIBRARY_BOOKS(),
				new LibraryDataBase.TBL_LIBRARY_SUBBOOKS(),
				new LibraryDataBase.TBL_LIBRARY_CHAPTER(),

				new IndexDataBase.TABLE_INDEX_BIBLE_LINKS(),
				new IndexDataBase.TABLE_INDEX_BIBLE_DATA(),
				new IndexDataBase.TBL_INDEX_BIBLE_JOINS(),
		};
	}
}
