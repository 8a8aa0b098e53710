/*
 * Loads the galleries of every chapter of one Bible book. runTask asks the shared MetadataRepo for
 * the book's chapter list, schedules one GalleryChpLoadingTask per chapter on the DetailedLoader
 * found in the decode target, chains an NtsFileHandle$2 built from storage and library after each,
 * and returns a future that completes when all chained futures do. Equality and hashing use only
 * the Bible key and book index.
 */
package com.selravel.jwhelper.wol.tasks;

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
import com.selravel.jwhelper.notes.registry.NtsFileHandle$2;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class GalleryLoadingTask implements AsyncTask, DescribingTask {

  /**
   * Must be an IdentFactoryBible$BibleIdKeyImpl; describeTask, equals, hashCode and the chapter
   * tasks all cast to it.
   */
  public final BibleIdKey mBibleKeyIdent;
  public final int mBookIndex;
  /**
   * Shared with every chapter task, which reads its parser, listener and factories from it.
   */
  public final MetadataRepo galleryLoader;
  public final StorageBibleImpl mStorage;
  public final LibraryInfoCacheImpl lib;
  public final SearchLocaleRes localeRes;

  public GalleryLoadingTask(BibleIdKey bibleKeyIdent, int bookIndex, StorageBibleImpl storage, LibraryInfoCacheImpl lib, MetadataRepo galleryLoader, SearchLocaleRes localeRes) {
        mBibleKeyIdent = bibleKeyIdent;
        mBookIndex = bookIndex;
        mStorage = storage;
        this.lib = lib;
        this.galleryLoader = galleryLoader;
        this.localeRes = localeRes;
    }

    @Override
    public final TaskDesc describeTask() {

        Locale locale = ((IdentFactoryBible$BibleIdKeyImpl)this.mBibleKeyIdent).mLocale;
        // The book name is resolved in the locale of the Bible key.
        String bookName = this.localeRes.getFullBibleBookName(this.mBookIndex, locale);
        return new StringResProgressInfo(R.string.msg_loading_bible_gallery, new String[] {bookName});
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && GalleryLoadingTask.class == other.getClass()) {
           GalleryLoadingTask otherTask = (GalleryLoadingTask)other;
            // Two tasks for the same book of the same Bible are equal even if storage, library,
            // loader or locale resources differ.
            if (this.mBookIndex == otherTask.mBookIndex) {
                IdentFactoryBible$BibleIdKeyImpl bibleKeyImpl = (IdentFactoryBible$BibleIdKeyImpl)this.mBibleKeyIdent;

                return bibleKeyImpl.mBibleKey.equals(((IdentFactoryBible$BibleIdKeyImpl)otherTask.mBibleKeyIdent).mBibleKey);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same two values that equals compares, so equal tasks get equal hash codes.
        return Objects.hash(((IdentFactoryBible$BibleIdKeyImpl)this.mBibleKeyIdent).mBibleKey, this.mBookIndex);
    }

  @Override
  public final CompletableFuture runTask(final BlDecodeTarget result) {
        try {
            // A WolException from loading the list is returned as a failed future rather than
            // thrown.
            List list  = galleryLoader.loadChpList(mBibleKeyIdent, mBookIndex);
            List tasks = new ArrayList();
            Iterator iterator = list.iterator( );

            while(iterator.hasNext()) {
               WebContentData chpWebData = (WebContentData)iterator.next();
               GalleryLoadingTask$GalleryChpLoadingTask chpTask = new GalleryLoadingTask$GalleryChpLoadingTask(this, chpWebData);
               // Each chapter task goes to the loader in result.mCallback, which must be a
               // DetailedLoader; the future kept is prevTaskFuture of the chained step.
               tasks.add(((DetailedLoader)result.mCallback).addTask(chpTask).thenRun(new NtsFileHandle$2(mStorage, lib)).prevTaskFuture);
            }

            CompletableFuture[] futures = (CompletableFuture[])tasks.toArray(new CompletableFuture[0]);
            // allOf fails if any chapter future fails; an empty chapter list yields an already
            // completed future.
            return CompletableFuture.allOf(futures);
        } catch (WolException e) {
            return AsyncTask.failedFuture((Throwable)e);
        }
    }
}
