/*
 * Downloads a whole Bible translation named by bibleKey and then saves its structure data. runTask
 * queues a load step on the target's DetailedLoader and a save step after it on a worker thread,
 * and returns the future of that chain. The load step fetches the book list and requires exactly
 * 66 books. It then deletes the translation directory and queues a TaskChpMove for each missing
 * chapter file of each book it does not skip. The save step writes the structure data to
 * biblestructdata.dat, or to a .temp file while that data is incomplete.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.structure.BibleBookData;
import com.selravel.jwhelper.wol.bible.structure.BibleBooks;
import com.selravel.jwhelper.wol.bible.structure.BookParagraph;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public final class TaskBibleDwnl implements AsyncTask, DescribingTask {

    /**
     * Selects the translation for the Bible data lookup and the chapter idents, and is the only
     * value used by equals and hashCode.
     */
    public final String bibleKey;
    /**
     * Supplies the storage, cast to StorageBibleImpl, and the structure data, cast to
     * GlideExperiments holding BibleBooks, that both steps use.
     */
    public final BibleDownloader bibleLoader;

    public TaskBibleDwnl(String bibleKey, BibleDownloader bibleLoader) {
        this.bibleKey = bibleKey;
        this.bibleLoader = bibleLoader;
    }

    @Override
    public TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.status_message_bible_loading, bibleKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskBibleDwnl that = (TaskBibleDwnl) o;
        // Two tasks for the same translation key are equal whatever their loaders are; this side's
        // bibleKey must not be null.
        return bibleKey.equals(that.bibleKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bibleKey);
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        // Finishes only when every chapter task it queues has finished, not when this method
        // returns.
        var loadTask = new AsyncTask() {
            @Override
            public CompletableFuture runTask(BlDecodeTarget target) throws WolException {
                List<CompletableFuture<Void>> bookFutures = new ArrayList<>();
                StorageBibleImpl storage = (StorageBibleImpl) bibleLoader.mStorage;
                List<WebContentData> bibleBooks = null;
                try {
                    String bibleUrl = Option$1.loadBibleData(bibleKey).mUrl;
                    bibleBooks = Option$1.getBibleBookList(bibleUrl);
                    // A list of any length other than 66 fails the task before any book is queued.
                    // The files of the translation are still kept at that point.
                    if (bibleBooks == null || bibleBooks.size() != 66) {
                        throw new WolException("No bible books found or incomplete " + "(" + bibleBooks + ") " + bibleUrl);
                    }
                } catch (LibraryException | IOException | XmlPullParserException e) {
                    // Lookup, network and parse failures all leave this step as a WolException.
                    throw new WolException(e);
                }
                // remove all files of this translation before loading it again
                Log.i("StorageBible", "Delete bible files (" + storage.mBibleIdKey + ")");
                // Deletion happens only after the 66-book check has passed, so a failed list fetch
                // leaves the existing files in place.
                Trace.removeFileOrFolder(storage.getTranslationDir());

                for (WebContentData book : bibleBooks) {
                    // The book's mIntName is parsed as its numeric index, and a non-numeric name
                    // throws NumberFormatException.
                    int bookIndex = Integer.parseInt(book.mIntName);
                    // A book is skipped only if storage reports it complete and its structure
                    // entry has at least one chapter, every chapter has at least one paragraph,
                    // and no paragraph slot is null. For example, chapters with 5 and 0 paragraphs
                    // cause the book to be downloaded again.
                    if (storage.isBibleBookComplete(bookIndex)) {
                        BibleBookData struct = (BibleBookData) ((BibleBooks) ((GlideExperiments) bibleLoader.mBibleStructureData).experiments)
                                .get(bookIndex);
                        boolean allFound = true;
                        if (struct != null && struct.size() != 0) {
                            for (int chp = 0; chp < struct.size(); chp++) {
                                BookParagraph paragraph = (BookParagraph) struct.valueAt(chp);
                                if (paragraph.size() == 0) {
                                    allFound = false;
                                    break;
                                }
                                // The break below leaves only this inner loop; the outer loop
                                // keeps running, but allFound stays false, so the outcome is the
                                // same.
                                for (int j = 0; j < paragraph.size(); j++) {
                                    if (paragraph.valueAt(j) == null) {
                                        allFound = false;
                                        break;
                                    }
                                }
                            }
                            if (allFound) {
                                continue;
                            }
                        }
                    }
                    CompletableFuture<Void> future = downloadBook(target, storage, bibleLoader, book.mUrl, Integer.parseInt(book.mIntName), bibleKey);
                    bookFutures.add(future);
                }
                // With an empty list, allOf completes at once, so when every book is skipped the
                // save step follows directly.
                return CompletableFuture.allOf(bookFutures.toArray(new CompletableFuture[0]));
            }
        };

        // Publishes stage 0 before writing and stage 1 only after the file has been written and
        // closed.
        var saveTask = new SimpleTask() {
            @Override
            public void run(Throwable throwable) {
                target.publishStatus(new TaskBibleDwnlStatus(0));
                // The file name is appended with no separator, so the directory string must end
                // with one for the file to land inside it.
                String path = ((StorageBibleImpl) bibleLoader.mStorage).getTranslationDir().concat("biblestructdata.dat");
                GlideExperiments structureData = (GlideExperiments) bibleLoader.mBibleStructureData;
                // incomplete structure data is only written to a temp file
                if (!structureData.isComplete()) {
                    path = path.concat(".temp");
                } else {
                    // Once the data is complete, any leftover temp file from an earlier incomplete
                    // save is removed.
                    new File(path.concat(".temp")).delete();
                }
                RandomAccessFile file = null;
                try {
                    // The translation directory may have been deleted once the book list was
                    // fetched, so it is recreated here.
                    new File(path).getParentFile().mkdirs();
                    file = new RandomAccessFile(path, "rw");
                    ((BibleBooks) structureData.experiments).exportData(file.getChannel());
                } catch (IOException e) {
                    // Rethrown unchecked because run declares no checked exceptions; stage 1 is
                    // then never published.
                    throw new RuntimeException(e);
                } finally {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                target.publishStatus(new TaskBibleDwnlStatus(1));
            }
        };

        return ((DetailedLoader) target.mCallback).addTask(loadTask).thenOnWorkerThread(saveTask).prevTaskFuture;

    }


    /**
     * Fetches the book's chapter URL list and queues one chapter task per chapter whose text file
     * is not already stored. Chapter numbers are 1-based and map to list index i-1. For example,
     * three URLs give chapters 1, 2 and 3 from items 0, 1 and 2. The returned future completes
     * when every queued task has completed.
     */
    private static CompletableFuture<Void> downloadBook(BlDecodeTarget target, StorageBibleImpl storage, BibleDownloader bibleLoader,
            String url, int bookIndex, String bibleKey) {
        List<CompletableFuture> allThens = new ArrayList<>();
        List<String> chapters = Option$1.getChapterUrlList(url);
        for (int i = 1; i <= chapters.size(); i++) {
            BibleChapterIdent ident = IdentFactoryBible.createChapterIdent(bookIndex, i, bibleKey);
            File storeFile = new File(storage.getTextContentPath(ident));
            if (storeFile.exists()) {
                Log.i("TaskAddBibleBookDwnl", ident + " is already downloaded");
                continue;
            }
            String chapUrl = chapters.get(i-1);
            allThens.add(((DetailedLoader) target.mCallback).addTask(new TaskChpMove(chapUrl, ident, bibleLoader, 1)).prevTaskFuture);
        }
        return CompletableFuture.allOf(allThens.toArray(new CompletableFuture<?>[0]));
    }
}
