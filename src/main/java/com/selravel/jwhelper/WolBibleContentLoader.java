/*
 * Downloads a whole Bible edition from a web page and stores it chapter by chapter through a
 * ChapterWriter. The constructor starts a background task. That task reads the book menu and
 * matches each book title against a localized name array to get the book's index. When exactly 66
 * entries were found, it fills the static queue remainingBooks and starts THREADS worker tasks.
 * Each worker takes books from that queue through the synchronized getNextBookToLoad, fetches the
 * chapter URL list or treats the book page as its single chapter, and parses each chapter page
 * into paragraphs, one per verse, using the overridden tag handlers below.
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
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

public class WolBibleContentLoader extends WolContentLoader {
	/**
	 * Localized full book titles, loaded by the list task; a title's position in this array
	 * becomes the book's internal name.
	 */
	private String[] bookPrintNameList;
	/**
	 * Set by the list task before any worker starts; workers read it to build chapter labels.
	 */
	protected Resources mRessources;
	/**
	 * Queue of books still to fetch, shared by all worker tasks and across instances; once workers
	 * run it is only touched through getNextBookToLoad.
	 */
	private static ArrayList<WebContentData> remainingBooks;
	static final int THREADS = 4;
	/**
	 * Set true on construction and back to false by getNextBookToLoad when it finds the queue
	 * empty.
	 */
	public static boolean bibleIsLoading = false;

	public WolBibleContentLoader(Context ctx, Locale locale) throws IOException {
		super(new ChapterWriter(ctx, locale));

		bibleIsLoading = true;
		getBibleBookList();
	}

	protected void getBibleBookList() {
		CustomBaseAsyncTask bbt = new CustomBaseAsyncTask() {
			boolean initFinished = false;

			@Override
			protected void actionOnPostExecute(Object result) {
				// initFinished is only set when the fetched list had exactly 66 entries; a parse
				// or I/O error, an unmatched title or any other count takes the error path, and no
				// worker starts.
				if (!initFinished) {
					Debug.printError("Error on loading bible");
					MainActivity.showUiMessage("Error on loading bible");
				} else {
					for (int i = 0; i < THREADS; i++) {
						Debug.print("Start thread " + i);
						// All workers share this loader's ChapterWriter and pull from the same
						// queue, so books load in parallel while each queued entry is handed out
						// only once.
						startWorkerThread(getChapterWriter());
					}
				}
			}

			@Override
			protected ArrayList<Object> doInBackground(Integer... arg0) {
				if (remainingBooks == null || remainingBooks.isEmpty()) { // book list not loaded yet
					publishProgress("loading bible book list...");
					AndroidHttpClient httpclient = ReaderWriterRoutines.getHttpClient(null);
					ArrayList<WebContentData> bibleBookList = null;
					try {
						// Resources and names must be in place before getBibleBookData runs, since
						// it matches titles against bookPrintNameList.
						mRessources = MainActivity.getPublicationLocaleRessources(getChapterWriter().getLocale());
						bookPrintNameList = mRessources.getStringArray(R.array.bible_book_full_names);

						String bookUrl = getPublicationUrl("menuBible", getChapterWriter().getLocale());
						Debug.print("Found bookUrl: " + bookUrl);

						bibleBookList = getBibleBookData(bookUrl, httpclient);
						Debug.print("Found BibleBookListEntrys: " + bibleBookList.size());
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpclient.close();
					}
					if (bibleBookList != null) {
						// Any count other than 66 leaves the queue unset and initFinished false.
						if (bibleBookList.size() != 66) {
							return null;
						}
						remainingBooks = bibleBookList;
						initFinished = true;
					}
				}
				return null;
			}
		};
		bbt.execute();
	}

	/**
	 * Finds urls to all books of the bible...
	 *
	 * @param Input
	 * @param httpclient
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	protected ArrayList<WebContentData> getBibleBookData(String Input, AndroidHttpClient httpclient) throws IOException, XmlPullParserException {
		Debug.print("WOL getBibleBookData " + httpclient);

		// Collects one entry per li with class book inside the div with class bible, taking the
		// href of the a element as URL and the text of its span with class name as title.
		ArrayList<WebContentData> bibleBookList = new ArrayList<WebContentData>();

		BufferedInputStream is = initReader(Input, httpclient);
		BaseReadXml parser = initParser(is);
		try {
			parser.stepInToTag("div", "class", "bible");
			int minDepth = parser.getDepth();
			Debug.print("minDepth " + minDepth);
			// The loop ends once the parser climbs above the depth of the bible div.
			while (parser.getDepth() >= minDepth) {
				parser.next();
				String tagName = parser.getName();

				// find anchor
				if (parser.getEventType() == XmlPullParser.START_TAG && "li".equals(tagName)) {
					if ("book".equals(parser.getAttribute("class"))) {
						Debug.print("li class book");
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							if (parser.getName().equals("a")) {
								Debug.print("a href");
								// first element is anchor, class book
								String SubURL = parser.getAttribute("href");
								while (parser.nextTag() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
									if (parser.getName().equals("span") && "name".equals(parser.getAttribute("class"))) {
										Debug.print("span name");
										// found name tag, content is bookname
										String Title = parser.nextText();
										Debug.print("found2 " + SubURL + " " + Title + " ");

										boolean bookFound = false;
										int bookIndex = -1;
										// Linear match of the title against the localized names;
										// if a title occurs twice in the array, the later index
										// wins. For example, a title equal to element 0 yields
										// internal name "0".
										for (int i = 0; i < bookPrintNameList.length; i++) {
											String bookItem = bookPrintNameList[i];
											if ( Title.equals(bookItem)) {
												bookFound = true;
												bookIndex = i;
											}
										}
										if (!bookFound) {
											Debug.printError("BookName not valid " + Title);
											// One unknown title aborts the whole list, which makes
											// the list task report an error.
											throw new IOException("BookName not valid " + Title);
										}
										String InternalName = "" + bookIndex;
										bibleBookList.add(new WebContentData(InternalName.trim(), SubURL, Title));
										parser.requireEndTag("span");
										// Resumes the scan of the anchor's children after the name
										// span; any other child is skipped.
										continue;
									}
									parser.skip();
								}
								continue;
							}
							parser.skip();
						}
						parser.requireEndTag("li");
					}
				}
			}
		} finally {
			parser.closeParser();
			is.close();
		}
		return bibleBookList;
	}

	/**
	 * Starts a worker task which loads the remaining bible books one after another
	 * @param chapterWriter
	 */
	protected void startWorkerThread(final ChapterWriter chapterWriter) {
		// Each worker gets its own HTTP client, created here on the calling thread and closed once
		// its queue loop ends.
		AndroidHttpClient httpclient = ReaderWriterRoutines.getHttpClient(null);
		CustomBaseAsyncTask task = new CustomBaseAsyncTask() {
			@Override
			protected ArrayList<Object> doInBackground(Integer... arg0) {
				while (true) {
					WebContentData bookToDo;
					// Returns null once the queue is empty, which ends this worker's loop.
					bookToDo = getNextBookToLoad(chapterWriter.getLocale());
					if (bookToDo == null) {
						break; // no more books to be loaded
					}
					Debug.print("load bible process " + bookToDo.getInternalNameString());

					String url = bookToDo.getUrl();
					try {
						publishProgress("loading " + bookToDo.getPrintableName() + "...");
						String subBookName = bookToDo.getInternalNameString();
						CacheWriterSubBook cacheSub = chapterWriter.getSubBook("bible", subBookName);
						// The internal name is the book's index in bookPrintNameList, so it parses
						// back to that index.
						int bookIndex = Integer.parseInt(bookToDo.getInternalNameString());
						Debug.print("load biblebook " + bookIndex + " " + bookToDo.getInternalNameString());
						// bibleBooks which has no chapterlist on wol
						if (bookIndex != 64 && // bible book 65 has no chapterlist, it has only one 'chapter'
								bookIndex != 63 && // bible book 64 no chapterlist
								bookIndex != 62 && // bible book 63 has no chapterlist, it has only one chapter
								bookIndex != 56 && // no chapterlist
								bookIndex != 30) { // no chapterlist
							//TODO better detection if "numbered chapter list" or 'chapter one only'?
							ArrayList<String> chapters = getChapters(url, httpclient);
							// The chapter at list position i is stored under name and number i+1;
							// for example, the third URL becomes chapter "3", labelled with the
							// chapter label plus " 3".
							for (int i = 0; i < chapters.size(); i++) {
								// Copied into final locals so the anonymous picker can capture
								// them.
								final Integer chapterNumber = i+1;
								final String chapterPrintName = mRessources.getString(R.string.label_bible_chapter)+ " " +(i+1);
								LibraryInterface.ChapterPicker picker = new LibraryInterface.ChapterPicker() {
									@Override
									public Chapter createNewChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener subBook) {
										chapterMetaData.setNumber(chapterNumber);
										chapterMetaData.setPrintableName(chapterPrintName);
										return new Chapter(chapterMetaData, subBook);
									}
								};
								CacheWriterChapter chapterCache = chapterWriter.getChapter("" + (i+1), cacheSub, picker);
								getChapter(chapters.get(i), chapterCache.getChapterContent(), httpclient);
								// Each chapter is written as soon as it is parsed, before the next
								// one is fetched.
								chapterCache.writeChapterToStorage();
							}
						} else {
							// book with one single chapter
							CacheWriterChapter chapterCache = cacheSub.getChapter("1", new LibraryInterface.ChapterPicker() {
								@Override
								public Chapter createNewChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener subBook) {
									chapterMetaData.setNumber(1);
									chapterMetaData.setPrintableName(mRessources.getString(R.string.label_bible_chapter)+ " 1");
									return new Chapter(chapterMetaData, subBook);
								}
							});
							// The book page itself is parsed as chapter 1.
							getChapter(url, chapterCache.getChapterContent(), httpclient);
							chapterCache.writeChapterToStorage();
						}
						// Reached only when every chapter of the book was parsed and written; an
						// exception anywhere above skips building the index file.
						cacheSub.buildChapterIndexFile();
					} catch (XmlPullParserException e) {
						Debug.printException(e);
					} catch (IOException e) {
						Debug.printException(e);
					} catch (LibraryCache.LibraryException e) {
						Debug.printException(e);
					}
				}
				httpclient.close();
				return null;
			}

			@Override
			protected void actionOnPostExecute(Object result) {
			}

		};
		task.execute(0, "", true);
	}

	/**
	 * Synchronized so that the concurrent workers of this loader never take the same entry; books
	 * are taken from the end of the list. A book whose chapter index file already exists is
	 * dropped and the next one tried, so a repeated run skips books that are already stored.
	 */
	protected synchronized WebContentData getNextBookToLoad(Locale localePubs) {
		while (true) {
			int bookCount = remainingBooks.size();
			if (bookCount <= 0) {
				bibleIsLoading = false;
				return null;
			}
			WebContentData result = remainingBooks.remove(bookCount-1); // always last one
			Debug.print("getNextBookToLoad() " + bookCount + " result:" + result + " " + result.getInternalNameString());
			if (!ReaderWriterRoutines.fileExists(ReaderWriterRoutines.getFilePath_ChapterIndex("bible", "" + result.getInternalNameString(), localePubs))) {
				return result; // book needs to be loaded
			}			
			// else: book already loaded, this continues, while, and tries the next book
		}
	}

	/**
	 * Returns an arraylist of chapter urls found within bibleBook on url
	 *
	 * @param url
	 *            Input url to bibleBook
	 * @param httpclient
	 * @return chapters
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	protected ArrayList<String> getChapters(
			String url, AndroidHttpClient httpclient)
			throws XmlPullParserException, IOException {
		Debug.print("find biblebook chapters");

		BufferedInputStream is = initReader(url, httpclient);
		BaseReadXml parser = initParser(is);
		try {

		// Chapter links are expected inside ul.chapters within div#content; each a element under
		// li.chapter gives one URL and its number.
		parser.stepInToTag("div", "id", "content");
		parser.stepInToTag("ul", "class", "chapters");
		ArrayList<String> chapterURLs = new ArrayList<String>();

		String tagName;
		while (true) {
			if (parser.nextTag() == XmlPullParser.END_TAG) {
				break;
			}

			tagName = parser.getName();
			Debug.print("bb1 tagName " + tagName + " " + parser.getAttribute("class"));

			if (tagName.equals("li") &&
					"chapter".equals(parser.getAttribute("class"))) {
				while (true) {
					if (parser.nextTag() == XmlPullParser.END_TAG) {
						break;
					}
					tagName = parser.getName();
					Debug.print("bb tagName " + tagName);
					if (tagName.equals("a")) {
						// found chapter
						String chapterUrl = parser.getAttribute("href");
						// The link text must equal the next expected number: the texts "1","2","3"
						// pass, but "1","3" throws at the second link because 3 is not 2.
						int chapterIndex = Integer.parseInt(parser.nextText().trim());
						if (chapterIndex == chapterURLs.size()+1) {
							chapterURLs.add(chapterUrl);
						} else {
							// chapter indexes are expected to start with one and to be consecutive
							throw new XmlPullParserException("parse chapter urls: chapterindex missmatch " + chapterUrl);
						}
						continue;
					}
					parser.skip();
				}
				continue;
			}
			parser.skip();
		}
		Debug.print("found chapters: " + chapterURLs.size());
		// An empty list throws, so callers never receive zero chapters.
		if (chapterURLs.size() == 0) {
			throw new XmlPullParserException("No chapters found. please notify developer!");
		}
		return chapterURLs;
		} finally {
			parser.closeParser();
			is.close();
		}
	}

	/**
	 * Parsing a biblebook chapter. Content is put into chapter object
	 *
	 * @param url
	 * @param chapter
	 * @param httpclient
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void getChapter(String url, Chapter chapter, AndroidHttpClient httpclient)
			throws XmlPullParserException, IOException {
		Debug.print("Parse bible chapter url:" + url);

		BufferedInputStream is = initReader(url, httpclient);
		BaseReadXml parser = initParser(is);

		try {
		// search for content tag 'article'
		parser.stepInToTag("article", null, null);
		// A seed paragraph tied to the chapter; verse spans later create the real paragraphs and
		// reach the chapter through it.
		Paragraph paragraph = new Paragraph();
		paragraph.setChapterListener(chapter);
		ParsingData parsingData = new ParsingData(paragraph);
		parseParagraphContent(parser, parsingData);
		} finally {
			parser.closeParser();
			is.close();
		}
	}

	@Override
	protected ParsingData parseContentTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		parser.requireStartTag(null);
		String tagName = parser.getName();
		if (tagName.equals("span")) {
			// marks verse number

			String attrId = parser.getAttribute("id");
			// Trace: id "v1-3-5-1" passes both checks; substring(1, length-2) gives "1-3-5", and
			// the part after the last '-' is "5", so realVers is 5.
			if (attrId != null && attrId.startsWith("v") && attrId.endsWith("-1")) {
				// with '-1', it is ensured, this is starting a new version!
				String tempString = attrId.substring(1, attrId.length()-2);
				String versString = tempString.substring(tempString.lastIndexOf('-')+1, tempString.length());
				int realVers = Integer.parseInt(versString);
				Debug.print("Found realVers: " + realVers + " in " + attrId);
				if (realVers > 0) {
					// each verse gets its own paragraph
					Paragraph dummyParagraph = parsingData.activeParagraph;
					Chapter chapter = parsingData.activeParagraph.getParentChapter();
					// The fresh ParsingData replaces the caller's, so the span's content and the
					// text returned to the caller go into the verse paragraph.
					parsingData = new ParsingData(new Paragraph());
					Paragraph paragraph = parsingData.activeParagraph;
					Debug.print("created paragraph " + paragraph);
					if (dummyParagraph != null) {
						// copy paragraphcontenttyp
						paragraph.contentTyp = dummyParagraph.getContentType();
					}
					paragraph.paragraphInternalNumber = realVers;
					// Paragraphs are keyed in the chapter by verse number.
					chapter.addParagraph(realVers, paragraph);

					if (paragraph.paragraphInternalNumber < 0) {
						throw new XmlPullParserException("parse chapter: no paragraph number found");
					}
				}
			}
			// Text gathered before the span is kept, and the span's own parsed text is appended
			// after it.
			String previeousText = parsingData.baseText;
			parsingData = parseParagraphContent(parser, new ParsingData(parsingData.activeParagraph));
			parsingData.baseText = previeousText + parsingData.baseText;
			parser.requireEndTag("span");
		} else if (tagName.equals("p")) {
			String parTyp = parser.getAttribute("class");
			if (parTyp != null) {
				// The type is set only once per paragraph, from the first p element that has a
				// class.
				if (parsingData.activeParagraph.getParagraphTyp() < 0) { // if not set it yet
					parsingData.activeParagraph.contentTyp = getParagraphTyp(parTyp, parsingData.activeParagraph);
				}
			}
			if ("ss".equals(parTyp)) {
				// skip ss completely, because its title of a bibbook
				skipTag(parser);
			} else {
				parsingData = super.parseContentTag(parser, parsingData);
			}
		} else {
			parsingData = super.parseContentTag(parser, parsingData);
		}
		return parsingData;
	}

	/**
	 * Maps class "ss" to -1, which parseContentTag treats as unset, and every other class to 1.
	 */
	@Override
	protected Integer getParagraphTyp(String parTypString, Paragraph paragraph) {
		// we switch 'class' by ourself here: parTyp is set BEFORE parseContent called, but 'ss' will be found INSIDE tag. prevent reset this afterwards to other id
		if (parTypString.equals("ss")) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Handles 'a' tags inside bible text
	 * @param parser
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	@Override
	protected ParsingData parseLink(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		Paragraph paragraph = parsingData.activeParagraph;

		// Links without a class and vl or cl links keep their text; b and fn links are dropped
		// with all their children; any other class is logged and dropped.
		String linkClass = parser.getAttribute("class");
		if (linkClass == null) {
			parsingData = parseParagraphContent(parser, new ParsingData(paragraph));
		} else if (linkClass.equals("b")) {
			skipTag(parser); // skip all child, should continue to continue with parser
		} else if (linkClass.startsWith("fn")) {
			skipTag(parser);
		} else if (linkClass.startsWith("vl") || // new book link
				linkClass.startsWith("cl")) { // new chapter link
			// parse content of these links
			parsingData = parseParagraphContent(parser, new ParsingData(paragraph));
		} else {
			Debug.printError("unknown link found " + parser.getPositionDescription());
			skipTag(parser);
		}

		// Every branch must leave the parser on the closing a tag.
		parser.requireEndTag("a");
		return parsingData;
	}
}
