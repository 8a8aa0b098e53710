/*
 * Loads the library catalog through WolLibraryLoaderBase, using a parser subclass whose callbacks
 * only write index files when sub-book and sub-list data completes. A static flag stops a second
 * load from starting while one runs. After the last loader finishes, the book index file is built
 * and the flag is cleared.
 */
package com.selravel.jwhelper;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class WolLibraryLoader extends WolLibraryLoaderBase<WolLibraryLoaderBase.CathegoryParserBase> {

	/**
	 * Public and static, so it is shared by all instances and any caller can see or change it.
	 */
	public static boolean mIsLoading = false;
	
	public WolLibraryLoader(Locale currentLocale, Context context) {
		super(currentLocale, context);
	}
	
	public static boolean isRunning() {
		return mIsLoading;
	}
	
	@Override
	protected WolLibraryLoaderBase<WolLibraryLoaderBase.CathegoryParserBase>.CathegoryParserBase createLoader() {
		return new CathegoryParser();
	}

	/**
	 * Returns true if a load already holds the flag; otherwise it takes the flag and returns
	 * false.
	 */
	@Override
	protected boolean actionOnLoaderStarting() {
		boolean running = true;
		if (!mIsLoading) {
			mIsLoading = true;
			running = false;
		}
		return running;
	}

	@Override
	protected void actionOnLoaderFinished(WolLibraryLoaderBase.CathegoryParserBase loaderThread) {
		//nothing to do here
	}

	@Override
	protected void actionOnLastLoaderFinished() {
		try {
			getChapterWriter().buildBookIndexFile();
		} catch (IOException e) {
			MainActivity.showUiMessage("Problem on saving booklist");
			Debug.printException(e);
		}
		// Cleared even when building the index fails, so a later load can start.
		mIsLoading = false;
	}

	protected class CathegoryParser extends WolLibraryLoaderBase<WolLibraryLoaderBase.CathegoryParserBase>.CathegoryParserBase {
		ChapterWriter.CacheWriterBook activeBook;

		@Override
		protected boolean onSubBookDataFound(String nameKey,
				WolContentLoaderBaseThread.WebContentData subBookData) throws WolLibraryLoaderBase.StopAllException {
			//nothing to do here
			return true;
		}

		@Override
		protected boolean onYearDataFound(ArrayList<WolContentLoaderBaseThread.WebContentData> subListData) {
			return true;
		}

		@Override
		protected void onSubListDataComplete(String subListKey,
											 ArrayList<CacheWriterSubBook> subBookDatas, ChapterWriter.CacheWriterBook book) {
			// Sorted by the natural ordering of CacheWriterSubBook, so the index file lists
			// sub-books in that order.
			Collections.sort(subBookDatas);
			try {
				book.buildSubBookIndexFile(subListKey, subBookDatas);
			} catch (IOException e) {
				MainActivity.showUiMessage("Problem on saving sub-book index");
				Debug.printException(e);
			}
		}

		@Override
		protected void onSubListsDataComplete(ArrayList<WolContentLoaderBaseThread.WebContentData> subListData, ChapterWriter.CacheWriterBook book) {
			try {
				book.buildSubListIndexFile(subListData);
			} catch (IOException e) {
				Debug.printException(e);
			}
		}

		@Override
		protected boolean onSubBookDataComplete(ChapterWriter.CacheWriterBook book) {
			try {
				book.buildSubBookIndexFile();
			} catch (IOException e) {
				Debug.printException(e);
			}
			// Returns false after attempting the index write, and a write failure is only logged.
			return false;
		}
	}
}
