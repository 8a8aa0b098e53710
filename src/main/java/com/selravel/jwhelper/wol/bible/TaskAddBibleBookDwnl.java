/*
 * For one bible key, walks the list of its books and queues a chapter download task for each book
 * that storage does not report complete or that the structure data lacks. Each queued task's
 * future, or an already completed future for a skipped book, fills one slot of an array whose size
 * matches the book list. allOf joins these futures. A further task is chained on the worker thread
 * after that join, and its future is returned. Listing or parsing errors come back as a failed
 * future instead of a thrown exception. Equality and hash depend only on the bible key.
 */
package com.selravel.jwhelper.wol.bible;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler$CreateTaskFutureTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory$2;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**creates tasks to download all missing book chapters
 */
public final class TaskAddBibleBookDwnl implements AsyncTask, DescribingTask {
    public final String bibleKey;
    public final Option$1 listParser;
    public final WolParserBible parser;
    public final GlideExperiments mBibleStructureData;
    public final StorageBibleImpl mStorage;
    public final MenuHostHelper urlToBlDecoderTools;
    public final BlKeyFactory blKeyFactory;

    /**
     * Stores the collaborators as given; each is passed unchanged into every chapter task that run
     * creates.
     */
    public TaskAddBibleBookDwnl(String bibleKey, Option$1 listParser, WolParserBible parser, GlideExperiments bibleStructureCollector, StorageBibleImpl storage, MenuHostHelper urlToBlDecoderTools, BlKeyFactory blKeyFactory) {
        this.bibleKey = bibleKey;
        this.listParser = listParser;
        this.parser = parser;
        mBibleStructureData = bibleStructureCollector;
        mStorage = storage;
        this.urlToBlDecoderTools = urlToBlDecoderTools;
        this.blKeyFactory = blKeyFactory;
    }

    @Override
    public final TaskDesc describeTask() {
        // The status text is the loading string resource formatted with the bible key as its only
        // argument.
        return new TaskBibleChpDwnl$1(R.string.status_message_loading, new String[]{bibleKey});
    }

    @Override
    public final CompletableFuture run(BlDecodeTarget loadTask) {
        StorageBibleImpl bibleStorage = mStorage;

        try {
            // The list comes from the static Option$1 method, not from the listParser field.
            ArrayList<WebContentData> bookList = Option$1.getBibleBookList(bibleKey);
            // One slot per book, so a future's index matches its book's position in the list.
            CompletableFuture[] loadFutures = new CompletableFuture[bookList.size()];

            for (int i = 0; i < bookList.size(); i++) {
                WebContentData bibleBookModel = bookList.get(i);
                // mIntName must hold a decimal integer; a NumberFormatException is unchecked, is
                // not in the catch below, and so leaves run as a thrown exception rather than a
                // failed future.
                int bookIndex = Integer.parseInt(bibleBookModel.mIntName);
                boolean isComplete = bibleStorage.isBibleBookComplete(bookIndex);
                GlideExperiments booksStructureData = mBibleStructureData;
                // A book is skipped only when both checks pass; for example, a book that is
                // complete in storage but absent from the structure data is still queued.
                if (!isComplete || !booksStructureData.isBookPresent(bookIndex)) {
                    TaskBibleChpDwnl chapterLoader = new TaskBibleChpDwnl(bibleBookModel.mUrl, bibleKey, bookIndex,
                            listParser, parser, booksStructureData, blKeyFactory, bibleStorage, urlToBlDecoderTools);
                    // The queued task goes to the loader behind loadTask.mCallback, and its
                    // mCardBackground is taken as that task's future.
                    loadFutures[i] = (CompletableFuture) ((DetailedLoader) loadTask.mCallback).addTask(chapterLoader).mCardBackground;
                } else {
                    // allOf() does not accept null entries
                    loadFutures[i] = CompletableFuture.completedFuture(null);
                }
            }
            // The joined future completes after every slot completes, and completes exceptionally
            // if any chapter task failed.
            CompletableFuture<Void> bibleLoad = CompletableFuture.allOf(loadFutures);
            // The join is wrapped as its own task so WolLoaderFactory$2, built with this task,
            // kind 2 and loadTask, runs on the worker thread only after all books have finished.
            return (CompletableFuture) loadTask.addTask(new AsyncTaskHandler$CreateTaskFutureTask(bibleLoad))
                    .thenOnWorkerThread(new WolLoaderFactory$2(this, 2, loadTask)).mCardBackground;
        } catch (WolException | LibraryException | IOException | XmlPullParserException e) {
            // Checked failures are handed back through the returned future, so callers handle
            // errors the same way whether they arise here or later.
            CompletableFuture<Object> future = new CompletableFuture<>();
            future.completeExceptionally(e);
            return future;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            TaskAddBibleBookDwnl task = (TaskAddBibleBookDwnl) o;
            // The other collaborator fields are ignored, so two tasks for the same key are equal
            // even if built with different parsers or storage.
            return bibleKey.equals(task.bibleKey);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(bibleKey);
    }
}
