/*
 * Queues single linked chapters for download and parses each one into long-time cache storage.
 * addTask skips chapters that are already cached, requires bible structure data for the chapter's
 * locale, and only then enqueues a ChapterTaskData. processSubTask builds the WOL address from the
 * chapter language and key, fetches and parses the page with a loader from createLoader, and
 * writes the chapter out. Tasks compare and hash by their chapter identification, and the optional
 * runnable runs in actionOnFinished.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ChapterTextContent;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class WolChapterLoader extends BaseTreadedLoader<WolContentLoader.ChapterLoaderThread, WolChapterLoader.ChapterTaskData> {
	
	public static class ChapterTaskData implements ActionOnTaskFinished{
		ChapterIdentificationByKey mIdent;
		Runnable mRunAfterFinished; 
		
		public ChapterTaskData(ChapterIdentificationByKey ident, Runnable runAfterFinished){
			mIdent = ident;
			mRunAfterFinished = runAfterFinished;
		}
		@Override
		public void actionOnFinished() {
			if (mRunAfterFinished != null)
				mRunAfterFinished.run();
		}
		
		/**
		 * Two tasks are equal when ChapterIdentHelper judges their identifications equal; hashCode
		 * goes through the same helper so equal tasks also hash alike.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof ChapterTaskData)
				return ChapterIdentHelper.chapterIdentCompare(mIdent, ((ChapterTaskData)o).mIdent);
			else
				return super.equals(o);
		}
		@Override
		public int hashCode() {
			return ChapterIdentHelper.chapterIdentHash(mIdent);
		}
	}
	
	/**
	 * Carries a requirement type code; getMessage turns it into text and falls back to "Unknown
	 * cause" for any code other than BIBLE_STRUCT_DATA_MISSING.
	 */
	public class RequirementMissingException extends Exception{
		private final int mType;
		public static final int BIBLE_STRUCT_DATA_MISSING = 1;

		public RequirementMissingException(int requirementType){
			mType = requirementType;
		}
		
		@Override
		public String getMessage() {
			switch (mType) {
				case BIBLE_STRUCT_DATA_MISSING:
					return "You need to download bible for given language first, else bible links can't be decoded";
			default:
				return "Unknown cause";
			}
		}
	}
		
	/**
	 * A chapter already in cache is only logged, so runAfterFinished is not run in that case. The
	 * bible structure check comes before enqueuing, so no task is queued for a locale whose bible
	 * links cannot be decoded.
	 */
	public void addTask(ChapterIdentificationByKey chapterIdent, Runnable runAfterFinished) throws RequirementMissingException{
		if (ChapterTextContent.isChapterInCache(chapterIdent)){
			Debug.printInfo("No need to download "+chapterIdent + ", already in cache.");
		}
		else{
			if (!WolContentLoaderBible.isBibleStructDataComplete(chapterIdent.getLocale())){
				throw new RequirementMissingException(RequirementMissingException.BIBLE_STRUCT_DATA_MISSING);
			}
			Debug.printInfo("New chapter download job "+chapterIdent);
			addTask(new ChapterTaskData(chapterIdent, runAfterFinished));
		}
	}
	
	@Override
	protected boolean isAlreadyExisting(ChapterTaskData taskItem) {
		// Returning false means no task is treated as a duplicate of an earlier one.
		return false; //always download
	}

	@Override
	protected WolContentLoader.ChapterLoaderThread createLoader() {
		// With no download worker, the inherited createParser builds its parser with a null
		// worker.
		return new WolContentLoader.ChapterLoaderThread(){

			@Override
			WorkerWebDownload getDownloadWorker() {
				return null; //no download worker for linked chapters
			}
		};
	}

	@Override
	protected boolean processSubTask(WolContentLoader.ChapterLoaderThread loader, ChapterTaskData chapterItem, ProgressUpdate progress) {
		/*
		 * No real metadata here, so the chapter is created from the identification only
		 */
		ChapterCreator chapter = new ChapterCreator(chapterItem.mIdent, null); 
		// Linked chapters go to long-time cache storage rather than into a sub book.
		chapter.setStorage(ReaderWriterRoutines.STORAGE_CACHE_LONGTIME);
		
		/*
		 * Base url depending on the chapter language
		 */
		String baseUrl = null;
		// Only the language part of the locale is compared; any other language throws
		// IllegalStateException, which is not caught here and leaves processSubTask.
		Locale chapLoc = chapterItem.mIdent.getLocale();
		if (chapLoc.getLanguage().equals(Locale.ENGLISH.getLanguage())){
			baseUrl = "http://wol.jw.org/en/wol/d/r1/lp-e/";
		}
		else if (chapLoc.getLanguage().equals(Locale.GERMAN.getLanguage())){
			baseUrl = "http://wol.jw.org/de/wol/d/r10/lp-x/";
		}
		else if (chapLoc.getLanguage().equals("tl")){
			baseUrl = "http://wol.jw.org/tl/wol/d/r27/lp-tg/";
		}
		else{
			throw new IllegalStateException("Not implemented yet "+chapLoc);
		}
		
		/*
		 * Report progress
		 */
		String printName = chapterItem.mIdent instanceof InternalNameListener.PrintableName ? ((InternalNameListener.PrintableName)chapterItem.mIdent).getPrintableName() : "chapter id " + chapterItem.mIdent.getChapterKey();
		// The progress text is the identification's printable name when it offers one, otherwise
		// "chapter id" plus the key.
		progress.publishProgress("Load " + printName);

		// Each prefix ends in a slash, so a key K simply yields the prefix followed by K.
		baseUrl = baseUrl.concat(chapterItem.mIdent.getChapterKey());
		// Only a chapter that was fetched, parsed and written yields true; IO and parse failures
		// are logged and reported as false.
		try {
			loader.getChapter(baseUrl, chapter);
			chapter.writeChapterToStorage();
			return true;
		} catch (IOException e) {
			Debug.printException(e);
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		}
		return false;
	}

	@Override
	protected void actionOnLoaderFinished(WolContentLoader.ChapterLoaderThread loader) {
		//nothing to do
	}

	@Override
	protected void actionOnLastLoaderFinished() {
	}

}
