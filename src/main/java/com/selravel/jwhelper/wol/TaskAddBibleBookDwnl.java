/*
 * Loads the books of one bible that are missing or incomplete locally. runTask fetches the book
 * list for the bible's URL, requires exactly 66 entries, and checks each book against the stored
 * flag and the collected structure data. Each book that fails the check starts a TaskBibleChpDwnl
 * subtask. The returned future completes when all those subtask futures complete, and tasks
 * compare equal by bible key alone.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.highlight.HlInfoRegistry$1;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.wolBibleData.BibleDataBase$BibleBookData;
import com.selravel.jwhelper.wolBibleData.BibleDataBase$BibleBooks;
import com.selravel.jwhelper.wolBibleData.BibleDataBase$BookParagraph;
import com.selravel.jwhelper.wolBibleData.BibleDataBase$VersData;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public final class TaskAddBibleBookDwnl extends DetailedTask<CompletableFuture<?>> {
    public final StorageBible mStorage;
    public final GlideExperiments mBibleStructureData;
    public final AppCompatDrawableManager$1 urlToBlDecoderTools;
    public final WolParserBible mParser;
    public final Option$1 listParser;
    public final String mBibleKey;

    public TaskAddBibleBookDwnl(String bibleKey, Option$1 listParser, WolParserBible parser, GlideExperiments bibleStructureData, StorageBible storage, AppCompatDrawableManager$1 urlToBlDecoderTools) {
        super();
        final HlInfoRegistry$1 listener = new HlInfoRegistry$1(this, 11);
        mBibleKey = bibleKey;
        this.listParser = listParser;
        mParser = parser;
        mBibleStructureData = bibleStructureData;
        mStorage = storage;
        this.urlToBlDecoderTools = urlToBlDecoderTools;
        addOnFinishedListener(listener);
    }

    @Override
    public CompletableFuture<?> runTask(BackgroundRunnable backgroundRunner) throws WolException, IOException, XmlPullParserException {
        {
            final Option$1 bibleParser = listParser;
            // The bible key is resolved to its data record, whose URL is the source of the book
            // list.
            final String bibleUrl = Option$1.loadBibleData(mBibleKey).mUrl;

            // get all possible bible book urls
            final ArrayList<WebContentData> reqResult = Option$1.getBibleBookList(bibleUrl);
            // A null list or any count other than 66 aborts the whole task before any subtask is
            // added.
            if (reqResult == null || reqResult.size() != 66) {
                throw new WolException(2, "No bible books found or incomplete ("+ reqResult + ") " + bibleUrl);
            }
            final ArrayList<CompletableFuture<?>> futures = new ArrayList<>();
            for (WebContentData content : reqResult) {
                // Each entry's internal name must be a numeric book index; a non-numeric one makes
                // parseInt throw NumberFormatException.
                int bookIndex = Integer.parseInt(content.mIntName);
                // check if book is already existing and complete
                boolean complete = false;
                // A book counts as complete only if storage reports it complete and its structure
                // data has at least one chapter, every chapter has at least one verse entry, and
                // no verse entry is null; e.g. a book whose second chapter has no entries is
                // loaded again.
                if (mStorage.isBibleBookComplete(bookIndex)) {
                    // now iterate over chapters and finally over verses
                    BibleDataBase$BibleBookData bookData = (BibleDataBase$BibleBookData) ((BibleDataBase$BibleBooks) mBibleStructureData.experiments).get(bookIndex);
                    complete = true;
                    if (bookData == null || bookData.size() == 0) {
                        complete = false;
                    }
                    else {
                        for (int i = 0; i < bookData.size(); i++) {
                            BibleDataBase$BookParagraph paragraphs = (BibleDataBase$BookParagraph) bookData.valueAt(i);
                            if (paragraphs.size() == 0) {
                                complete = false;
                                break;
                            }
                            for (int j = 0; j < paragraphs.size(); j++) {
                                BibleDataBase$VersData versData = (BibleDataBase$VersData) paragraphs.valueAt(j);
                                if (versData == null) {
                                    complete = false;
                                    break;
                                }
                            }
                            // The inner break only leaves the verse loop, so this carries the
                            // result out of the chapter loop.
                            if (!complete) {
                                break;
                            }
                        }

                    }
                }
                if (complete) {
                    // book complete and valid, skip
                }
                else {
                    // add sub task to load book
                    final String chaptersUrl = content.mUrl;
                    final StorageBible storage = mStorage;
                    final AppCompatDrawableManager$1 decoderTools = urlToBlDecoderTools;
                    final TaskBibleChpDwnl bibleBookTask = new TaskBibleChpDwnl(chaptersUrl, mBibleKey, bookIndex, bibleParser, mParser, mBibleStructureData, storage, decoderTools);
                    // The subtask's future is collected so that this task's result waits for the
                    // book download.
                    CompletableFuture<?> future = (CompletableFuture<?>) addSubTask(bibleBookTask).mCardBackground;
                    futures.add(future);
                }
            }
            // With every book complete the list is empty, and allOf returns an already completed
            // future.
            return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[futures.size()]));
        }
    }

    @Override
    public TaskDesc describeTask() {
        // The bible key is the argument formatted into the loading message.
        return new ChapterTaskDesc(R.string.status_message_loading, mBibleKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskAddBibleBookDwnl that = (TaskAddBibleBookDwnl) o;
        // Equality and hashCode both use only the bible key, so two tasks for the same bible
        // compare equal and hash alike.
        return mBibleKey.equals(that.mBibleKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBibleKey);
    }
}
