/*
 * Downloads and parses every chapter of one bible book. runTask fetches the chapter URL list and,
 * for each chapter, builds a BibleParsingTarget with a 1-based chapter index, publishes a
 * ChapterTaskDesc status, starts the parse and chains saveVersFookInfoIfNeeded and a
 * ComponentActivity$1$1 step. The futures are gathered in subTaskFutures and combined into the
 * returned future. localeRes and mLocale supply the book name shown both by describeTask and by
 * each chapter status.
 */
package com.selravel.jwhelper.wol;

import androidx.activity.ComponentActivity$1$1;
import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.xml.HttpHtmlParser;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ReportLocator;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads all chapters of a bible book. Each chapter gets parsed
 * into its own target, the futures of all chapters are combined
 * into the task result. Own status does get shown as progress.
 */
public final class TaskBibleChpDwnl extends DetailedTask<CompletableFuture<?>> {
    public final String mUrl;
    public final WolParserBible mParser;
    public final Option$1 listParser;
    public final GlideExperiments mBibleStructCollector;
    public final StorageBible mStorage;
    public final AppCompatDrawableManager$1 urlDecoderTools;
    public final String mBibleKey;
    public final Locale mLocale;
    public final int mBookIndex;
    public final ArrayList<CompletableFuture<?>> subTaskFutures = new ArrayList<>();
    /**
     * Read by ChapterTaskDesc through its parent reference to name the book in chapter statuses.
     */
    public final ReportLocator localeRes = new ReportLocator(JWHelperApplication.getContext(), 2);

    public TaskBibleChpDwnl(String url, String bibleKey, int bookIndex, Option$1 listParser, WolParserBible parser, GlideExperiments bibleStructCollector, StorageBible storage, AppCompatDrawableManager$1 urlDecoderTools) throws WolException {
        super();

        mUrl = url;
        mBibleKey = bibleKey;
        mBookIndex = bookIndex;
        this.listParser = listParser;
        mParser = parser;
        mBibleStructCollector = bibleStructCollector;
        mStorage = storage;
        this.urlDecoderTools = urlDecoderTools;
        // The locale derived from the bible key picks the language of the book names.
        mLocale = BibleIdKey.getLocaleForBibleKey(bibleKey);
    }

    @Override
    public TaskDesc describeTask() {
        String name = localeRes.getFullBibleBookName(mBookIndex, mLocale);
        return new ChapterTaskDesc(R.string.status_message_loading, name);
    }

    @Override
    public CompletableFuture<?> runTask(BackgroundRunnable backgroundRunner) throws IOException, XmlPullParserException {
        {
            ArrayList<String> reqResult = Option$1.getChapterUrlList(mUrl);
            final ArrayList<CompletableFuture<?>> futures = subTaskFutures;
            // The index advances at the end via i = chapterIndex; the URL at position 0 is chapter
            // 1.
            for (int i = 0; i < reqResult.size();) {
                // chapter numbers start with 1
                final int chapterIndex = i + 1;
                final String verseUrl = reqResult.get(i);

                // create chapter info
                final String bibleBook = mBibleKey;
                final int bookIndex = mBookIndex;
                final BibleChapterIdent chapterIdent = IdentFactoryBible.createChapterIdent(bookIndex, chapterIndex, bibleBook);

                // publish chapter as status
                TaskDesc status = new ChapterTaskDesc(this, chapterIndex);
                // Status is published before the download starts, so progress shows the chapter
                // being fetched, e.g. the book name followed by " 5" for the URL at position 4.
                backgroundRunner.publishStatus(status);

                // create parsing target
                final MenuHostHelper linkHandler = new MenuHostHelper(chapterIdent, BlKeyFactory.getInstance());
                final BibleParsingTarget parsingTarget = new BibleParsingTarget(linkHandler, chapterIdent, mBibleStructCollector, urlDecoderTools);

                // set active book and chapter of the target
                if (bookIndex < 0 || bookIndex > 65) {
                    throw new IllegalStateException("Invalid bookIndex " + bookIndex);
                }
                if (parsingTarget.mBibleDataCreator != null) {
                    parsingTarget.mBibleDataCreator.getBibleBookData(bookIndex);
                }
                parsingTarget.mActiveBookIndex = bookIndex;
                // The active chapter is reset to -1 and is only set to the index after it passes
                // the check below.
                parsingTarget.mActiveBibleChapter = -1;
                parsingTarget.mTextCharCount = 0;
                if (chapterIndex < 1) {
                    throw new IllegalStateException("Invalid chapterIndex " + chapterIndex);
                }
                parsingTarget.mActiveBibleChapter = chapterIndex;

                // download and parse chapter
                final HttpHtmlParser htmlParser = new HttpHtmlParser(WolParserBase.toAbsWolUrl(verseUrl));
                CompletableFuture<?> future;
                // The HTML parser is closed in the finally block whether parseArticle returns a
                // future or throws; a throw leaves runTask without returning the combined future.
                try {
                    // thenRun only runs the save if parsing completes normally; otherwise the
                    // chained future completes exceptionally.
                    future = mParser.parseArticle(htmlParser, parsingTarget)
                            .thenRun(parsingTarget::saveVersFookInfoIfNeeded);
                } finally {
                    htmlParser.close();
                }
                // The ComponentActivity$1$1 step runs after the save, and its future is the one
                // collected for this chapter.
                futures.add(future.thenRun(new ComponentActivity$1$1(this, chapterIndex, parsingTarget, 3)));
                i = chapterIndex;
            }
            // The result completes once every chapter chain completes, and completes exceptionally
            // if any of them does.
            return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[futures.size()]));
        }
    }
}
