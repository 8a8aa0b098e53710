/*
 * Finds the gallery section for one book of a bible translation and fans it out into one download
 * task per gallery item. `run` loads the translation's data, locates the book's gallery, reads its
 * item list, turns each item into a `TaskGalleryChpDwnl` through `createChapterTask`, and queues
 * them on the task handler. The returned future completes when every queued item future has
 * completed. All created tasks share this task's single gallery parser and, if set, its
 * `mParserController` listener.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.ContentLoadingTask;
import com.selravel.jwhelper.dataloader.DescribingTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task to find gallery in a given book and download potential pictures
 */
public final class TaskFindGalleryChp implements ContentLoadingTask, DescribingTask {

    /**
     * Shared library cache; `run` hands it, with `mStorage`, to the loader factory of every queued
     * item task.
     */
    public final LibraryInfoCache lib;
    public final BlKeyFactory blKeyFactory;
    public final AppCompatDrawableManager$1 urlDecodeTools;
    public final Option$1 bibleItemListParser;
    /**
     * One parser instance is reused by every item task created here, not one parser per item.
     */
    public final WolParserGallery galleryParser = new WolParserGallery();
    /**
     * Optional listener that `createChapterTask` copies into each new target at creation time, so
     * it must be assigned before `run`; while it is null, targets keep whatever listener they had.
     */
    public MetadataRepo mParserController;
    public final BibleIdKey mBibleKeyIdent;
    public final int mBookIndex;
    public final StorageBible mStorage;

    /**
     * @param bibleKeyIdent             identifier for this bible version
     * @param bookIndex                 index of book
     * @param storage                   target storage
     * @param repo                      urlDecodeTools
     */
    public TaskFindGalleryChp(final BibleIdKey bibleKeyIdent, final int bookIndex, final StorageBible storage,
                              final AppCompatDrawableManager$1 repo) {
        this.lib = LibraryInfoCache.instance;
        this.blKeyFactory = BlKeyFactory.getInstance();
        this.bibleItemListParser = new Option$1(4);
        mBibleKeyIdent = bibleKeyIdent;
        mBookIndex = bookIndex;
        mStorage = storage;
        urlDecodeTools = repo;
        if (JWHelperApplication.getContext() == null) {
            JWHelperApplication.getContext(); // result is not used
        }
    }

    /**
     * Builds the per-item task by decoding the item key from the item's URL, creating a media
     * identifier under this translation's bible key, and wrapping it in a target that carries the
     * item's print text. This expects `mBibleKeyIdent` to be a `BibleIdKeyImpl`, because of the
     * cast.
     */
    public TaskGalleryChpDwnl createChapterTask(final WebContentData chpInfo) throws WolException {
        final String chapterKey = WolParserGallery.decodeMediaItemKey(chpInfo.mUrl);
        final IdentFactory$ChpIdentImpl chpIdent = IdentFactoryBible.createMediaIdent(((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mBibleKey, chapterKey);
        final GalleryParsingTarget tgt = new GalleryParsingTarget(chpIdent, chpInfo.mPrint, this.urlDecodeTools, this.blKeyFactory);
        if (mParserController != null) {
            tgt.mOnParsingResultsListener = mParserController;
        }
        return new TaskGalleryChpDwnl(chpInfo, chpIdent, tgt, galleryParser);
    }

    @Override
    public TaskDesc describeFailure(final Throwable e) {
        return new TaskChpMove$1(e, 1);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final TaskFindGalleryChp that = (TaskFindGalleryChp) o;
        // Equality depends only on the bible key string and the book index, so two tasks for the
        // same translation and book count as duplicates whatever their storage or listener.
        // `hashCode` uses the same two values to stay consistent.
        return mBookIndex == that.mBookIndex && ((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mBibleKey.equals(((IdentFactoryBible$BibleIdKeyImpl) that.mBibleKeyIdent).mBibleKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(((IdentFactoryBible$BibleIdKeyImpl) mBibleKeyIdent).mBibleKey, mBookIndex);
    }

    @Override
    public CompletableFuture run(final BackgroundRunnable downloadTaskHandler, final AsyncTaskHandler tasksQue) throws WolException {
        try {
            final BibleIdKey bibleKeyIdent = mBibleKeyIdent;
            // The translation's data supplies the base URL in which the gallery for `mBookIndex`
            // is searched.
            final WebContentData bibleLinkInfo = Option$1.loadBibleData(((IdentFactoryBible$BibleIdKeyImpl) bibleKeyIdent).mBibleKey);
            final WebContentData chpInfo = WolParserGallery.findGalleryForBook(bibleLinkInfo.mUrl, mBookIndex, bibleKeyIdent);
            Log.i("TaskFindGalleryChp", "Bible extras loading only for book " + chpInfo.mIntName);
            // now start load of chp list and add new tasks:
            final ArrayList<WebContentData> chpItemList = WolParserGallery.loadItemList(chpInfo.mUrl);
            // A null or empty item list falls through to the `WolException` with code 1 below.
            if (chpItemList != null && !chpItemList.isEmpty()) {
                final CompletableFuture[] cards = new CompletableFuture[chpItemList.size()];
                for (int i = 0; i < chpItemList.size(); i++) {
                    final TaskGalleryChpDwnl chapterTask = createChapterTask(chpItemList.get(i));
                    // Each item task is added to the queue, and the background future of its
                    // task-and-subtask pair is kept. Every item gets a fresh loader factory built
                    // from the same storage and library.
                    cards[i] = ((CompletableFuture) tasksQue.addTask(chapterTask).createTaskAndSubtaskFuture(new WolLoaderFactory$5(mStorage, lib), null).mCardBackground);
                }
                // For example, three items give an array of three futures, and `allOf` completes
                // only after all three have completed.
                return CompletableFuture.allOf(cards);
            }
            throw new WolException(1, "No gallery items found!");
        } catch (XmlPullParserException | IOException e) {
            // XML and I/O failures from any of the loading steps are rethrown as a `WolException`
            // with code 2, keeping only the message.
            throw new WolException(2, e.getMessage());
        }
    }

}
