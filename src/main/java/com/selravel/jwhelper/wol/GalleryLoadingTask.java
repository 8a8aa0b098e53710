/*
 * Loads the picture gallery of one Bible book: the gallery loader lists the book's chapters, and
 * each chapter gets a GalleryLoadingTask$GalleryChpLoadingTask on the DetailedLoader held by the
 * caller's target, followed by a ChapterParsingResultSavingTask that stores the result. runTask
 * returns one future over all these chains. Two tasks are equal when their Bible key and book
 * index match.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class GalleryLoadingTask implements AsyncTask, DescribingTask {
    public final BibleIdKey mBibleKeyIdent;
    public final int mBookIndex;
    public final MetadataRepo galleryLoader;
    public final SearchLocaleRes localeRes;
    public final StorageBibleImpl mStorage;
    public final LibraryInfoCacheImpl lib;
    public final CardView$1 env;

    public GalleryLoadingTask(BibleIdKey bibleKeyIdent, int bookIndex,
                              StorageBibleImpl storage, LibraryInfoCacheImpl lib, MetadataRepo galleryLoader, SearchLocaleRes localeRes,
                              CardView$1 env) {
        this.mBibleKeyIdent = bibleKeyIdent;
        this.mBookIndex = bookIndex;
        this.mStorage = storage;
        this.lib = lib;
        this.galleryLoader = galleryLoader;
        this.localeRes = localeRes;
        this.env = env;
    }

    @Override
    public final TaskDesc describeTask() {
        // Fetch the localized book name using index
        Locale locale = ((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mLocale;
        // The book name is looked up by index in the Bible key's locale and becomes the progress
        // message argument.
        String bookName = localeRes.getFullBibleBookName(mBookIndex, locale);
        return new StringResProgressInfo(R.string.msg_loading_bible_gallery, new String[] {bookName});
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GalleryLoadingTask that = (GalleryLoadingTask) o;
        // Only the Bible key and the book index count; storage, library, loader and environment
        // are ignored, and hashCode uses the same two values.
        return mBookIndex == that.mBookIndex &&
                ((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mBibleKey
                        .equals(((IdentFactoryBible$BibleIdKeyImpl) that.mBibleKeyIdent).mBibleKey);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mBibleKey, mBookIndex);
    }

    @Override
    public final CompletableFuture runTask(BlDecodeTarget target) {
        try {
            // A failure while listing the chapters ends the task with a failed future before any
            // chapter is scheduled.
            ArrayList<WebContentData> chapters = galleryLoader.loadChpList(mBibleKeyIdent, mBookIndex);

            ArrayList tasks = new ArrayList<>();
            for (WebContentData chp : chapters) {
                GalleryLoadingTask$GalleryChpLoadingTask chpLoader = new GalleryLoadingTask$GalleryChpLoadingTask(this, chp);
                // Each chapter's load is queued on the loader in target.mCallback and chained with
                // its own saving task, and the chain's prevTaskFuture is what gets collected.
                tasks.add(((DetailedLoader) target.mCallback).addTask(chpLoader)
                        .thenRun(new ChapterParsingResultSavingTask(mStorage, lib, env)).prevTaskFuture);
            }
            CompletableFuture[] futures = (CompletableFuture[]) tasks.toArray(new CompletableFuture[0]);
            // The combined future completes once every collected future is done, completes
            // exceptionally if any of them fails, and is already complete for an empty chapter
            // list.
            return CompletableFuture.allOf(futures);
        } catch (WolException e) {
            return AsyncTask.failedFuture(e);
        }
    }
}
