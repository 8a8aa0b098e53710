/*
 * Ties a chapter identification to its parent library and builds the chapter's text and book link
 * containers on first use. The first request for the text checks the library cache and, when the
 * chapter is missing, starts a download through the parent. Download requests return a state code;
 * -103 is returned whenever no download can start here, and it is also set on the text when a
 * started load fails.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.dataloader.ActionOnTaskFinished;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.ParentLibrary;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;

public class ChapterMutualData implements XmlContentBaseWithChapterParent.XmlFileChapterParent, ChapterStructure$DownloadRequestable {

	public final ChapterIdentHelper$ChapterIdentificationBase mIdentification;
	public final ParentLibrary mParent;
	public BookLinkContainer mBookLinkContainer;
	public ChapterTextContent mParagraphText;

	public ChapterMutualData(ChapterIdentHelper$ChapterIdentificationBase identification, ParentLibrary parent) {
		mIdentification = identification;
		mParent = parent;
	}

	@Override
	public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
		return mIdentification;
	}

	public BookLinkContainer getBookLinkContainer() {
		if (mBookLinkContainer == null) {
			mBookLinkContainer = new BookLinkContainer(this);
		}
		return mBookLinkContainer;
	}

	/**
	 * Synchronized so that concurrent first calls share one text object and start at most one
	 * download from here.
	 */
	public synchronized ChapterTextContent getChapterText() {
		ChapterTextContent paragraphs = mParagraphText;
		if (paragraphs == null) {
			paragraphs = new ChapterTextContent(this);
			mParagraphText = paragraphs;
			// With no parent there is nothing to download from, so the text stays as created.
			if (mParent != null && !LibraryInfoCache.getInstance().isInCache(mIdentification)) {
				String printableName = "Chapter not in local cache, needs to be downloaded! " + mParagraphText;
				// includeAdditionalFiles is false here, unlike the public requestDownload().
				requestDownload(false);
			}
		}
		return paragraphs;
	}

	@Override
	public int requestDownload() {
		return requestDownload(true);
	}

	public int requestDownload(boolean includeAdditionalFiles) {
		// Bible chapters cannot be fetched one at a time and get -103 at once.
		if (BookLinkBible.isBibleContent(mIdentification)) {
			Debug.printError("Single bible chapter download not implemented yet "+mIdentification);
			return -103;
		} else if (mParent instanceof NotAvailableNotifier) {
			ActionOnTaskFinished action = new ActionOnTaskFinished() {
				@Override
				public void actionOnFinished() {
				}

				@Override
				public void actionOnFailed(Exception e) {
					Debug.printError("Chapter load failed! " + e);
					mParagraphText.setContentLoadingInfo(-103);
				}
			};
			// The notifier's return value becomes the result; the callback acts only on failure.
			return ((NotAvailableNotifier) mParent).onContentNotAvailable(this, action, includeAdditionalFiles);
		}
		return -103;
	}

	@Override
	public StorageInfoChapterContent getStorageInfo() {
		// Always the automatic storage, fetched again on each call.
		return StorageInfoFactory.getAutoChapterStorage();
	}
}
