/*
 * Downloads a whole bible translation identified by a key. An outer async step fetches the book
 * list and checks each book against both the storage's complete flag and the in-memory structure.
 * For every incomplete book it queues one download task per chapter whose text file is missing. A
 * worker-thread step chained after it exports the bible structure to disk, into a ".temp" file
 * while the structure is still incomplete. Tasks compare equal by bible key alone.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.bible.structure.BibleBookData;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.library.bible.structure.BookParagraph;
import com.selravel.jwhelper.library.bible.structure.VersData;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Download and save bible data
 */
public final class TaskBibleDwnl implements AsyncTask, DescribingTask {
    public final String bibleKey;
    public final BibleDownloader bibleLoader;
    /**
     * Passed unchanged to every queued chapter download task.
     */
    public final CardView$1 env;

    public TaskBibleDwnl(String bibleKey, BibleDownloader bibleLoader, CardView$1 env) {
        this.bibleKey = bibleKey;
        this.bibleLoader = bibleLoader;
        this.env = env;
    }

    @Override
    public TaskDesc describeTask() {
        // The progress message takes the bible key as its only argument.
        return new StringResProgressInfo(R.string.status_message_bible_loading, bibleKey);
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget decodeTarget) {
        // The lambda runs as its own queued task; its target's callback is used to queue the
        // chapter tasks, and the save step below only runs after the future this lambda returns
        // has finished.
        return ((DetailedLoader) decodeTarget.mCallback).addTask((AsyncTask) target -> {
            // Create all download tasks
            final String bibleKey = this.bibleKey;
            final BibleDownloader bibleLoader = this.bibleLoader;

            final List<CompletableFuture<?>> bibleBookTasks = new ArrayList<>();

            final StorageBibleImpl storageProvider = (StorageBibleImpl) bibleLoader.mStorage;
            final List<WebContentData> listBookUrl;

            try {
                final String url = Option$1.loadBibleData(bibleKey).mUrl;
                listBookUrl = Option$1.getBibleBookList(url);
                // A full bible is expected to have exactly 66 books; a null list or any other
                // count aborts the whole download before anything is queued.
                if((listBookUrl == null) || (listBookUrl.size() != 66)) {
                    // something went wrong while parsing, exit here
                    throw new WolException("No bible books found or incomplete (" + listBookUrl + ") " + url);
                }
            } catch(LibraryException | IOException | XmlPullParserException e) {
                // Library, IO and XML parse failures are all rethrown as WolException so callers
                // see a single failure type.
                throw new WolException(e);
            }

            for(final WebContentData bookData : listBookUrl) {
                // The book index comes from parsing mIntName, and the same number is used to look
                // up storage and structure data.
                final int bookIndex = Integer.parseInt(bookData.mIntName);

                // a book marked as complete is only skipped if all its chapters and verses are present
                boolean isBookComplete = storageProvider.isBibleBookComplete(bookIndex);

                // The storage flag alone is not trusted; it is cross-checked against the chapters
                // and verses held in the bible structure.
                if(isBookComplete) {
                    final BibleBooks bibleBooks = (BibleBooks) ((ContMainView$3) bibleLoader.mBibleStructureData).target;
                    final BibleBookData bibleBookData = bibleBooks.get(bookIndex);

                    if((bibleBookData == null) || (bibleBookData.size() == 0)) { // no content of book at all, must be downloaded
                        isBookComplete = false;
                    } else { // chapters for this book are filled
                        for(int chapterIdx = 0; chapterIdx < bibleBookData.size(); chapterIdx++) {
                            final BookParagraph chapterData = bibleBookData.valueAt(chapterIdx);
                            if(chapterData.size() == 0) { // no data for this chapter filled
                                isBookComplete = false;
                                break; // nom need to check other chapters of this book
                            }

                            // A null verse breaks only this inner loop; the chapter loop keeps
                            // scanning, but the flag has already become false and nothing sets it
                            // back to true.
                            for(int verseIdx = 0; verseIdx < chapterData.size(); verseIdx++) {
                                final VersData versData = chapterData.valueAt(verseIdx);
                                if(versData == null) { // no data for this verse filled
                                    isBookComplete = false;
                                    break; // nom need to check other verses of this chapter
                                }
                            }
                        }
                    }
                }

                if(!isBookComplete) {
                    // Book not complete, download all missing chapters of this book
                    final String chapterListUrl = bookData.mUrl;
                    final int bookIndx = Integer.parseInt(bookData.mIntName);

                    final List<String> bookChapterUrls;

                    bookChapterUrls = Option$1.getChapterUrlList(chapterListUrl);

                    final ArrayList<CompletableFuture<?>> bookChapterTasks = new ArrayList<>();

                    // Chapters are numbered from 1, while the URL list is indexed from 0; for
                    // example chapter 3 uses bookChapterUrls.get(2).
                    for(int chpIdx = 1; chpIdx <= bookChapterUrls.size(); chpIdx++) {
                        final BibleChapterIdent chapterIdent = IdentFactoryBible.createChapterIdent(bookIndx, chpIdx, bibleKey);
                        final File chapterDataFile = new File(storageProvider.getTextContentPath(chapterIdent));
                        // An existing chapter file is skipped, so a partly downloaded book only
                        // fetches its missing chapters.
                        if(chapterDataFile.exists()) {
                            Log.i("TaskAddBibleBookDwnl", chapterIdent + " is already downloaded");
                        } else {
                            final String chapterUrl = bookChapterUrls.get(chpIdx - 1);
                            final SingleBibleChpDwnlTask downloadTask = new SingleBibleChpDwnlTask(chapterUrl, chapterIdent, bibleLoader, env);

                            // Each chapter download is queued separately, and its future is
                            // collected so the book's combined future can wait for it.
                            bookChapterTasks.add(((DetailedLoader) target.mCallback).addTask(downloadTask).prevTaskFuture);
                        }
                    }


                    // If every chapter file already exists the list is empty, and allOf of nothing
                    // is already complete, so the book adds no waiting time.
                    final CompletableFuture<?> bookDecodeFuture = CompletableFuture.allOf(bookChapterTasks.toArray(new CompletableFuture[0]));
                    bibleBookTasks.add(bookDecodeFuture);
                }
            }


            // Completes only when every chapter task of every incomplete book has finished; if all
            // books were complete it completes at once.
            return CompletableFuture.allOf(bibleBookTasks.toArray(new CompletableFuture[0]));
        }).thenOnWorkerThread((SimpleTask) throwable -> {
            decodeTarget.publishStatus(context -> "Saving bible data");

            final String bibleDataPath = ((StorageBibleImpl) bibleLoader.mStorage).getTranslationDir().concat("biblestructdata.dat");
            final ContMainView$3 bibleStructureData = (ContMainView$3) bibleLoader.mBibleStructureData;
            final BibleBooks bibleBooks = (BibleBooks) bibleStructureData.target;
            // incomplete data is written to a file with temp extension
            final String targetPath;
            // The structure reports whether it is complete; when it is incomplete the export goes
            // to a ".temp" path next to the final file.
            if(!bibleStructureData.isComplete()) {
                targetPath = bibleDataPath + ".temp";
            } else { // is complete, remove temp file if exists
                // Once the data is complete any leftover temp file is removed; the delete result
                // is ignored, so a missing file is fine.
                new File(bibleDataPath + ".temp").delete();
                targetPath = bibleDataPath;
            }
            RandomAccessFile tempDataFile = null;
            try {
                // Creates the translation directory if needed before opening the file in
                // read-write mode.
                new File(targetPath).getParentFile().mkdirs();
                tempDataFile = new RandomAccessFile(targetPath, "rw");
                bibleBooks.exportData(tempDataFile.getChannel());
            } catch(IOException e) {
                // Wrapping the IOException in an unchecked exception lets it escape the SimpleTask
                // lambda and reach the chained future.
                throw new RuntimeException(e);
            } finally {
                // A failure while closing the file is ignored, so it does not override an earlier
                // export error.
                try {
                    if(tempDataFile != null) {
                        tempDataFile.close();
                    }
                } catch(IOException ignore) {
                }
            }
            decodeTarget.publishStatus(context -> "Bible data saved.");
        }).prevTaskFuture;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null) return false;
        // An exact class comparison means a subclass instance is never equal to this task.
        if(TaskBibleDwnl.class != o.getClass()) {
            return false;
        }
        final TaskBibleDwnl that = (TaskBibleDwnl) o;
        // Only the bible key takes part in equality, matching hashCode, so two downloads of the
        // same key compare equal whatever loader or env they hold.
        return bibleKey.equals(that.bibleKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bibleKey);
    }
}
