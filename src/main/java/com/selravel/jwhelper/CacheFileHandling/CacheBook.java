/*
 * Builds a book's grouped list of sub-books from cached index files and turns sub-book names into
 * metadata with printable titles. The constructor fills two aligned structures:
 * mSubBookMetaDataList holds group entries, or the sub-books themselves for a simple book, and
 * mSubGroupCountList holds how many sub-books each group contains. Which layout is built depends
 * on whether the book has sub-categories, on its internal name, or else on the plain sub-book
 * index. getSubBookItemData and createSubBookMetaData then branch on the book type to look up or
 * compose an item, reading index files or probing the file system as needed. subBookCreator wraps
 * createSubBookMetaData's result in a new CacheSubBook for the base class.
 */
package com.selravel.jwhelper.CacheFileHandling;

import android.content.res.Resources;

import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.SubBookMetaData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.stringParsing.BibleStringParser;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class CacheBook extends LibraryCache.BaseCacheBook implements SubBookMetaData
{
	public static final int BOOK_TYPE_DEFAULT = 0;
	public static final int BOOK_TYPE_WT = 1;
	public static final int BOOK_TYPE_G = 3;
	public static final int BOOK_TYPE_KM = 4;
	public static final int BOOK_TYPE_BIBLE = 5;
	public static final int BOOK_TYPE_KM_EPUB = 99;
	/**
	 * One count per group, in the same order as mSubBookMetaDataList for grouped books; a simple
	 * book has exactly one entry equal to its list size.
	 */
	protected int[] mSubGroupCountList;
	/**
	 * Group entries (years or issue lists) for grouped books, or the complete sub-book list for a
	 * simple book.
	 */
	protected ArrayList<ChapterCache.CacheMetaData> mSubBookMetaDataList;

	public CacheBook(BaseDataInterface bookMetaData, Library cacheInterface) throws LibraryCache.LibraryException
	{
		super(bookMetaData, cacheInterface);
		
		String bookName = bookMetaData.getInternalNameString();

		Debug.print("cahcebook bookName " + bookName);
		
		getCache().getResources();
		
		// Any XML or IO failure in the branches below leaves the book with no groups instead of
		// failing construction.
		try
		{
			int bookType = getBookType();
			if (ChapterWriter.CacheWriterBook.hasSubCategory(this))
			{ // subbooks differ from each other
				initSubGroupData(bookName, bookType);
			} else if(bookName.equals("km_epub"))
			{ // epub
				mSubBookMetaDataList = new ArrayList<>();
				ArrayList<Integer> yearCountList = new ArrayList<>();
				// Only 2014 and 2015 are probed. A year is added only when at least one monthly
				// chapter index exists, so the year list and the count list stay aligned; e.g. if
				// only km201411 and km201412 exist, the list holds "2014" with count 2.
				for(int year=2014; year<=2015;year++) {
					int issueCount = 0;
					for (int i = 0; i < 12; i++) { // 12 month, check if epub exists
						// Zero-padded month with ASCII digits, so i = 0 gives "01" and the name
						// km201401.
						String month = String.format(Locale.ENGLISH, "%02d", i+1);
						String kmSubBookName = "km" + year + month;
						String path = ReaderWriterRoutines.getFilePath_ChapterIndex(bookName, kmSubBookName, getLocale());
						Debug.print("check km exists " + path);
						if (new File(path).exists()) {
							issueCount++;
						}
					}
					if(issueCount>0) { // min. one available -> add year to list
						ChapterCache.CacheMetaData metaData = new ChapterCache.CacheMetaData("" + year);
						metaData.setPrintableName("" + year);
						mSubBookMetaDataList.add(metaData);
						yearCountList.add(issueCount);
					}
				}
				Debug.print("found km years " + yearCountList.size());
				mSubGroupCountList = new int[yearCountList.size()];
				for (int i = 0; i< yearCountList.size(); i++) {
					mSubGroupCountList[i] = yearCountList.get(i);
					Debug.print("km issues " + String.valueOf(yearCountList.get(i)));
				}
			} else if(bookName.equals("dummyBookName")){
				// This name yields an empty book with zero groups.
				mSubBookMetaDataList = new ArrayList<>();
				mSubGroupCountList = new int[0];
			} else { //simple book with chapters
				Debug.print("default sublist" + bookName);
				// The single group holds every sub-book from the index, so getSubBookCount(0)
				// equals the list size.
				mSubBookMetaDataList = LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_SubBookIndex(bookName, getLocale()));
				mSubGroupCountList = new int[1];
				mSubGroupCountList[0] = mSubBookMetaDataList.size();
			}
		} catch (XmlPullParserException e)
		{
			Debug.printError("XmlPullParserException " + e.getCause());
			mSubBookMetaDataList = new ArrayList<ChapterCache.CacheMetaData>();
			mSubGroupCountList = new int[0];
		} catch (IOException e)
		{
			Debug.printError("IOException " + e.getCause());
			mSubBookMetaDataList = new ArrayList<ChapterCache.CacheMetaData>();
			mSubGroupCountList = new int[0];
		}
	}

	/**
	 * Reads the group list and walks it from the last entry back, so groups are stored in reverse
	 * index order. Each group's count comes from reading its own sub-list index, and count and
	 * metadata are added at the same position to keep both structures aligned.
	 */
	protected void initSubGroupData(String bookName, int bookType) throws XmlPullParserException, IOException
	{
		Resources res = getCache().getResources();

		ArrayList<ChapterCache.CacheMetaData> tempkMetaDataList = getSubBookIndexList(bookName);
		mSubGroupCountList = new int[tempkMetaDataList.size()];
		mSubBookMetaDataList = new ArrayList<>();
		Debug.print("tempkMetaDataList " + tempkMetaDataList.size());
		int counter = 0;
		String startStringSimplyfied = res.getString(R.string.wol_sublist_importstring_watchtower_simplyfied);

		for (int i=tempkMetaDataList.size()-1; i>=0; i--)
		{
			ChapterCache.CacheMetaData item = tempkMetaDataList.get(i);
			ArrayList<ChapterCache.CacheMetaData> subList = LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_SubBookSubListItemIndex(getBookName(), item.getInternalNameString(), getLocale()));
			mSubGroupCountList[counter] = subList.size();
			counter++;
			String fullPrintName = item.getPrintableName();
			// The label is reduced to the trailing year, e.g. a name ending in "2015" becomes
			// "2015".
			String groupLabel = fullPrintName.substring(fullPrintName.length() - 4); // 4 = number of digits for year
			// Names starting with the simplified-edition prefix from resources get a marker so
			// both editions of a year stay distinguishable.
			if (fullPrintName.startsWith(startStringSimplyfied))
			{
				groupLabel += " (S)"; //todo to string ressource
			}
			item.setPrintableName(groupLabel);
			mSubBookMetaDataList.add(item);
		}
		Debug.print("created mSubBookMetaDataList " + mSubBookMetaDataList.size());
	}

	/**
	 * Parse errors are rethrown as IOException, so callers handle a single failure type and the
	 * constructor falls back to an empty book.
	 */
	protected ArrayList<ChapterCache.CacheMetaData> getSubBookIndexList(String bookName) throws XmlPullParserException, IOException
	{
		try
		{
			return LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_SubBookSubListIndex(bookName, getLocale()));
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
			throw new IOException("getSubBookIndexList not available");
		}
	}

	@Override
	public CacheSubBook getSubBook(String subBookName) throws LibraryCache.LibraryException
	{
		return (CacheSubBook)super.getSubBook(subBookName);
	}

	public int getSubGroupCount()
	{
		// Null-safe, so 0 is returned before the array has been set.
		return mSubGroupCountList == null ? 0 : mSubGroupCountList.length;
	}

	@Override
	public int getSubBookCount(int subGroupIndex)
	{
		// An empty count array gives 0 for any index; otherwise subGroupIndex must be within
		// range.
		return mSubGroupCountList.length == 0 ? 0 : mSubGroupCountList[subGroupIndex];
	}

	public BaseDataInterface getSubBookGroupData(int subGroupIndex)
	{
		return mSubBookMetaDataList.get(subGroupIndex);
	}

	/**
	 * Returns the index-th item of a group by one of three routes: direct list access for simple
	 * books, a file-system probe for epub issues, or a fresh read of the group's sub-list index
	 * for other grouped books.
	 */
	public BaseDataInterface getSubBookItemData(int subGroupIndex, int index)
	{

		BaseDataInterface bdi;
		int bookType = getBookType();
		if(isSimpleSubbookList())
		{ // data is already set, just return it
			// Simple books ignore subGroupIndex; index addresses the flat list directly.
			bdi = mSubBookMetaDataList.get(index);
		} else if(bookType == BOOK_TYPE_KM_EPUB)
		{ //km epub
			Debug.print("km issue data " + mSubBookMetaDataList.size() + " gridx:" + subGroupIndex + " index:" + index);

			// Starting at -1 makes the first existing file index 0, so the loop returns the month
			// of the index-th existing issue; e.g. with files only for months 03 and 07 of 2014,
			// index 1 gives km201407 printed as "KM 2014 07".
			int indexCount = -1;
			String kmBookName = "km";

			// The group's printable name is the year set in the constructor.
			String year = mSubBookMetaDataList.get(subGroupIndex).getPrintableName();
			for(int i=1; i<=12;i++) {
				String kmSubBookName = kmBookName + year + String.format(Locale.ENGLISH, "%02d", i);
				String path = ReaderWriterRoutines.getFilePath_ChapterIndex(kmBookName + "_epub", kmSubBookName, getLocale());
				Debug.print("check km exists " + path);
				if (new File(path).exists()) {
					indexCount++;
				}
				if (indexCount == index) {
					MetaData metaData = new MetaData(kmSubBookName);
					metaData.setPrintableName("KM " + year + " " + String.format(Locale.ENGLISH, "%02d", i));
					return metaData;
				}
			}
			// Reached when fewer issues exist than index requires; a placeholder is returned.
			bdi = new MetaData("dummyBookName");


		} else
		{
			// The group's sub-list index is read again on every call; nothing is cached here.
			String subListName = mSubBookMetaDataList.get(subGroupIndex).getInternalNameString();
			try
			{
				ArrayList<ChapterCache.CacheMetaData> subList = LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_SubBookSubListItemIndex(getBookName(), subListName, getLocale()));
				return subList.get(index); //if sublist is simple, this contains the list itself
			} catch (XmlPullParserException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			// XML or IO failures end here and return a placeholder item.
			bdi = new MetaData("dummyBookName"); //dummy
		}
		return bdi;
	}

	protected boolean isSimpleSubbookList()
	{
		int bookType = getBookType();
		// These types are handled as flat lists whose metadata the constructor has already loaded
		// completely.
		return bookType == BOOK_TYPE_DEFAULT || bookType == 10 || bookType == 11 ||
				bookType == 8 || bookType == 7;
	}

	/**
	 * For simple books the metadata is looked up in the loaded list; for other types it is built
	 * from the name, with a printable title derived per type.
	 */
	protected BaseDataInterface createSubBookMetaData(String subBookName) throws LibraryCache.LibraryException
	{
		ChapterCache.CacheMetaData subBookMetaData;
		int bookType = getBookType();
		if (isSimpleSubbookList())
		{
			Debug.print("SubBook " + subBookName + " not in cache, load metaData from flash...");
			subBookMetaData = null;
			// Linear search by internal name; the first match wins.
			for (ChapterCache.CacheMetaData metaData : mSubBookMetaDataList)
			{
				if (metaData.getInternalNameString().equals(subBookName))
				{
					subBookMetaData = metaData;
					break;
				}
			}
			if(subBookMetaData == null)
			{
				Debug.printError("SubBook not found in cache!");
				throw new LibraryCache.LibraryException(102);
			}
		} else
		{
			// Types not matched below keep an empty printable name.
			String subBookPrintableString = "";
			if(bookType == BOOK_TYPE_WT)
			{
				// The last eight characters are treated as a yyyyMMdd date, e.g. a name ending in
				// 20150115 is formatted by createPrintNameString.
				subBookPrintableString = createPrintNameString(subBookName.substring(subBookName.length()-8));
				if(subBookName.startsWith("ws"))
				{ // need to append "(SFD)"
					subBookPrintableString = "WT " + subBookPrintableString + " (SFD)";
				} else {
					subBookPrintableString = "WT " + subBookPrintableString;
				}
			} else if(bookType == BOOK_TYPE_G)
			{
				// The first character is dropped and the rest is formatted as a date.
				subBookPrintableString = "EW " + createPrintNameString(subBookName.substring(1));
			} else if(bookType == BOOK_TYPE_KM_EPUB)
			{
				// The two-character prefix is dropped, e.g. "km201407" becomes "KM 201407".
				subBookPrintableString = "KM " + subBookName.substring(2);
			} else if(bookType == BOOK_TYPE_KM)
			{
				subBookPrintableString = "KM " + subBookName.substring(2);
			} else if(bookType == 12)
			{
				// Three characters are dropped and the rest parsed as yyyyMMdd; e.g. a remainder
				// of 20150301 becomes the full name of March in the default locale. On a parse
				// failure the stripped string is kept.
				subBookPrintableString = subBookName.substring(3);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				try {
					Date issueDate = dateFormat.parse(subBookPrintableString);
					SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM");
					subBookPrintableString = dateFormat1.format(issueDate);
				} catch (ParseException e) {
					Debug.printException(e);
					// subBookPrintableString stays the same
				}

			} else if(bookType == BOOK_TYPE_BIBLE)
			{
				int bookIndex;
				try
				{
					// Numeric names are used as the index directly; anything else is looked up as
					// a German book name, and a negative result is rejected below.
					bookIndex = Integer.parseInt(subBookName);
				} catch (NumberFormatException parseE)
				{ //may be different language
					bookIndex = BibleStringParser.findBibleBookIndex(subBookName, Locale.GERMAN);
				}
				if(bookIndex<0)
				{
					Debug.printError("biblebook not valid" + subBookName);
					throw new LibraryCache.LibraryException(455);
				}
				// The name is normalised to the numeric index, so the metadata carries the number
				// even when a book name was passed in.
				subBookName = "" + bookIndex;
				subBookPrintableString = BibleStringParser.getFullBiblebookName(bookIndex, getLocale());
			}
			subBookMetaData = new ChapterCache.CacheMetaData(subBookName);
			subBookMetaData.setPrintableName(subBookPrintableString);
		}
		return subBookMetaData;
	}

	@Override
	protected LibraryCache.BaseCacheSubBook subBookCreator(String subBookName) throws LibraryCache.LibraryException
	{
		return new CacheSubBook(createSubBookMetaData(subBookName), this);
	}


	/**
	 * Parses a yyyyMMdd string and formats it for display. IllegalArgumentException also covers an
	 * invalid pattern read from resources; in both failure cases the input is returned as it came.
	 */
	protected String createPrintNameString(String dateString)
	{
		Locale pubLocale = getLocale();
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			// if format is invalid, the name is returned unchanged
			Date date = dateFormat.parse(dateString);

			// Date.getYear counts from 1900.
			if (date.getYear() >= 116 /*2016*/)
			{ // from 2016 or newer, show date as number, not as name

				SimpleDateFormat targetDateFormat;
				// getDate is the day of the month: e.g. 2016-03-01 uses the first pattern and
				// 2016-03-15 the second, both taken in the publication locale.
				if (date.getDate() < 15)
				{ // first half of month
					targetDateFormat = new SimpleDateFormat(MainActivity.getStringRessource(R.string.wol_issue_importstring_simpledateformat_number2day, pubLocale));
				} else
				{
					targetDateFormat = new SimpleDateFormat(MainActivity.getStringRessource(R.string.wol_issue_importstring_simpledateformat_month, pubLocale));
				}

				dateString = targetDateFormat.format(date);
			} else
			{
				// Older dates use the medium format of the default locale, not pubLocale.
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
				dateString = df.format(date);
			}
		} catch (IllegalArgumentException | ParseException e)
		{
			// keep dateString unchanged
		}
		return dateString;
	}

	public static boolean isSongBook(String chapterKey)
	{ // check if songbook, or sub-booktype of songbook
		// A non-numeric key throws NumberFormatException; both ranges are inclusive.
		long key = Long.parseLong(chapterKey);
		return (key >= 1102014550 && key <= 1102014570) || (key >= 1102009080 && key <= 1102009215); //songbook book ranges
	}
}
