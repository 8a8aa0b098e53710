/*
 * Downloads every chapter of one publication into a sub book's cache folder and, when the last
 * loader ends, writes the sub book content data file. getTaskList reads the publication's chapter
 * list, clears the sub book directory, records the chapter keys and builds one ChapterTask per
 * chapter. processSubTask then fetches and parses each chapter through a
 * SubBookChapterLoaderThread and writes it. For book type 12 the constructor also creates a
 * WolChapterLoader, and publication links with link target 1 found while parsing are queued on it.
 * ChapterLoaderThread, also used by WolChapterLoader, reads the page header for the printable name
 * when the chapter has no sub book identification.
 */
package com.selravel.jwhelper;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterChapter;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.stringParsing.BaseStringParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

/**
 * Loads the chapters of a publication from WOL and caches them to the sub book folder.
 * Writes the sub book content data file when all chapters are loaded.
 */
public class WolContentLoader extends BaseTreadedLoader<WolContentLoader.ChapterLoaderThread, WolContentLoader.ChapterTask> {
	
	/**
	 * One worker shared by every SubBookChapterLoaderThread through getDownloadWorker.
	 */
	private WorkerWebDownload mWorkerWebDownload = new WorkerWebDownload();
	/**
	 * Keys of all chapters in this publication, handed to each ContentParser; stays null until
	 * getTaskList completes.
	 */
	private ArrayList<String> mChapterKeys;
	/**
	 * True only for book type 12; onPublicationLinkFound queues linked chapters only when it is
	 * set.
	 */
	private boolean mLoadPublicationLinkContent = false;
	final String mContentUrl;
	final CacheWriterSubBook mSubBook;
	final Context mContext;
	
	public WolContentLoader(String publicationUrl, CacheWriterSubBook subBook, Context context) {
		mContentUrl = publicationUrl;
		mSubBook = subBook;
		mContext = context;
		
		// mPublicationLinksLoader is set together with mLoadPublicationLinkContent, so it stays
		// null exactly when linked content is never loaded.
		if (subBook.getBook().getBookType() == 12){
			mPublicationLinksLoader = new WolChapterLoader(); //create own loader only for type library
			mLoadPublicationLinkContent = true;
		}
	}
	protected Context getContext(){
		return mContext;
	}

	@Override
	protected boolean isAlreadyExisting(ChapterTask taskData) {
		return false; //always download
	}
	
	@Override
	protected ArrayList<ChapterTask> getTaskList(ProgressUpdate progressIndicator) {
		ArrayList<ChapterTask> taskList = new ArrayList<>();
		ArrayList<String> chapterKeys = new ArrayList<>();
		try {
			ArrayList<WolContentLoaderBaseThread.WebContentData> chapterList = WolLibraryLoaderBase.getChapterData(mContentUrl);
			Debug.print("chapterList "+chapterList.size());
			// The sub book directory is removed before the tasks are built, so chapters from an
			// earlier load of this sub book are discarded.
			ReaderWriterRoutines.removeDir(ReaderWriterRoutines.getFilePath_SubBookDir(mSubBook.getBook().getBookName(), mSubBook.getSubBookName(), mSubBook.getLocale()));
			for (int i = 0; i < chapterList.size(); i++) {
				WolContentLoaderBaseThread.WebContentData chapterItem = chapterList.get(i);
				final CacheWriterSubBook subBook = mSubBook; //just shorter local var name
				
				final String chapterPrintName = chapterItem.getPrintableName();
				
				// When the first string token of the printable name parses as an integer it
				// becomes the chapter number; any exception leaves the number null.
				Integer tempChapterNumber;
				try {
					String nextNumberA = BaseStringParser.getNextString(chapterItem.getPrintableName(), 0);
					Debug.printError("try to find chapternumber "+nextNumberA);
					tempChapterNumber = Integer.parseInt(nextNumberA);
					Debug.printError("chapternumber found "+tempChapterNumber);
				} catch (Exception e) {
					tempChapterNumber = null;
				}
				final Integer chapterInternalNumber = tempChapterNumber;
				// The chapter id is the URL part after the last slash and before any '#', and it
				// is also collected into the key list.
				final String chapterId = extractChapterId(chapterItem.getUrl());
				chapterKeys.add(chapterId);
				
				final Locale locale = subBook.getLocale();		
				ChapterTask task = new ChapterTask();
				task.webData = chapterItem;
				// The picker only creates a chapter: it sets number and printable name on the
				// metadata it is given and wraps it with the chapter id and the sub book's locale.
				// The cast needs the listener passed to it to be a CacheWriterSubBook.
				task.chapter = subBook.getChapter(chapterItem.getInternalNameString(), new LibraryInterface.ChapterPicker() {
					/**
					 * @param metaData meta data of the new chapter, number and printable name are set here
					 * @param subBook sub book the chapter belongs to
					 * @return the new chapter
					 */
					@Override
					public ChapterCreator createNewChapter(MetaData metaData, InternalNameListener.SubBookListener subBook) {
						Debug.print("lC "+metaData);
						
						metaData.setNumber(chapterInternalNumber);
						metaData.setPrintableName(chapterPrintName); 
						
						ChapterText.ChapterMetaData metaDataCordinated = createChapterMetaData(chapterId, metaData, locale);
						ChapterCreator chapter = new ChapterCreator(metaDataCordinated, (CacheWriterSubBook)subBook);
						return chapter;
					};
				});
				taskList.add(task);
			}
			// Keys are published only after the whole list is built; on an IO, parse or library
			// exception null is returned and mChapterKeys keeps its earlier value.
			mChapterKeys = chapterKeys;
			return taskList;
		} catch (IOException e) {
			Debug.printException(e);
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		} catch (LibraryCache.LibraryException e) {
			Debug.printException(e);
		}
		return null;
	}
	
	/**
	 * Pairs a chapter's web data, giving URL and printable name, with the cache writer chapter its
	 * content is parsed into.
	 */
	protected static class ChapterTask{
		WolContentLoaderBaseThread.WebContentData webData;
		CacheWriterChapter chapter;
	}
	
	@Override
	protected ChapterLoaderThread createLoader() {
		return new SubBookChapterLoaderThread();
	}
	/**
	 * The progress text is the localized loading message plus the chapter name. The result is true
	 * only after the chapter is parsed and written; XML and IO failures are logged and give false.
	 */
	@Override
	protected boolean processSubTask(ChapterLoaderThread loader, ChapterTask chapterItem, ProgressUpdate progress) {
		/*
		 * Report progress
		 */
		progress.publishProgress(getContext().getResources().getString(R.string.status_message_loading)+" "+chapterItem.webData.getPrintableName()+"...");
		try {
			CacheWriterChapter writerChapter = chapterItem.chapter;
			ChapterCreator chapter = writerChapter.getChapterContent();
			loader.getChapter(chapterItem.webData.getUrl(), chapter);
			chapter.writeChapterToStorage();
			return true;
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		} catch (IOException e) {
			Debug.printException(e);
		}
		return false;
	}
	
	/**
	 * Captures the three arguments and returns them unchanged from the getters of an anonymous
	 * ChapterMetaData.
	 */
	public static ChapterText.ChapterMetaData createChapterMetaData(final String chapterKey, final MetaData metaData, final Locale locale){
		return new ChapterText.ChapterMetaData(){
			@Override
			public String getChapterKey() {
				return chapterKey;
			}

			@Override
			public Locale getLocale() {
				return locale;
			}

			@Override
			public BaseDataInterface getMetaData() {
				return metaData;
			}
		};
	}

	@Override
	protected void actionOnLoaderFinished(ChapterLoaderThread loader) {
		//nothing to do
	}

	/**
	 * Runs once after the last loader ends, so the content data file is written after all
	 * chapters; an IO failure is logged and shown to the user.
	 */
	@Override
	protected void actionOnLastLoaderFinished() {
		try {
			mSubBook.writeSubBookContentDataFile();
		} catch (IOException e) {
			Debug.printException(e);
			MainActivity.showUiMessage("Sub book content cannot be saved, "+e.getMessage());
		}
	}
	
	protected WorkerWebDownload getDownloadWorker(){ //reuse same object
		return mWorkerWebDownload;
	}
	
	private WolChapterLoader mPublicationLinksLoader;
	private WolChapterLoader getPublicationLinksLoader(){
		return mPublicationLinksLoader;
	}

	/**
	 * Leaves getDownloadWorker to subclasses, and the inherited createParser uses whatever worker
	 * they return.
	 */
	public abstract static class ChapterLoaderThread extends WolContentLoaderBaseThread {
		
		/**
		 * Enters the header div and then the navPublications item, and for each anchor loads the
		 * chapter list of the linked publication and returns the entry whose internal name equals
		 * chapterKey. Two step-outs on success leave the item and the div; if a tag is missing or
		 * nothing matches, it steps out and throws.
		 */
		protected WebContentData parseChapterMetaData(HttpHtmlParser xmlParser, String chapterKey) throws IOException, XmlPullParserException{
			 if (xmlParser.stepInToTag("div", "id", "regionHeader")){
				 Debug.printInfo("ChapterLoader headersection found");
				 if (xmlParser.stepInToTag("li", "class", "navPublications")) {
					 // Loops until the end tag that closes the navigation item, skipping every
					 // event that is not a start tag.
					 while (xmlParser.next() != XmlPullParser.END_TAG) { //go through the publication navigation entries
						if (xmlParser.getEventType() != XmlPullParser.START_TAG)
							continue;
						String tagName = xmlParser.getName();
						if ("a".equals(tagName)) {
							String parentPubUrl = xmlParser.getAttribute("href");
							Debug.print("ChapterLoader ParentPubUrl "+parentPubUrl);
							ArrayList<WebContentData> chapterList = WolLibraryLoaderBase.getChapterData(parentPubUrl);
							Debug.print("ChapterLoader chapterList "+chapterList);
							for (WebContentData item : chapterList) {
								if (item.getInternalNameString().equals(chapterKey)){
									xmlParser.stepOutToTag();
									xmlParser.stepOutToTag();
									return item;
								}
							}
						}
					 }
				 }
				 xmlParser.stepOutToTag();
			 }
			 xmlParser.stepOutToTag();
			 throw new XmlPullParserException("Headersection could not be parsed");
		}
		
		/**
		 * Opens a parser on the completed URL and builds a parser for the chapter locale. The
		 * header is read only when the identification is not a sub book listener, because
		 * otherwise the metadata is already present. Then the article is parsed and paragraph
		 * links are generated.
		 */
		public void getChapter(final String subURL, final ChapterCreator chapter) throws IOException, XmlPullParserException {
			Debug.print("getIdentification from "+subURL);

			HttpHtmlParser xmlParser = null;
			try {
				xmlParser = new HttpHtmlParser(checkUrl(subURL));
				WolParser wolParser = createParser(chapter.getLocale());

				if (!(chapter.getIdentification() instanceof InternalNameListener.SubBookListener)){
					Debug.printInfo("ChapterLoader chapterident is not subBook");
					WebContentData chapterData = parseChapterMetaData(xmlParser, chapter.getChapterKey());
					Debug.printInfo("ChapterLoader chapterData "+chapterData);
					chapter.setPrintableName(chapterData.getPrintableName());
					
					Debug.print("after headersection "+xmlParser.getDebugInfo());
					// Moves past the header to the next tag before the article parser starts.
					xmlParser.nextTag();
				}
				else{
					Debug.printInfo("ChapterLoader subBook data already present");
				}
				
				wolParser.parseArticle(xmlParser, chapter);
			} finally {
				// The parser is closed on both success and failure, before paragraph links are
				// generated.
				if (xmlParser != null)
					xmlParser.close();
			}
			Debug.print("parse chapter fin");
			// Reached only when parsing did not throw, so paragraph links are built only from a
			// fully parsed chapter.
			chapter.generateParagraphLinks();
		}
	}

	private class SubBookChapterLoaderThread extends ChapterLoaderThread {
		
		@Override
		protected WolParser createParser(Locale locale){
			// Passes the keys from getTaskList so that links to chapters of this same publication
			// can be told apart.
			return new ContentParser(locale, mChapterKeys);
		}
		@Override
		WorkerWebDownload getDownloadWorker(){
			return WolContentLoader.this.getDownloadWorker();
		}
		
		private class ContentParser extends WolParserPubLinks {
			public ContentParser(Locale locale, ArrayList<String> internalPubLinks) {
				super(locale, internalPubLinks, SubBookChapterLoaderThread.this.getDownloadWorker());
			}
			
			@Override
			protected void onPublicationLinkFound(BookLinkPublicationCitate pubCitate) {
				// Linked chapters are queued only for library-type books and link target 1, with
				// no follow-up runnable; a missing bible structure is shown to the user and the
				// link is not queued.
				if (mLoadPublicationLinkContent && pubCitate.getLinkTarget() == 1) {
					Debug.printInfo("Download linked chapter "+pubCitate);
					try {
						getPublicationLinksLoader().addTask(pubCitate, null);
					} catch (WolChapterLoader.RequirementMissingException e) {
						MainActivity.showUiMessage("Article cannot be loaded, "+e.getMessage());
					}
				}
				else{
					Debug.printInfo("No download for linked "+pubCitate+" "+pubCitate.getLinkTarget());
				}
			}
		}
	}
	
	
	
	
	/**
	 * Takes the text after the last slash up to the first '#', or to the end when there is no '#';
	 * for example "/a/b/c#h=2" gives "c".
	 */
	public static String extractChapterId(String url){
		Debug.print("extract chapter id "+url);
		int indexRaute = url.indexOf('#');
		if (indexRaute < 0){
			indexRaute = url.length();
		}
		String chapterId = url.substring(url.lastIndexOf('/')+1, indexRaute);
		return chapterId;
	}
	
	/**
	 * Returns everything after the first "h=", or null when it is absent; for example "c#h=2-5"
	 * gives "2-5".
	 */
	public static String extractStartEnd(String url){
		Debug.print("extract chapter id "+url);
		int indexStart = url.indexOf("h=");
		if (indexStart < 0){
			return null;
		}
		String chapterId = url.substring(indexStart+2, url.length());
		return chapterId;
	}
	
}
