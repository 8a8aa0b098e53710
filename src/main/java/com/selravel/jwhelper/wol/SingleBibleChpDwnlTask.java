/*
 * Downloads one Bible chapter page and parses it into a BibleParsingTarget that is set to that
 * book and chapter. When the parse completes, the result is handed to the storing lambda, which
 * writes the chapter to storage. Exceptions raised later in the chain are passed to an exception
 * logger. describeTask gives the progress message, using the downloader's label for the chapter.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.MainActivityViewModel$ExceptionLogger;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParserException;

public final class SingleBibleChpDwnlTask implements AsyncTask, DescribingTask {
    public final BibleDownloader bibleLoader;
    public final CardView$1 env;
    public final String chpUrl;
    public final BibleChapterIdent chpIdent;

    public SingleBibleChpDwnlTask(String chpUrl, BibleChapterIdent chpIdent, BibleDownloader bibleLoader, CardView$1 env) {
        this.chpUrl = chpUrl;
        this.chpIdent = chpIdent;
        this.bibleLoader = bibleLoader;
        this.env = env;
    }

    @Override
    public final TaskDesc describeTask() {
        // The progress text is the string resource status_message_bible_loading with the chapter
        // label as its argument.
        return new StringResProgressInfo(R.string.status_message_bible_loading, this.bibleLoader.createLabel(this.chpIdent));
    }

    /**
     * The BlDecodeTarget argument is ignored; all inputs come from the fields set in the
     * constructor.
     */
    @Override
    public final CompletableFuture runTask(BlDecodeTarget unused) throws WolException {
        final HttpHtmlParser dwnlParser;
        ProcessFinisher finisher = new ProcessFinisher(this.chpIdent, (BlKeyFactory) this.bibleLoader.blKeyFactory);
        // The target shares the downloader's structure data and URL decoder tools, with a finisher
        // bound to this chapter and the downloader's key factory.
        BibleParsingTarget parsingTarget = new BibleParsingTarget(finisher, this.chpIdent, (ContMainView$3) this.bibleLoader.mBibleStructureData, (MenuHostHelper) this.bibleLoader.urlToBlDecoderTools);

        BibleChapterIdent chpIdent = this.chpIdent;
        int bookIdx = chpIdent.bookIdx;
        // Valid book indexes are 0 to 65, which is 66 books; a value such as 66 or -1 is rejected
        // through illegalState before any request is made.
        if (bookIdx < 0 || bookIdx > 65) {
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(bookIdx, "Invalid bookIndex "));
            return null;
        }
        parsingTarget.mBibleDataCreator.getBibleBookData(bookIdx);
        parsingTarget.mActiveBookIndex = bookIdx;
        // The chapter stays at -1 and the character count is reset until the chapter number passes
        // its check.
        parsingTarget.mActiveBibleChapter = -1;
        parsingTarget.mTextCharCount = 0;
        int chapter = chpIdent.chapter;
        // Chapters count from 1, so 0 or a negative number is rejected.
        if (chapter < 1) {
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(chapter, "Invalid chapterIndex "));
            return null;
        }
        parsingTarget.mActiveBibleChapter = chapter;

        CompletableFuture parseFuture;
        try {
            WolParserBible wolParserBible = (WolParserBible) this.bibleLoader.parser;
            // The stored chapter URL is turned into an absolute WOL URL before the parser opens
            // it.
            dwnlParser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(this.chpUrl));
            try {
                parseFuture = wolParserBible.parseArticle(dwnlParser, parsingTarget)
                    .thenApply(new TaskPubDwnl$3$1(parsingTarget, (byte) 2));
            } finally {
                // The parser is closed in finally, so it is released even when parseArticle
                // throws.
                dwnlParser.close();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parser and I/O failures are wrapped in a WolException, the only checked exception
            // runTask declares.
            throw new WolException(e);
        }
        // Saving runs only after a successful parse; exceptionally then logs a failure from either
        // stage, and the resulting future completes normally with no value.
        return parseFuture
            .thenAccept(new SingleBibleChpDwnlTask$$ExternalSyntheticLambda0(this, (byte) 0))
            .exceptionally(new MainActivityViewModel$ExceptionLogger((byte) 4));
    }
}
