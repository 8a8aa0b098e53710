/*
 * Downloads the chapters of one bible book that are not already in the auto-loaded cache. run
 * reads the book's chapter URLs, numbers them from 1 and builds an ident for each. For each
 * missing chapter it publishes a status line and then calls loadAndCreateChapter, which prepares a
 * BibleParsingTarget and hands an HTML parser to WolParserBible. Each parsed target is written to
 * storage. The returned future joins all the chapter futures. Storage, the structure collector and
 * the parser objects are shared by every chapter of this task.
 */
package com.selravel.jwhelper.wol.bible;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

/**downloads the missing chapters of a bible book from the web, decodes the content and creates structure data for them
 */
public final class TaskBibleChpDwnl implements AsyncTask, DescribingTask {
	public final String mUrl;
	public final String mBibleKey;
	public final int mBookIndex;
	public final Locale mLocale;
	public final Option$1 listParser;
	public final WolParserBible mParser;

    /**
     * Each task instance builds its own name resource from the application context; it is used for
     * status text and log lines.
     */
    public final SearchLocaleRes localeRes = new SearchLocaleRes(JWHelperApplication.getContext(), 2);
    public final GlideExperiments mBibleStructCollector;
    public final BlKeyFactory blKeyFactory;
    public final StorageBibleImpl mStorage;
    public final MenuHostHelper urlDecoderTools;

    public TaskBibleChpDwnl(String mUrl, String mBibleKey, int mBookIndex, Option$1 listParser, WolParserBible mParser, GlideExperiments mBibleStructCollector, BlKeyFactory blKeyFactory, StorageBibleImpl storage, MenuHostHelper urlDecoderTools) {
        this.mUrl = mUrl;
        this.mBibleKey = mBibleKey;
        this.mBookIndex = mBookIndex;
        this.listParser = listParser;
        this.mParser = mParser;
        this.mBibleStructCollector = mBibleStructCollector;
        this.blKeyFactory = blKeyFactory;
        this.mStorage = storage;
        this.urlDecoderTools = urlDecoderTools;

        // The locale is derived once from the bible key and reused for every status text.
        mLocale = BibleIdKey.getLocaleForBibleKey(mBibleKey);
    }

	@Override
	public final TaskDesc describeTask() {
		// Unlike the per-chapter status, this line names only the book.
		return new TaskBibleChpDwnl$1(R.string.status_message_loading, new String[]{localeRes.getFullBibleBookName(mBookIndex, mLocale)});
	}

    public final CompletableFuture loadAndCreateChapter(String Url, BibleChapterIdent ident, int chapterIndex, GlideExperiments bibleStruct) throws IOException, XmlPullParserException {
        // A fresh structure builder and parsing target are made for each chapter, so no parse
        // state carries over between chapters.
        ProcessFinisher strucBuilder = new ProcessFinisher(ident, blKeyFactory);

        BibleParsingTarget parsingTarget = new BibleParsingTarget(strucBuilder, ident, bibleStruct, urlDecoderTools);
        // Book indices are accepted from 0 to 65 inclusive. IllegalStateException is unchecked and
        // is not caught in run, so an invalid index escapes run as a thrown exception.
        if (mBookIndex < 0 || mBookIndex > 65) {
            throw new IllegalStateException(DataSource$IntEnumAndStringHelpers.concat(mBookIndex, "Invalid bookIndex "));
        }
        GlideExperiments bibleDataCreator = parsingTarget.mBibleDataCreator;
        // The collector may be null, in which case the book data lookup is skipped; the returned
        // value is not used here.
        if (bibleDataCreator != null) {
            bibleDataCreator.getBibleBookData(mBookIndex);
        }
        parsingTarget.mActiveBookIndex = mBookIndex;
        // The chapter is first reset to -1 and the character count to 0, then the chapter index is
        // validated and assigned.
        parsingTarget.mActiveBibleChapter = -1;
        parsingTarget.mTextCharCount = 0;
        if (chapterIndex < 1) {
            throw new IllegalStateException(DataSource$IntEnumAndStringHelpers.concat(chapterIndex, "Invalid chapterIndex "));
        }
        parsingTarget.mActiveBibleChapter = chapterIndex;

        // The chapter URL is turned into an absolute URL before the parser opens it.
        HttpHtmlParser htmlParser = new HttpHtmlParser(Trace.toAbsWolUrl(Url));
        try {
            // WolParserBible$1 with kind 0 maps the parse result to the parsing target, which
            // run's thenAccept then casts to BibleParsingTarget.
            return mParser.parseArticle(htmlParser, parsingTarget).thenApply(new WolParserBible$1(parsingTarget, 0));
        } finally {
            // The parser is closed once parseArticle has returned or thrown.
            htmlParser.close();
        }
    }

    @Override
    public final CompletableFuture run(BlDecodeTarget loadTask) {
        try {
            List<String> chapterUrls = listParser.getChapterUrlList(mUrl);

            List<CompletableFuture> chapterLoadFutures = new ArrayList<>();
            for (int i = 0; i < chapterUrls.size(); i++) {
                // Chapters are 1-based: list index 0 becomes chapter 1 and index 4 becomes chapter
                // 5.
                final int chapterNumber = i + 1;
                BibleChapterIdent ident = IdentFactoryBible.createChapterIdent(mBookIndex, chapterNumber, mBibleKey);
                // A cached chapter produces no future and no status line, only a log entry.
                if (mStorage.isInAutoLoadedCache(ident)) {
                    Log.i("TaskBibleChpDwnl", ident + " is already downloaded");
                } else {
                    final String Url = chapterUrls.get(i);
                    // Status is published before the download starts, once for each chapter that
                    // is not cached.
                    loadTask.publishStatus(new TaskBibleChpDwnl$1(this, chapterNumber));
                    CompletableFuture future = loadAndCreateChapter(Url, ident, chapterNumber, mBibleStructCollector)
                            .thenAccept(dtoData -> {
                                BibleParsingTarget dtoBible = (BibleParsingTarget) dtoData;
                                // The log uses English book names whatever the bible's locale is.
                                Log.i("TaskBibleChpDwnl", "Saving bible chapter " + localeRes.getFullBibleBookName(mBookIndex, Locale.ENGLISH) + " " + chapterNumber);
                                // The chapter is written to storage with false as the second
                                // argument.
                                dtoBible.writeChapterToStorage(mStorage, false);
                            })
                            .exceptionally(throwable -> {
                                // The failure is printed and then rethrown, so this step never
                                // recovers. An existing CompletionException is rethrown as is, to
                                // avoid wrapping it twice, so the joined future still fails.
                                Debug.printException((Throwable) throwable);
                                if (throwable instanceof CompletionException) {
                                    throw (CompletionException) throwable;
                                }
                                throw new CompletionException((Throwable) throwable);
                            });
                    chapterLoadFutures.add(future);
                }
            }
            // With every chapter cached the array is empty, and allOf returns a future that is
            // already complete.
            return CompletableFuture.allOf(chapterLoadFutures.toArray(new CompletableFuture[0]));

        } catch (XmlPullParserException | IOException e) {
            // Checked errors from listing URLs or from opening a chapter stop the loop and fail
            // the whole task, including chapters that were already queued.
            CompletableFuture<Object> future = new CompletableFuture<>();
            future.completeExceptionally(e);
            return future;
        }
    }
}
