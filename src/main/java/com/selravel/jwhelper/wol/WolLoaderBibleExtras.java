/*
 * Loads extra data for single bible chapters on BaseTreadedLoader worker threads. loadExtras
 * resolves the bible's locale and storage and queues a BibleExtraTask unless an equal task is
 * already queued or running. createLoader gives that storage to each new WolParserBibleExtras
 * worker. A listener registered in the constructor reports failures to the UI with the book name
 * and notifies LibraryInfoCache when a chapter finishes.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderTaskActions$OnTaskFailedListener;
import com.selravel.jwhelper.dataloader.LoaderTaskActions$OnTaskFinishedListener;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.wolBibleData.ParsingBibleDataImpl;

import java.util.Locale;

public class WolLoaderBibleExtras extends BaseTreadedLoader<WolLoaderBibleExtras.BibleExtraTask, Object> {
    /**
     * Replaced by each loadExtras call and read when createLoader builds a worker, so a worker
     * gets the storage of the latest request made before its creation.
     */
    public StorageBible mStorageInfo;

    public WolLoaderBibleExtras() {
        // Handles both outcomes of a task, casting the item back to BibleExtraTask.
        class TaskListener implements LoaderTaskActions$OnTaskFinishedListener, LoaderTaskActions$OnTaskFailedListener {
            @Override
            public void onTaskFailed(Object item, Exception errorReason, BaseTreadedLoader loader) {
                WolLoaderBibleExtras loaderBible = (WolLoaderBibleExtras) loader;
                BibleExtraTask extraTask = (BibleExtraTask) item;
                try {
                    String bookname = BookLinkBible.getFullBiblebookName(extraTask.bookIdx, extraTask.locale);
                    // If resolving the book name throws, the exception is only logged and no
                    // message is shown.
                    MainActivity.showUiMessage("Error during loading of " + bookname, 1);
                } catch (Exception e1) {
                    Debug.printException(e1);
                }
            }

            @Override
            public void onTaskFinished(Object item, Object result, BaseTreadedLoader loader) {
                WolLoaderBibleExtras loaderBible = (WolLoaderBibleExtras) loader;
                BibleExtraTask extraTask = (BibleExtraTask) item;
                // Notifies the cache with the chapter ident of the finished task.
                LibraryInfoCache.getInstance().notifyChapterUpdated(extraTask.getChpIdent());
            }
        }
        addAction(new TaskListener());
    }

    @Override
    public ReuseableWorker<BibleExtraTask, Object> createLoader() {
        ParsingBibleDataImpl bibleDataParserProxy = new ParsingBibleDataImpl(null, null);
        // Each worker gets its own parser built around the storage current at creation time.
        return new WolParserBibleExtras(bibleDataParserProxy, mStorageInfo);
    }

    /**
     * Duplicates are found through BibleExtraTask.equals, which compares key, book, chapter and
     * locale. A matching queued or running task makes the call throw WolException(4) without
     * queuing, after mStorageInfo has already been replaced.
     */
    public void loadExtras(String bibleKey, int bookIdx, int chpIdx) throws WolException {
        Locale locale = BookLinkBible.getLocaleForBibleKey(bibleKey);
        mStorageInfo = StorageInfoFactory.getStorageBible(bibleKey, locale);

        BibleExtraTask task = new BibleExtraTask();
        task.bibleKey = bibleKey;
        task.bookIdx = bookIdx;
        task.chpIdx = chpIdx;
        task.locale = locale;
        if (remainingTasks.contains(task) || mRunningTasks.contains(task)) {
            throw new WolException(4);
        }
        addTask(task);
    }

    /**
     * Identifies one chapter request, and bibleKey and locale must be non-null because equals and
     * hashCode dereference them.
     */
    public static class BibleExtraTask {
        public Locale locale;
        public String bibleKey;
        public int bookIdx;
        public int chpIdx;

        public ChapterIdentificationByKey getChpIdent() {
            // Builds the chapter key from bible key, book and chapter with the flag false, then
            // pairs it with the locale for the cache notification.
            String chapterKey = BookLinkBible.createChapterKey(bibleKey, bookIdx, chpIdx, false);
            return new WolContentLoaderPublication.ChapterIdentification(chapterKey, locale);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BibleExtraTask that = (BibleExtraTask) o;

            if (bookIdx != that.bookIdx) return false;
            if (chpIdx != that.chpIdx) return false;
            if (!bibleKey.equals(that.bibleKey)) return false;
            return locale.equals(that.locale);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, each step multiplying by 31, so
            // equal tasks share a hash code.
            int result = bookIdx;
            result = 31 * result + chpIdx;
            result = 31 * result + bibleKey.hashCode();
            result = 31 * result + locale.hashCode();
            return result;
        }
    }
}
