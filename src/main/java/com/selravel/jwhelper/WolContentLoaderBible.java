/*
 * Downloads the Bible from an online library into local cache storage one book at a time on top of
 * a threaded loader base. getTaskList has a fresh BibleLoaderThread parse the bible menu page into
 * 66 book entries, and that same call sets the resources, the bible identification and the storage
 * info that the other methods read, so it has to succeed first. processSubTask hands each entry to
 * getBook, which fetches the book's chapter pages, parses each one into a chapter written to
 * storage and then writes the book's sub-book file. Structure data shared by all chapters is
 * loaded lazily from a structure file and written back when a loader finishes.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.content.res.Resources;
import android.net.http.AndroidHttpClient;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterChapter;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.wolbibledata.BibleDataCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.acra.ACRA;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

public class WolContentLoaderBible extends
		BaseTreadedLoader<WolContentLoaderBible.BibleLoaderThread, WolContentLoaderBaseThread.WebContentData> {
	/**
	 * Set in getBibleBookList; getBook reads it for chapter labels, so it is null until a book
	 * list has been fetched.
	 */
	protected Resources mRessources;
	/**
	 * Static, so it is shared by all instances: set by the constructor, cleared when fetching the
	 * book list fails and in actionOnLastLoaderFinished.
	 */
	private static boolean mBibleIsLoading = false;
	/**
	 * Created lazily by getBibleStructureData; actionOnLoaderFinishedInThread reads this field
	 * directly, so it must have been created before then.
	 */
	private BibleDataCreator mBibleStructureData;
	private ChapterWriter mChapterWriter;
	private ReaderWriterRoutines.StorageInfo mStorageInfo;
	/**
	 * Taken from the first book's URL in getBibleBookList; it names the structure file and the
	 * storage location.
	 */
	private String mBibleIdentification;
	
	public WolContentLoaderBible(Context context, Locale accessLocale) throws IOException {
		super();
		mChapterWriter = new ChapterWriter(context, accessLocale);
		mBibleIsLoading = true;
	}
	
	public static boolean isBibleLoading() {
		return mBibleIsLoading;
	}

	/**
	 * Checks only the locale-based structure file path; an IOException while building that path
	 * counts as not complete.
	 */
	public static boolean isBibleStructDataComplete(Locale accessLocale) {	
		boolean complete = false;
		try {
			complete = ReaderWriterRoutines.fileExists(ReaderWriterRoutines.getFilePath_BibleStructData(accessLocale));
		} catch (IOException e) {
		}
		if (!complete) {
			Debug.printInfo("Bible structure data file is not present");
		}
		return complete;
	}
	
	@Override
	protected boolean isAlreadyExisting(WolContentLoaderBaseThread.WebContentData nextBook) {
		// The internal name must be a numeric book index, otherwise parseInt throws
		// NumberFormatException.
		int bibleBookIndex = Integer.parseInt(nextBook.getInternalNameString());
		boolean exists = ReaderWriterRoutines.fileExists(ReaderWriterRoutines.getFilePath_ChapterIndex(mStorageInfo, ""+bibleBookIndex, getLocale()));
		// A book counts as present only when both its chapter index file and its entry in the
		// structure data exist.
		exists = exists && getBibleStructureData().isBookPresent(bibleBookIndex);
		return exists;
	}

	public static boolean isBibleLoaded(ReaderWriterRoutines.StorageInfo basePath, Locale accessLocale) {
		if (!isBibleStructDataComplete(accessLocale)) {
			return false;
		}
		// Book indices run 0 to 65, and the loop returns at the first missing book.
		for (int i = 0; i < 66; i++) {// check if all books exist
			String bookPath = ReaderWriterRoutines.getFilePath_ChapterIndex(basePath, ""+i, accessLocale);
			
			if (!ReaderWriterRoutines.fileExists(bookPath)) {
				Debug.printInfo("Bible not fully loaded, missing book (index): "+i+" path "+bookPath);
				return false;
			}
		}
		return true;
	}

	public Locale getLocale() {
		return getChapterWriter().getLocale();
	}

	public class BibleLoaderThread extends WolContentLoaderBaseThread {

		protected ArrayList<WolContentLoaderBaseThread.WebContentData> getBibleBookList() throws IOException,
				XmlPullParserException {
			ArrayList<WolContentLoaderBaseThread.WebContentData> bookList = null;
			HttpHtmlParser xmlParser = null;
			AndroidHttpClient httpClient = HttpConnection.createHttpClient();
			try {
				// Stored in the field because getBook later uses it to build chapter names.
				mRessources = MainActivity.getPublicationLocaleRessources(getLocale());
				String[] BIBLE_BOOK_NAMES = mRessources.getStringArray(R.array.bible_book_full_names);
				WolParserBible parser = new WolParserBible(null, getLocale());
				String bookUrl = getPublicationUrl("menuBible", getLocale());
				Debug.printInfo("Found bookUrl: "+bookUrl);
				try {
					xmlParser = new HttpHtmlParser(checkUrl(bookUrl));
					bookList = parser.parseBibleBookData(xmlParser, BIBLE_BOOK_NAMES);
					Debug.print("Found BibleBookListEntrys: "+bookList.size());
					// Any count other than 66 is reported silently and null is returned, and the
					// finally blocks still close the parser and the client.
					if (bookList.size() != 66) {
						ACRA.getErrorReporter().handleSilentException(
								new Exception("No bible books found or incomplete (" + bookList.size() + ") "+bookUrl));
						return null;
					}
					//the bible identification is taken from the url of the first book
					String firstUrl = bookList.get(0).getUrl();
					// Example: a URL ending "/lp-e/abc/1/1" gives "-e/abc/1" here (from the "-" of
					// "/lp-" up to the last "/1"), then "abc/1" after the next slash, and finally
					// the identification "abc-1".
					firstUrl = firstUrl.substring(firstUrl.indexOf("/lp-") + 3, firstUrl.lastIndexOf("/1"));
					firstUrl = firstUrl.substring(firstUrl.indexOf("/") + 1);
					mBibleIdentification = firstUrl.replace('/', '-');
					mStorageInfo = new ReaderWriterRoutines.STORAGE_BIBLE(mBibleIdentification);
				} catch (Exception e) {
					bookList = null;
					MainActivity.showUiMessage("There was a problem on bible downloading!");
					mBibleIsLoading = false;
				} finally {
					if (xmlParser != null) {
						xmlParser.close();
					}
				}
			} finally {
				httpClient.close();
			}
			return bookList;
		}

		public void getBook(WolContentLoaderBaseThread.WebContentData nextBook)
				throws IOException, LibraryCache.LibraryException, XmlPullParserException {
			Debug.print("load bible process "+nextBook.getInternalNameString());
			BibleDataCreator.ParsingBibleData parsingData = getParsingBibleData();
			String bookUrl = nextBook.getUrl();
			
			AndroidHttpClient httpClient = HttpConnection.createHttpClient();
			try {
				String nameOfBook = nextBook.getInternalNameString();
				CacheWriterSubBook book = getChapterWriter().getSubBook("bible", nameOfBook);
				
				int bibleBookIndex = Integer.parseInt(nextBook
						.getInternalNameString());

				Debug.print("load biblebook "+bibleBookIndex+" "+nextBook
						.getInternalNameString());
				parsingData.setActiveBibleBook(bibleBookIndex);
				// These five indices are treated as single-chapter books: the book URL itself is
				// parsed as chapter 1 and no chapter list is fetched.
				if (bibleBookIndex == 64 || bibleBookIndex == 63
						|| bibleBookIndex == 62 || bibleBookIndex == 56
						|| bibleBookIndex == 30) {
					//no chapter list
					parsingData.setActiveBibleBookChapter(1);
					String chapterName = mRessources.getString(R.string.label_bible_chapter) +" 1";
					loadChapter(bookUrl, bibleBookIndex, book, 1, chapterName, parsingData);
				} else {					
					// The list order sets the numbering, so the entry at position 0 becomes
					// chapter 1.
					ArrayList<String> chapterList = getChapterList(bookUrl, httpClient);
					for (int chapter = 0; chapter < chapterList.size(); chapter++) {						
						Integer chapterNum = chapter + 1;
						parsingData.setActiveBibleBookChapter(chapterNum);
						String chapterName = mRessources.getString(R.string.label_bible_chapter) +" "+(chapter + 1);
						String chapterUrl = chapterList.get(chapter);
						loadChapter(chapterUrl, bibleBookIndex, book, chapterNum, chapterName, parsingData);
					}
				}
				// Written only after every chapter has loaded; an exception part way through skips
				// it, though the finally still shuts the client down.
				book.writeSubBookContentDataFile(mStorageInfo);
			} finally {
				HttpConnection.shutdownHttpClient(httpClient);
			}
		}

		private void loadChapter(String chapterUrl, int bibleBookIndex,
				CacheWriterSubBook book, int chapterNum, final String chapterName,
				BibleDataCreator.ParsingBibleData parsingData) throws LibraryCache.LibraryException,
				IOException, XmlPullParserException {
			final int bookIndex = bibleBookIndex;
			final int chapterNumber = chapterNum;
			// The picker captures the book index, chapter number and name, so that when the writer
			// creates the chapter, its metadata is keyed by createChapterKey(bookIndex,
			// chapterNumber).
			LibraryInterface.ChapterPicker chapterPicker = new LibraryInterface.ChapterPicker() {
				@Override
				public ChapterCreator createNewChapter(MetaData nameData, InternalNameListener.SubBookListener subBook) {
					nameData.setNumber(chapterNumber);
					nameData.setPrintableName(chapterName);
					String chapterInternalNum = BookLinkBible.createChapterKey(bookIndex, chapterNumber);
					ChapterText.ChapterMetaData metaData = WolContentLoader.createChapterMetaData
							(chapterInternalNum, nameData, getLocale());
					return new ChapterCreator(metaData, (CacheWriterSubBook)subBook);
				}
			};
			CacheWriterChapter chapter = getChapterWriter().getChapter("" + chapterNum, book, chapterPicker);
			ChapterCreator chapterData = chapter.getChapterContent();
			// Storage has to be set before parsing and before writeChapterToStorage, which writes
			// to that location.
			chapterData.setStorage(mStorageInfo);
			getChapter(chapterUrl, chapterData, parsingData);
			chapterData.writeChapterToStorage();
		}

		protected ArrayList<String> getChapterList(String bookUrl,
				AndroidHttpClient httpClient) throws IOException,
				XmlPullParserException {
			HttpHtmlParser xmlParser = null;
			try {
				Debug.printInfo("Load bible chapter list from " + bookUrl);
				xmlParser = new HttpHtmlParser(checkUrl(bookUrl));
				WolParserBible parser = getBibleParser(null);
				ArrayList<String> chapterList = parser.getChapters(xmlParser);
				return chapterList;
			} finally {
				if (xmlParser != null) {
					xmlParser.close();
				}
			}
		}

		/**
		 * Parses the page into the given ChapterCreator; the return value is always null.
		 */
		public ParsingData getChapter(String chapterUrl, ChapterCreator temp, BibleDataCreator.ParsingBibleData parsingData)
				throws XmlPullParserException, IOException {
			HttpHtmlParser xmlParser = null;
			Debug.print("Parse bible chapter url:" + chapterUrl);
			try {
				xmlParser = new HttpHtmlParser(checkUrl(chapterUrl));
				// The parser gets the shared parsing data, whose active book and chapter were set
				// in getBook.
				WolParserBible parser = getBibleParser(parsingData);
				parser.parseArticle(xmlParser, temp);
				return null;
			} finally {
				if (xmlParser != null) {
					xmlParser.close();
				}
			}
		}

		protected WolParserBible getBibleParser(BibleDataCreator.ParsingBibleData bibleStructureData) throws IOException {
			WolParserBible parser = new WolParserBible(bibleStructureData, getLocale());
			return parser;
		}

		@Override
		WorkerWebDownload getDownloadWorker() {
			return null;
		}

	}

	@Override
	protected ArrayList<WolContentLoaderBaseThread.WebContentData> getTaskList(BaseTreadedLoader.ProgressUpdate progress) {
		progress.publishProgress("loading bible book list...");
		try {
			// A separate loader thread is created just to fetch the list.
			return createLoader().getBibleBookList();
		} catch (IOException e) {
			Debug.printException(e);
			mBibleIsLoading = false;
		} catch (XmlPullParserException e) {
			Debug.printException(e);
			mBibleIsLoading = false;
		}
		// Reached only after a caught exception; a null list from getBibleBookList is returned
		// directly without this message.
		progress.publishProgress("Error loading bible ");
		return null;
	}

	@Override
	protected boolean processSubTask(BibleLoaderThread taskThread,
			WolContentLoaderBaseThread.WebContentData nextBook, BaseTreadedLoader.ProgressUpdate progress) {
		// Returns true only when getBook finishes; its checked exceptions are logged and not
		// rethrown.
		progress.publishProgress("loading "+nextBook.getPrintableName()+"...");
		boolean success = false;
		try {
			taskThread.getBook(nextBook);
			success = true;
		} catch (IOException e) {
			Debug.printException(e);
		} catch (LibraryCache.LibraryException e) {
			Debug.printException(e);
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		}
		return success;
	}

	@Override
	protected BibleLoaderThread createLoader() {
		return new BibleLoaderThread();
	}

	@Override
	protected void actionOnLoaderFinished(BibleLoaderThread loaderThread) {
		//all handled in "actionOnLoaderFinishedInThread"		
	}
	
	@Override
	public void actionOnLoaderFinishedInThread(BaseTreadedLoader.ProgressUpdate progress) {
		progress.publishProgress("Saving bible data");
		BibleDataCreator data = mBibleStructureData;
		String path = getFilePathBibleStructureFile();
		//if bible is only partly loaded, we will name the struct file xxx.temp, otherwise the *.temp file will be deleted
		if (!data.isComplete()) {
			path += ".temp";
		} else {
			new File(path+".temp").delete();
		}
		data.writeData2File(path);
		Debug.printInfo("Finished saving ParsingBibleData");
	}
	
	@Override
	protected void actionOnLastLoaderFinished() {
		mBibleIsLoading = false;
	}
	private String getFilePathBibleStructureFile() {
		return ReaderWriterRoutines.getFilePath_BibleStructData(mBibleIdentification, getLocale());
	}
	
	private ChapterWriter getChapterWriter() {
		return mChapterWriter;
	}

	protected BibleDataCreator getBibleStructureData() {
		// Prefers the final structure file and falls back to the ".temp" path, which is used even
		// when that file does not exist either.
		if (mBibleStructureData == null) {
			File fileObj = new File(getFilePathBibleStructureFile());
			if (!fileObj.exists()) {
				fileObj = new File(getFilePathBibleStructureFile()+".temp");
			}
			mBibleStructureData = new BibleDataCreator(fileObj.getAbsolutePath());
		}
		return mBibleStructureData;
	}
	
	public BibleDataCreator.ParsingBibleData getParsingBibleData() throws IOException {
		return getBibleStructureData().createParsingInstance();
	}
}
