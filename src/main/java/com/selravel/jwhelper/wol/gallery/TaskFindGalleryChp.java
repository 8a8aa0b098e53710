/*
 * Finds the gallery pages for one Bible book and queues one chapter download task per page. It
 * returns a future that completes when all of those tasks complete. run asks the gallery parser
 * for the page links, turns each one into a TaskGalleryChpDwnl via createChapterTask, and hands it
 * to the executor's loader. Any checked failure along the way becomes a failed future carrying a
 * WolException with code 2. Two tasks are equal when their book index and Bible key match.
 */
package com.selravel.jwhelper.wol.gallery;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.urlcoder.GalleryUrlSplitter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.TaskChpMove$1;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory$8;
import com.selravel.jwhelper.wol.bible.TaskBibleChpDwnl$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public final class TaskFindGalleryChp implements AsyncTask, DescribingTask {
    /**
     * Must be an IdentFactoryBible$BibleIdKeyImpl, because createChapterTask, describeTask, equals
     * and hashCode all cast it.
     */
    public final BibleIdKey mBibleKeyIdent;
    public final int mBookIndex;
    public final WolParserGallery galleryParser;
    public final StorageBibleImpl mStorage;
    public final LibraryInfoCacheImpl lib;
    public final BlKeyFactory blKeyFactory;
    public final MenuHostHelper urlDecodeTools;
    /**
     * Optional; when it is set before run, it becomes the results listener of every parsing target
     * created afterwards.
     */
    public MetadataRepo mParserController;
    public final SearchLocaleRes localeRes = new SearchLocaleRes(JWHelperApplication.getContext(), 2);


    public TaskFindGalleryChp(BibleIdKey bibleKey, int bookIndex, WolParserGallery galleryParser, StorageBibleImpl mStorage, LibraryInfoCacheImpl lib, BlKeyFactory blKeyFactory, MenuHostHelper urlDecodeTools) {
        mBibleKeyIdent = bibleKey;
        mBookIndex = bookIndex;
        this.galleryParser = galleryParser;
        this.mStorage = mStorage;
        this.lib = lib;
        this.blKeyFactory = blKeyFactory;
        this.urlDecodeTools = urlDecodeTools;
    }

    public TaskGalleryChpDwnl createChapterTask(WebContentData pageData)
            throws WolException {
        IdentFactory$ChpIdentImpl chpIdent;
        try {
            String url = pageData.mUrl;
            GalleryUrlSplitter galleryUrlSplitter = GalleryUrlSplitter.createIfMatchingOrException(url);
            // Group 2 of the gallery URL match is used as the media id for the chapter ident.
            String id = galleryUrlSplitter.matcher.group(2);
            chpIdent = IdentFactoryBible.createMediaIdent(((IdentFactoryBible$BibleIdKeyImpl)mBibleKeyIdent).mBibleKey, id);
        } catch (WolUrlNotHandleableException e) {
            // A URL the splitter cannot handle is rethrown as a WolException, which run turns into
            // a failed future.
            throw new WolException(e);
        }
        GalleryParsingTarget target = new GalleryParsingTarget(chpIdent, pageData.mPrint, urlDecodeTools, blKeyFactory);
        if (mParserController != null) {
            target.mOnParsingResultsListener = mParserController;
        }
        return new TaskGalleryChpDwnl(pageData, chpIdent, target, galleryParser);
    }

    @Override
    public CompletableFuture run(BlDecodeTarget executor) {
        try {
            ArrayList<WebContentData> pageDatas = galleryParser.findLinksForBook(mBibleKeyIdent, mBookIndex).results;
            // An empty or missing link list counts as a failure; its code 1 is replaced by code 2
            // in the catch below.
            if (pageDatas == null || pageDatas.isEmpty()) {
                throw new WolException(1, "No gallery items found!");
            }
            CompletableFuture<Void>[] result = new CompletableFuture[pageDatas.size()];
            for (int i=0; i< pageDatas.size(); i++) {
                WebContentData webContentData = pageDatas.get(i);
                TaskGalleryChpDwnl task = createChapterTask(webContentData);
                // Each task is added to the loader held in executor.mCallback, which must be a
                // DetailedLoader, and the future read from mCardBackground is what allOf waits on.
                // If a later page throws, the earlier pages have already been passed to addTask.
                result[i] = (CompletableFuture) ((DetailedLoader) executor.mCallback).addTask(task)
                        .createTaskAndSubtaskFuture(new WolLoaderFactory$8(mStorage, lib), null).mCardBackground;
            }
            // allOf completes only when every chapter future has completed, and it completes
            // exceptionally if any of them fails.
            return CompletableFuture.allOf(result);
        } catch (IOException | XmlPullParserException | WolException | LibraryException e) {
            return AsyncTask.failedFuture(new WolException(2, e.getMessage()));
        }
    }

    @Override
    public TaskDesc describeTask() {
        // The book name is looked up in the locale of the Bible key.
        return new TaskBibleChpDwnl$1(R.string.msg_loading_bible_gallery,
                new String[] {localeRes.getFullBibleBookName(mBookIndex, (((IdentFactoryBible$BibleIdKeyImpl)mBibleKeyIdent).mLocale))});
    }

    @Override
	public boolean equals(@Nullable Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		TaskFindGalleryChp tw = (TaskFindGalleryChp)o;
		// Equality ignores the parser, the storage and the other collaborators; only the book
		// index and the Bible key count, matching hashCode below.
		return mBookIndex == tw.mBookIndex
				&& ((IdentFactoryBible$BibleIdKeyImpl)mBibleKeyIdent).mBibleKey.equals(((IdentFactoryBible$BibleIdKeyImpl)tw.mBibleKeyIdent).mBibleKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(((IdentFactoryBible$BibleIdKeyImpl)mBibleKeyIdent).mBibleKey, mBookIndex);
	}

    @Override
    public TaskDesc describeFailure(Throwable t) {
        return new TaskChpMove$1(t, 1);
    }
}
