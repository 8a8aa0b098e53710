/*
 * Library cache that builds the on-disk index files for one locale. It creates writer-specific
 * book, sub-book and chapter objects and narrows the inherited getters to those types by casting.
 * Books made by bookCreator are recorded in mBookMetaData. buildBookIndexFile registers each
 * listed book in the library database, sorts the list and writes the book index. The nested
 * CacheWriterBook does the same one level down for sub-books, and converts between book type ids,
 * localized category names and internal book names. The database is kept in a static field, so
 * every instance and every CacheWriterBook uses the one from the most recent constructor call.
 */
package com.selravel.jwhelper.CacheFileHandling.writer;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.CacheFileHandling.ChapterCache;
import com.selravel.jwhelper.CacheFileHandling.Library;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.ChapterData.Book;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.SubBook;
import com.selravel.jwhelper.ChapterData.SubBookMetaData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.sql.LibraryDataBase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class ChapterWriter extends LibraryCache{
	/**
	 * Static, so each new ChapterWriter replaces it for all instances;
	 * CacheWriterBook.buildSubBookIndexFile also reaches it through this field.
	 */
	static LibraryDataBase mLibraryDataBase;

	public ChapterWriter(Context context, Locale locale) {
		super(locale);
		mLibraryDataBase = new LibraryDataBase(context);
	}

	@Override
	public CacheWriterChapter getChapter(String bookName, String subBookName,
			String chapterName, LibraryInterface.ChapterPicker chapterPicker)
			throws XmlPullParserException, LibraryException {
		return (CacheWriterChapter) super.getChapter(bookName, subBookName, chapterName, chapterPicker);
	}
	
	@Override
	public CacheWriterChapter getChapter(String chapterName,
			SubBook subBook, LibraryInterface.ChapterPicker chapterPicker)
			throws LibraryException {
		return (CacheWriterChapter) super.getChapter(chapterName, subBook, chapterPicker);
	}

	@Override
	public CacheWriterSubBook getSubBook(String bookName, String subBookName)
			throws LibraryException {
		return (CacheWriterSubBook) super.getSubBook(bookName, subBookName);
	}
	
	/**
	 * Converts the print name to an internal name, fetches that book through the base lookup, and
	 * stores the print name on its metadata. An unrecognized name throws LibraryException before
	 * any book is fetched.
	 */
	public CacheWriterBook getBookByWolName(String bookPrintName) throws LibraryException {
		String bookIntName = CacheWriterBook.convertWolPrintName2InternalName(bookPrintName, this);
		CacheWriterBook result = (CacheWriterBook) super.getBook(bookIntName);
		// Overwritten on every lookup, so the spelling passed by the last caller is the one kept.
		result.getMetaData().setPrintableName(bookPrintName);
		return result;
	}
	
	@Override
	public CacheWriterBook getBook(String bookName) throws LibraryException {
		return (CacheWriterBook)super.getBook(bookName);
	}

	public LibraryDataBase getDatabase() {
		return mLibraryDataBase;
	}

	/**
	 * Returns the writer sub-book type that the getSubBook override casts to.
	 */
	protected CacheWriterSubBook createSubBookInstance(BaseDataInterface subBookMetaData, Book book) {
		return new CacheWriterSubBook(subBookMetaData, book);
	}
	
	/**
	 * Appends each new book's metadata to mBookMetaData before returning the book; creation is
	 * logged at error level.
	 */
	@Override
	protected CacheWriterBook bookCreator(String bookName) {
		Debug.printError("Create book "+bookName);
		ChapterCache.CacheMetaData bookMetaData = new ChapterCache.CacheMetaData(bookName);
		mBookMetaData.add(bookMetaData);
		return new CacheWriterBook(bookMetaData, this);
	}

	/**
	 * Registers every book from getBookList with the database, then sorts that same list in place
	 * and writes it as the locale's book index. A null list only logs an error and writes nothing.
	 */
	public void buildBookIndexFile() throws IOException {
		ArrayList<ChapterCache.CacheMetaData> updatedBookList = getBookList();

		if (updatedBookList != null) {
			for (ChapterCache.CacheMetaData bookData : updatedBookList) {
				mLibraryDataBase.addBook(bookData.getInternalNameString());
			}
			Debug.printError("Update bookList "+updatedBookList);

			String fullIndexFile = ReaderWriterRoutines.getFilePath_BookIndex(getLocale());
			Collections.sort(updatedBookList);
			CacheFileRoutines.buildIndexFile(fullIndexFile, updatedBookList);
		} else {
			Debug.printError("Error on updating bookList");
		}
	}

	/**
	 * Merges newBookList into the book list already stored for the locale. Books whose internal
	 * name is missing are appended, and existing ones are kept as stored; for example, stored [A,
	 * B] and new [B, C] gives [A, B, C]. If nothing is stored yet, newBookList is returned
	 * unchanged. A null or empty input returns null. Read errors are only logged, and the input is
	 * then returned unmerged.
	 */
	protected ArrayList<ChapterCache.CacheMetaData> updateCurrentBookList(ArrayList<ChapterCache.CacheMetaData> newBookList) {
		Debug.printError("UpdateCurrentBookList, new is:"+newBookList);
		try {
			if (newBookList != null && newBookList.size() != 0) {
				ArrayList<ChapterCache.CacheMetaData> currentBookList = CacheFileRoutines.getBookData(getLocale());
				Debug.print("currentBookList "+currentBookList);
				if (currentBookList != null && currentBookList.size() != 0) { // check if not first book list
					for (int i = 0; i < newBookList.size(); i++) {
						boolean found = false;
						// The scan does not stop at a match. New books are appended to
						// currentBookList as they are found, so a name repeated within newBookList
						// is added only once.
						for (int curIdx = currentBookList.size() - 1; curIdx >= 0; curIdx--) {
							// does title name match?
							if (currentBookList.get(curIdx).getInternalNameString()
									.equals(newBookList.get(i).getInternalNameString())) {
								found = true;
							}
						}
						if (!found) {
							Debug.print("add new book "+newBookList.get(i));
							// nothing was merged, its a new book!
							currentBookList.add(newBookList.get(i));
						}
					}
					newBookList = currentBookList;
				}
			} else {
				Debug.print("updateCurrentBookList, nothing to do "+newBookList);
				newBookList = null;
			}
		} catch (FileNotFoundException e) {
			Debug.printError(e.getMessage());
		} catch (XmlPullParserException e) {
			Debug.printError(e.getMessage());
		} catch (IOException e) {
			Debug.printError(e.getMessage());
		}
		return newBookList;
	}


	
	
	/**
	 * Writer-side book. It creates CacheWriterSubBook children, tracks their metadata in
	 * mSubBookMetaDataList, and writes the sub-book and sub-list index files.
	 */
	public static class CacheWriterBook extends BaseCacheBook implements SubBookMetaData{
		/**
		 * Created on the first subBookCreator call, so it stays null for a book without sub-books.
		 */
		protected ArrayList<ChapterCache.CacheMetaData> mSubBookMetaDataList;

		protected CacheWriterBook(ChapterCache.CacheMetaData bookMetaData, Library cacheInterface) {
			super(bookMetaData, cacheInterface);
		}

		@Override
		public CacheWriterSubBook getSubBook(String subBookName) throws LibraryException {
			return (CacheWriterSubBook) super.getSubBook(subBookName);
		}

		@Override
		public int getSubBookCount(int index) {
			throw new IllegalStateException("unused");
		}


		protected static String getStringRes(int resId, Locale locale) {
			return MainActivity.getStringRessource(resId, locale);
		}
		/**
		 * Maps a cache book's type id to a category string resource for the locale; for example,
		 * type 8 gives wol_maincategory_books. Unknown types throw LibraryException, and listeners
		 * that are not a BaseCacheBook throw IllegalStateException.
		 */
		public static String getWolPrintName(InternalNameListener.BookListener book, Locale locale) throws LibraryException {
			int resId;
			if (book instanceof BaseCacheBook) {
				int bookType = ((BaseCacheBook)book).getBookType();
				// map book type ids to wol category strings
				if (bookType == 8) {
					resId = R.string.wol_maincategory_books;
				}
				else if (bookType == 10) {
					resId = R.string.wol_maincategory_brochures;
				}
				else if (bookType == 7) {
					resId = R.string.wol_maincategory_insight;
				}
				else if (bookType == 4) {
					resId = R.string.wol_maincategory_kingdomministry;
				}
				else if (bookType == 12) {
					resId = R.string.wol_maincategory_meetingsworkbook;
				}
				else if (bookType == 11) {
					resId = R.string.wol_maincategory_tracts;
				}
				else if (bookType == 9) {
					resId = R.string.wol_maincategory_yearbooks;
				}
				else if (bookType == 3) {
					resId = R.string.wol_sublist_importstring_awake_main;
				}
				else if (bookType == 1) {
					resId = R.string.wol_sublist_importstring_watchtower_main;
				}
				else {
					throw new LibraryException("Cannot convert bookType "+bookType);
				}
			}
			else {
				throw new IllegalStateException("Not implemented yet");
			}
			return getStringRes(resId, locale);
		}
		
		/**
		 * Tests the print name against localized category strings in a fixed order using contains,
		 * so the first match wins; brochures alone needs an exact match. German names are chosen
		 * only when the locale equals Locale.GERMAN exactly, so a locale with a country such as
		 * de_DE gets the English names. km and mwb are the same in every locale.
		 */
		public static String convertWolPrintName2InternalName(String printName, LibraryCache library) throws LibraryException {
			String bookName = null;
			Locale locale = library.getLocale();
			if (printName.contains(library.getStringRes(R.string.wol_sublist_importstring_watchtower_main))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "DerWachtturm";
				}
				else {
					bookName = "TheWatchtower";
				}
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_kingdomministry))) {
				bookName = "km";
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_meetingsworkbook))) {
				bookName = "mwb";
			}
			else if (printName.contains(library.getStringRes(R.string.wol_sublist_importstring_awake_main))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "Erwachet";
				}
				else {
					bookName = "Awake";
				}
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_books))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "Bücher";
				}
				else {
					bookName = "Books";
				}
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_yearbooks))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "Jahrbücher";
				}
				else {
					bookName = "Yearbooks";
				}
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_insight))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "Einsichten";
				}
				else {
					bookName = "Insight";
				}
			}
			else if (printName.contains(library.getStringRes(R.string.wol_maincategory_tracts))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "Traktate";
				}
				else {
					bookName = "Tracts";
				}
			}
			else if (printName.equals(library.getStringRes(R.string.wol_maincategory_brochures))) {
				if (locale.equals(Locale.GERMAN)) {
					bookName = "BroschürenZeitschriftenformat";
				}
				else {
					bookName = "Brochures";
				}
			}
			if (bookName == null) {
				Debug.printError("Book not implemented yet "+printName);
				throw new LibraryException("Book not implemented yet "+printName);
			}

			return bookName;
		}

		public boolean hasSubCategory() {
			return hasSubCategory(this);
		}
		
		/**
		 * True for types 12, 4, 1 and 3. getWolPrintName maps these types to the meetings
		 * workbook, kingdom ministry, watchtower and awake strings.
		 */
		public static boolean hasSubCategory(BaseCacheBook book) {
			int bookType = book.getBookType();
			return bookType == 12
					|| bookType == 4 
					|| bookType == 1
					|| bookType == 3;
		}
		
		/**
		 * Writes the book's sub-list index from subList in the order given; unlike
		 * buildSubBookIndexFile, it neither sorts nor touches the database.
		 */
		public void buildSubListIndexFile(ArrayList<? extends BaseDataInterface> subList) throws IOException {
			String fullIndexFile = ReaderWriterRoutines.getFilePath_SubBookSubListIndex(getBookName(), getLocale());
			Debug.print("buildSubListIndexFile "+fullIndexFile+" chaptercount:"+subList.size());
			CacheFileRoutines.buildIndexFile(fullIndexFile, subList);
		}
		
		/**
		 * Writes the item index for one named sub-list of this book.
		 */
		public void buildSubBookIndexFile(String subListIntName, ArrayList<? extends BaseDataInterface> subListItems) throws IOException {
			String fullIndexFile = ReaderWriterRoutines.getFilePath_SubBookSubListItemIndex(getBookName(), subListIntName, getLocale());
			CacheFileRoutines.buildIndexFile(fullIndexFile, subListItems);
		}
		/**
		 * Sorts mSubBookMetaDataList in place, writes it as the sub-book index, then registers
		 * each sub-book with the shared static database. At least one sub-book must have been
		 * created first, since the list is null until then.
		 */
		public void buildSubBookIndexFile() throws IOException{
			Collections.sort(mSubBookMetaDataList);
			String indexFile = ReaderWriterRoutines.getFilePath_SubBookIndex(getBookName(), getLocale());
			CacheFileRoutines.buildIndexFile(indexFile, mSubBookMetaDataList); 
			for (ChapterCache.CacheMetaData subBookData : mSubBookMetaDataList) {
				mLibraryDataBase.addSubBook(subBookData.getInternalNameString(), this);
			}
		}

		/**
		 * Each call adds a new metadata entry, so creating the same sub-book name twice lists it
		 * twice in the index.
		 */
		@Override
		protected CacheWriterSubBook subBookCreator(String subBookName) {
			ChapterCache.CacheMetaData SubBookMetaData = new ChapterCache.CacheMetaData(subBookName);
			if (mSubBookMetaDataList == null) {
				mSubBookMetaDataList = new ArrayList<ChapterCache.CacheMetaData>();
			}
			mSubBookMetaDataList.add(SubBookMetaData);
			return new CacheWriterSubBook(SubBookMetaData, this);
		}
	}
}
