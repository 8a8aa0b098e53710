/*
 * Loads a publication library from a web site as a threaded loader task list. getTaskList fetches
 * the top-level book entries from the publications menu page, and processSubTask hands each entry
 * to a subclass parser's processBook. processBook looks the book up in the shared ChapterWriter
 * and follows one of two paths. Books with sub categories are read year by year, and their issues
 * are named by parsing dates from their titles. Other books are read as a flat sub-book list. The
 * subclass hooks decide which entries get written and when to stop.
 */
package com.selravel.jwhelper;

import android.content.Context;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache.LibraryException;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter.CacheWriterBook;
import com.selravel.jwhelper.WolContentLoaderBaseThread.WebContentData;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

/**
 * L is the per-task parser type; processSubTask calls processBook on it once for each book entry
 * that getTaskList returned.
 */
public abstract class WolLibraryLoaderBase <L extends WolLibraryLoaderBase.CathegoryParserBase> extends BaseTreadedLoader<L, WolContentLoaderBaseThread.WebContentData> {

    /**
     * Passed as Typ to the static getWolContentData. Only TYP_SUBBOOK and TYP_CHAPTER change how
     * entry names are built; TYP_BOOK takes the default branch.
     */
    protected final static int TYP_BOOK = 1;
    protected final static int TYP_SUBBOOK = 2;
    protected final static int TYP_CHAPTER = 3;

    private final Locale mLocale;
    private final Context mContext;

    /**
     * Created once in the constructor and shared by every parser through getChapterWriter, so all
     * books of one load write into the same writer.
     */
    private final ChapterWriter mChapterWriter;

    public WolLibraryLoaderBase (Locale locale, Context context) {
        mLocale = locale;
        mContext = context;
		// mContext must be assigned on the line above first, because getContext() reads that field
		// here.
		mChapterWriter = new ChapterWriter(getContext(), locale);
    }
    
    protected Locale getLocale() {
    	return mLocale;
	}
    
	protected Context getContext() {
		return mContext;
	}
	
	/**
	 * Resolves a string resource through the stored context, so the parser's localized match
	 * strings follow that context's resources.
	 */
	protected String getStringRes(int id) {
		return getContext().getResources().getString(id);
	}

    @Override
    protected boolean isAlreadyExisting(WolContentLoaderBaseThread.WebContentData taskData) {
        // Always false, so every task in the list is processed again on each run.
        return false;
    }

    /**
     * ============================= Book loading ===============================================
     */

    @Override
    protected ArrayList<WolContentLoaderBaseThread.WebContentData> getTaskList(final BaseTreadedLoader.ProgressUpdate progress) {
        // Stays null when fetching or parsing fails; the exceptions are only printed, so the
        // caller receives null instead of an empty list.
        ArrayList<WolContentLoaderBaseThread.WebContentData> newBookList = null;
        try {
            newBookList = getBookData(getLocale());
            Debug.print("newBookList "+newBookList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return newBookList;
    }
    
    @Override
    protected boolean processSubTask(L loader, WolContentLoaderBaseThread.WebContentData bookItem, BaseTreadedLoader.ProgressUpdate progress) {
		// Remains true only if processBook returns normally; each checked failure except
		// StopAllException sets it to false.
		boolean handled=true;
		progress.publishProgress(getStringRes(R.string.status_message_loading) + " " + bookItem.getPrintableName());

		try {
			loader.processBook(bookItem);
		} catch (ParseException e) {
			MainActivity.showUiMessage("Error on html parsing "+bookItem);
			Debug.printException(e);
			handled = false;
		} catch (LibraryException e) {
			Debug.printError("Book could not be handled, skiped! " + bookItem);
			handled = false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			handled = false;
		} catch (IOException e) {
			e.printStackTrace();
			handled = false;
		} catch (StopAllException e) {
			Debug.print("StopAllException caugth");
			// handled is still true at this point, so a stop request does not count the book as
			// failed.
			return handled; // Do not mark as failed
		}

		return handled;
	}

    /**
     * helpers
     */
    
    public ChapterWriter getChapterWriter() {
		return mChapterWriter;
	}
    
    public static ArrayList<WolContentLoaderBaseThread.WebContentData> getBookData(Locale locale) throws IOException, XmlPullParserException {
    	// Looks up the menu page URL for the locale; a null result is turned into an IOException
    	// so callers see one failure type.
    	String pubUrl = WolContentLoaderBaseThread.getPublicationUrl("menuPublications", locale);

    	Debug.print("wol url: "+pubUrl);
    	if (pubUrl == null) {
			throw new IOException("no publication url found for locale "+locale);
		}
    	// Requests the desktop variant of the page and parses its entries as TYP_BOOK, so each
    	// internal name comes from makeInternalName of the title.
    	return getWolContentData(pubUrl + "?site=desktop", TYP_BOOK);
    }
    
    
    public static ArrayList<WolContentLoaderBaseThread.WebContentData> getSubBookData(String URL) throws IOException, XmlPullParserException {
    	return getWolContentData(URL, TYP_SUBBOOK);
    }
    
    public static ArrayList<WolContentLoaderBaseThread.WebContentData> getChapterData(String url) throws IOException, XmlPullParserException {
    	// A new loader per call. Unlike getWolContentData with TYP_CHAPTER, this path follows
    	// page-list navigation across several pages.
    	WolLibraryLoaderBase.ChapterListLoader chapterListLoader = new ChapterListLoader();
    	return chapterListLoader.getWolContentData(url);
    }
    
    static class ChapterListLoader extends WolListLoaderBase{
    	
    	@Override
    	protected WolContentLoaderBaseThread.WebContentData onEntryFound(String subURL, String title) {
			// The chapter id extracted from the link becomes the internal key, and the title is
			// kept as the printable name.
			String chapterKey = WolContentLoader.extractChapterId(subURL);
			return new WolContentLoaderBaseThread.WebContentData(chapterKey, subURL, title);
		}
	}
    
    /**
	 * Reads all year entries listed on the page, sub page lists are read, too
	 * @param url
	 * @return list of year entries
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	protected ArrayList<WolContentLoaderBaseThread.WebContentData> getYearList(final String url) throws IOException, XmlPullParserException {
		
		// WolYearListLoader is an inner class, so it is created from the outer loader instance.
		WolYearListLoader wolYearListLoader = new WolYearListLoader();
		return wolYearListLoader.getWolContentData(url);
	}
	
	class WolYearListLoader extends WolListLoaderBase {

		@Override
		protected WolContentLoaderBaseThread.WebContentData onEntryFound(String subURL, String title) {
			Debug.print("WOL year sublist found: " + subURL + " print: " + title);

			// The year is the last four characters of the trimmed title, or the four before a
			// closing bracket. "Issues 2015" gives "2015", and "Issues (2015)" also gives "2015".
			// Titles shorter than that make substring throw.
			String printName = title.trim();
			String yearString;
			if (printName.endsWith(")")) {
				yearString = printName.substring(printName.length() - 5, printName.length() - 1);
			} else {
				yearString = printName.substring(printName.length() - 4);
			}
			// The year string serves as both the internal name and the printable name.
			return new WolContentLoaderBaseThread.WebContentData(yearString, subURL, yearString);
		}
	}
	
	/**
	 * Walks the li role=presentation items inside the content div, then each link in those items,
	 * then each span title inside the links. One entry is produced per title. Page-list sub
	 * navigation is not followed here.
	 */
	public static ArrayList<WolContentLoaderBaseThread.WebContentData> getWolContentData(String URL, int Typ) throws IOException, XmlPullParserException {

        Debug.print("WOL get ChapterData " + URL + " type:" + Typ);
        ArrayList<WolContentLoaderBaseThread.WebContentData> result = new ArrayList<WolContentLoaderBaseThread.WebContentData>();
        HttpHtmlParser parser = null;

        try {
            parser = new HttpHtmlParser(WolContentLoaderBaseThread.checkUrl(URL));
            parser.setTyp(BaseReadXml.SOURCETYPE_HTML);
            parser.stepInToTag("div", "id", "content");
            // After each stepInToTag, the matching require call checks the parser position before
            // attributes or text are read.
            parser.requireStartTag("div");
            while (parser.stepInToTag("li", "role", "presentation")) {
                Debug.print("found presentation");

                parser.requireStartTag("li");
                while (parser.stepInToTag("a", "href", null)) {
                    parser.requireStartTag("a");
                    String SubURL = parser.getAttribute("href");
                    while (parser.stepInToTag("span", "class", "title")) {
                        String title = parser.readText();
                        Debug.print("found title " + title);

                        // Example: "Study Edition (w)" gives an internal name made from "w" and
                        // the title "Study Edition ", with the space before the bracket kept.
                        if (Typ == TYP_SUBBOOK && title.endsWith(")")) { // Sub book, internal name in brackets
                            String InternalName = WolContentLoaderBaseThread.makeInternalName(title.substring(title.lastIndexOf('(') + 1, title.lastIndexOf(')')));
                            title = title.substring(0, title.lastIndexOf('('));
                            // For printing use book name now without bracket part
                            result.add(new WolContentLoaderBaseThread.WebContentData(InternalName.trim(), SubURL, title));
                        } else if (Typ == TYP_CHAPTER) {
                            // For chapters, the key is the id taken from the link rather than a
                            // name built from the title.
                            String chapterKey = WolContentLoader.extractChapterId(SubURL);
                            result.add(new WolContentLoaderBaseThread.WebContentData(chapterKey, SubURL, title));
                        } else {
                            // Used for TYP_BOOK, and for sub-book titles without a trailing
                            // bracket. The whole title is converted into the internal name.
                            String InternalName = WolContentLoaderBaseThread.makeInternalName(title);
                            result.add(new WolContentLoaderBaseThread.WebContentData(InternalName.trim(), SubURL, title));

                        }
                        // Each level is left in the reverse order it was entered (span, then a,
                        // then li), so the next stepInToTag search starts at the right depth.
                        parser.stepOutToTag();
                        parser.requireEndTag("span");
                    }
                    parser.stepOutToTag();
                    parser.requireEndTag("a");
                }

                parser.stepOutToTag();
                parser.requireEndTag("li");

            }

        } finally {
            // The parser is closed on both normal return and exception.
            if (parser != null)
                parser.close();
        }
        return result;
    }

    /**
     * Subclasses choose how each link and title become an entry through onEntryFound.
     * extractContentData and getWolContentData supply the page walking and the page-list handling.
     */
    abstract static class WolListLoaderBase {

		/**
		 * Carries the page-list links out of extractContentData. Throwing it ends parsing of the
		 * first page at once.
		 */
		public static class SubPageListFoundException extends Exception {
			final ArrayList<String> mFoundSubList;

			public SubPageListFoundException(ArrayList<String> foundSubList) {
				mFoundSubList = foundSubList;
			}

			public ArrayList<String> getFoundSublist() {
				return mFoundSubList;
			}
		}

		/**
		 * Scans every event after the content div until the end of the document, collecting
		 * presentation list items. When exceptionIfSubPageListFound is set, it can abandon the
		 * page in favour of its page list.
		 */
		protected ArrayList<WolContentLoaderBaseThread.WebContentData> extractContentData(String url, boolean exceptionIfSubPageListFound) throws IOException, XmlPullParserException, SubPageListFoundException {

			Debug.print("WOL get ChapterData " + url);
			ArrayList<WolContentLoaderBaseThread.WebContentData> result = new ArrayList<WolContentLoaderBaseThread.WebContentData>();
			HttpHtmlParser parser = null;
			try {
				parser = new HttpHtmlParser(WolContentLoaderBaseThread.checkUrl(url));
				parser.setTyp(BaseReadXml.SOURCETYPE_HTML);
				// Searching for article list to parse
				parser.stepInToTag("div", "id", "content");
				parser.requireStartTag("div");

				while (parser.next() != XmlPullParser.END_DOCUMENT) {

					//  Read all list items of main list of webpage
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String tag = parser.getName();
						String role = parser.getAttribute("role");
						// The role only has to contain "presentation", so items with extra role
						// words are still read.
						if (tag.equals("li") && role != null && role.contains("presentation")) {

							// Read all chapter of current section
							while (parser.stepInToTag("a", "href", null)) {
								parser.requireStartTag("a");

								String subUrl = parser.getAttribute("href");
								while (parser.stepInToTag("span", "class", "title")) {
									String title = parser.readText();
									Debug.print("found title " + title);

									WebContentData entry = onEntryFound(subUrl, title);
									if (entry != null) {
										result.add(entry);
									}

									parser.stepOutToTag();
									parser.requireEndTag("span");
								}
								parser.stepOutToTag();
								parser.requireEndTag("a");
							}
							parser.requireEndTag("li");

						} else if (exceptionIfSubPageListFound && tag.equals("ul") && parser.getAttribute("class") != null && parser.getAttribute("class").contains("pageList")) {
							ArrayList<String> subList = new ArrayList<>();
							// List for sub list navigation found -> add items and throw execption.
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("li")) {
									while (parser.stepInToTag("a", "href", null)) {
										parser.requireStartTag("a");

										String subUrl = parser.getAttribute("href");
										subList.add(subUrl);

										parser.stepOutToTag();
										parser.requireEndTag("a");
									}
								} else {
									parser.skip();
								}
							}
							// A page list without links is a parse error. Otherwise the exception
							// is thrown, and entries already collected from this page are
							// discarded.
							if (subList.size() == 0) {
								throw new XmlPullParserException("Publication sublist element present but no links found ");
							} else {
								// Sublist navigation present and should be read - abort and read sublist
								throw new SubPageListFoundException(subList);
							}
						}
					}
				}

			} finally {
				if (parser != null)
					parser.close();
			}
			return result;
		}

		/**
		 * Example: a page whose page list links to three sub pages yields the entries of those
		 * three pages in link order. Items found on the first page are not kept.
		 */
		public ArrayList<WebContentData> getWolContentData(String url) throws IOException, XmlPullParserException {
			ArrayList<WebContentData> result;
			try {
				result = extractContentData(url, true);
			} catch (SubPageListFoundException e) {
				ArrayList<String> foundSubList = e.getFoundSublist();
				Debug.printInfo("Publication has sub navigation! " + foundSubList);

				result = new ArrayList<>();
				// Sub page list navigation found, load all sub pages
				try {
					for (String subUrl : foundSubList) {
						result.addAll(extractContentData(subUrl, false));
					}
					Debug.print("subnav data " + result);
				} catch (SubPageListFoundException e2) {
					// Cannot be reached, because the sub pages are parsed with the flag set to
					// false.
					throw new IllegalStateException("Should never occur");
				}
			}
			return result;
		}

		// Returns the entry for the found link, or null to skip it
		protected abstract WebContentData onEntryFound(String subURL, String title);
	}

	/**
	 * An inner class, so it uses the outer loader's ChapterWriter, locale and string resources.
	 */
	public abstract class CathegoryParserBase {

		public void processBook(WebContentData bookItem) throws LibraryException, ParseException, XmlPullParserException, IOException, StopAllException {
			String bookPrintName = bookItem.getPrintableName();
			// A printable name that contains the localized kingdom ministry category string has
			// its internal name forced to "km".
			if (bookPrintName.contains(getStringRes(R.string.wol_maincategory_kingdomministry))) {
				bookItem.setInternalNameString("km");
			}

			Debug.print("getBook " + bookItem.getPrintableName());
			// The book is looked up by its printable name; whether it has a sub category decides
			// the path below.
			CacheWriterBook book = getChapterWriter().getBookByWolName(bookItem.getPrintableName());
			Debug.print("Book " + book);

			if (CacheWriterBook.hasSubCategory(book)) {
				// category subgrouping years - read sub years list
				Debug.print("Handle subcat");
				handleSubCategoryItem(bookItem.getUrl(), book);
			} else {
				// Get all book data items which belong directly to that book url
				ArrayList<WebContentData> subBookList = getSubBookData(bookItem.getUrl());
				Debug.print("subBookList " + subBookList);
				
				if (subBookList.size() > 0) {
					Debug.print("found valid book " + book);

						for (int i = 0; i < subBookList.size(); i++) {
							WebContentData subBookItem = subBookList.get(i);
							String subBookName = subBookItem.getInternalNameString();

							// Only sub books accepted by the subclass are fetched from the book
							// and given their printable name.
							if (onSubBookDataFound(subBookName, subBookItem)) {
								// subBook is required by descender class -> write data
								CacheWriterSubBook subBook = book.getSubBook(subBookName);
								subBook.getMetaData().setPrintableName(subBookItem.getPrintableName());

								Debug.print("found subBook " + subBook);
							}
						}
						// Called once after all sub books are checked. handleChapterData then
						// receives the full list, including entries the subclass rejected.
						if (onSubBookDataComplete(book)) {
							// required by subclass
							handleChapterData(subBookList);
						}
				} else {
					Debug.print("subBookList is empty");
				}
			}
		}

		protected void handleChapterData (ArrayList<WebContentData> subBookList) {
			// Optional, to be overwritten, nothing to do by default
		}

		protected abstract boolean onSubBookDataFound (String subBookName, WebContentData subBookItem) throws StopAllException;
		protected abstract boolean onSubBookDataComplete (CacheWriterBook book);

		protected abstract boolean onYearDataFound(ArrayList<WebContentData> yearList);
		protected abstract void onSubListDataComplete (String year, ArrayList<CacheWriterSubBook> subBooks, CacheWriterBook book);
		protected abstract void onSubListsDataComplete (ArrayList<WebContentData> yearList, CacheWriterBook book);

		/**
		 * Reads the year list and lets the subclass filter it. Each year's issues are loaded, most
		 * recent index first, and reported one year at a time, then once for all kept years.
		 */
		protected void handleSubCategoryItem(String url, CacheWriterBook book) throws IOException, XmlPullParserException, LibraryException, ParseException, StopAllException {

			ArrayList<WebContentData> yearData = getYearList(url);
			if (onYearDataFound(yearData)) {

				int bookType = book.getBookType();
				String subBookStartLabel;
				// The book type picks the label prefix, for example 3 gives "g". For type 1 the
				// label is decided per year, from its sub categories.
				if (bookType == 3) {
					subBookStartLabel = "g";
				} else if (bookType == 4) {
					subBookStartLabel = "km";
				} else if (bookType == 12) {
					subBookStartLabel = "mwb";
				} else if (bookType == 1) {
					subBookStartLabel = null;
				} else {
					Debug.printError("Booktype not handled, skip!" + bookType);
					throw new LibraryException("Booktype not handled, skip!" + bookType);
				}
				ArrayList<CacheWriterSubBook> subBookOfYear = null;

				// Runs backwards because years without sub books are removed inside the loop;
				// removing behind the index leaves the entries still to be visited in place.
				for (int yi = yearData.size() - 1; yi >= 0; yi--) {
					WebContentData yearEntry = yearData.get(yi);
					String printName = yearEntry.getPrintableName();
					Debug.print("yearEntry " + yearEntry + " print: " + printName);

					String yearString = yearEntry.getInternalNameString();

					// fails with NumberFormatException if the entry is no year
					Integer.parseInt(yearString);

					// Reset for each year. It records which sub category matched last, which
					// decides the handling of a ParseException below.
					int subType = -1;
					if (bookType == 1) {
						try {
							ArrayList<WebContentData> subCat = getSubBookData(yearEntry.getUrl());
							subBookOfYear = new ArrayList<>();
							// Each sub category must start with one of three localized prefixes.
							// Example for 2015: simplified gives "ws2015", and public or study
							// gives "w2015". Any other title throws ParseException.
							for (WebContentData subCatEntry : subCat) {
								String printCatName = subCatEntry.getPrintableName();
								if (printCatName.startsWith(getStringRes(R.string.wol_sublist_importstring_watchtower_simplyfied))) {
									subBookStartLabel = "ws" + yearString;
									subType = R.string.wol_sublist_importstring_watchtower_simplyfied;
								} else if (printCatName.startsWith(getStringRes(R.string.wol_sublist_importstring_watchtower_public))) {
									subBookStartLabel = "w" + yearString;
									subType = R.string.wol_sublist_importstring_watchtower_public;
								} else if (printCatName.startsWith(getStringRes(R.string.wol_sublist_importstring_watchtower_study))) {
									subBookStartLabel = "w" + yearString;
									subType = R.string.wol_sublist_importstring_watchtower_study;
								} else {
									throw new ParseException("wt page is not subCat", 0);
								}
								Debug.print("isWatchtower and has subcat");

								subBookOfYear.addAll(handleYear(subCatEntry, subBookStartLabel, book, subType));
							}
						} catch (ParseException e) {
							// Page has no subcategories
							if (subType == -1) {
								Debug.print("isWatchtower but no subcat");
								subBookStartLabel = "w" + yearString;
								subBookOfYear = handleYear(yearEntry, subBookStartLabel, book, subType);
							} else {
								throw e;
							}
						}
					} else {
						// For the other types the label is the prefix plus the year, for example
						// "g2015".
						subBookOfYear = handleYear(yearEntry, subBookStartLabel + yearString, book, subType);
					}
					// On the handleYear path, yearEntry's internal name was already renamed to
					// "sublist-" plus the year before this call. On the sub category path it is
					// still the bare year.
					if (subBookOfYear != null && subBookOfYear.size()>0) {
						onSubListDataComplete(yearEntry.getInternalNameString(), subBookOfYear, book);
					} else {
						// Only years that produced sub books stay in the list handed to
						// onSubListsDataComplete.
						yearData.remove(yearEntry);
					}
				}
				onSubListsDataComplete(yearData, book);
			}
		}
		
		protected ArrayList<CacheWriterSubBook> handleYear (WebContentData yearEntry,
				String subBookStartLabel, CacheWriterBook book, int subType) throws ParseException, IOException, XmlPullParserException, LibraryException, StopAllException {
			ArrayList<CacheWriterSubBook> result = new ArrayList<>();

			Debug.print("Load single year items " + yearEntry.getUrl());
			ArrayList<WebContentData> subBookListYear = getSubBookData(yearEntry.getUrl());
			Debug.print("yearlist " + subBookListYear.size());
			// Renames the entry passed in, so later reads of its internal name see the "sublist-"
			// prefix.
			yearEntry.setInternalNameString("sublist-" + yearEntry.getInternalNameString());
			for (int i = subBookListYear.size() - 1; i >= 0; i--) {
				WebContentData subBookEntry = subBookListYear.get(i);
				Debug.print("check book " + book.getBookName() + " " + subBookEntry.getPrintableName());
	
				// Tries three localized date formats in turn: month and day, then month only, then
				// the number-to-day format. A ParseException from the last one leaves the method.
				Date date;
				try {
					// Date with month and day
					SimpleDateFormat dateFormat = new SimpleDateFormat(getStringRes(R.string.wol_issue_importstring_simpledateformat_month_day), getLocale());
					Debug.print("parse date " + dateFormat);
					date = dateFormat.parse(subBookEntry.getPrintableName());
				} catch (ParseException e) {
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(getStringRes(R.string.wol_issue_importstring_simpledateformat_month), getLocale());
						Debug.print("parse date alternate '" + getStringRes(R.string.wol_issue_importstring_simpledateformat_month) + "'");
						date = dateFormat.parse(subBookEntry.getPrintableName());
						// No day -> day depends on sub type
						if (subType < 0) {
							Debug.printError("Subtype is unknown!");
						} else if (subType == R.string.wol_sublist_importstring_watchtower_public) {
							date.setDate(1);
						} else {
							date.setDate(15);
						}
					} catch (ParseException e2) {
						// Second alternate date format
						SimpleDateFormat dateFormat = new SimpleDateFormat(getStringRes(R.string.wol_issue_importstring_simpledateformat_number2day), getLocale());
						Debug.print("parse date alternate2 '" + subBookEntry.getPrintableName() + "' mask:'"+getStringRes(R.string.wol_issue_importstring_simpledateformat_number2day)+"'");
						date = dateFormat.parse(subBookEntry.getPrintableName());
						// Dates in the third format are always set to the first day of the month.
						date.setDate(1);
					}
				}
				Debug.print("dateparse success " + date);
				
				// Example: 15 March with label "w2015" gives "0315", so the internal name is
				// "w20150315".
				String dateString = new SimpleDateFormat("MMdd", Locale.ENGLISH).format(date); // Locale independent month/day key
				String internalName = subBookStartLabel + dateString;
				Debug.print("subBookLabel " + internalName);
	
				// Only entries accepted by the subclass are renamed and have their sub book taken
				// from the book and returned.
				if (onSubBookDataFound(internalName, subBookEntry)) {
					subBookEntry.setInternalNameString(internalName);
					CacheWriterSubBook subBook = book.getSubBook(internalName);
					result.add(subBook);
				}
			}
			return result;
		}
	}

    /**
     * Thrown to stop processing; processSubTask catches it without marking the book as failed.
     */
    static class StopAllException extends Exception {

    }
}
