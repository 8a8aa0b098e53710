/*
 * Runs one of two jobs picked by kind: with kind 0 it moves a chapter's text, book-link and media
 * folders from one storage to the decoder worker's locations, and with any other value it
 * downloads and parses a single Bible chapter. The three Object fields hold different types per
 * kind and are cast inside describeTask and runTask, so a task built with mismatched arguments
 * fails with a ClassCastException when used. The move path publishes a status message before each
 * folder, while the download path reports only through its future.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.MainActivityViewModel$ExceptionLogger;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.BibleParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Depending on kind, this task will move all needed chapter files from its current folder to the right location
 * or download a single bible chapter
 */
public final class TaskChpMove implements AsyncTask, DescribingTask {
    /**
     * 0 selects the folder move; every other value selects the Bible chapter download.
     */
    public final /* synthetic */ int kind;
    /**
     * For kind 0 these hold a ChpKeyIdent, a StorageChpContent and a DecoderWorker; otherwise the
     * chapter URL String, a BibleChapterIdent and a BibleDownloader.
     */
    public final Object mChapterIdent;
    public final Object mSource;
    public final Object mTarget;

    public /* synthetic */ TaskChpMove(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.mChapterIdent = obj;
        this.mSource = obj2;
        this.mTarget = obj3;
    }

    @Override
    public TaskDesc describeTask() {
        switch (this.kind) {
            case 0:
                // The move job has no description, so callers get null for kind 0.
                return null;
            default:
                BibleChapterIdent source = (BibleChapterIdent) this.mSource;
                BibleDownloader bibleDownloader = (BibleDownloader) this.mTarget;
                return new StringResProgressInfo(R.string.status_message_bible_loading, bibleDownloader.createLabel(source));
        }
    }

    @Override
    public CompletableFuture<?> runTask(BlDecodeTarget target) {
        switch (this.kind) {
            case 0:
                DecoderWorker decodeWorker = (DecoderWorker) this.mTarget;
                StorageChpContent source = (StorageChpContent) this.mSource;
                ChpKeyIdent chpKeyIdent = (ChpKeyIdent) this.mChapterIdent;
                CompletableFuture<?> future;
                try { // wrap to reroute exception to future thus always return future and not throw error
                    target.publishStatus(new StringResProgressInfo(R.string.msg_moving_chp_content_files, chpKeyIdent.getChapterKey()));
                    // A failure moving text content skips the other two moves and goes straight to
                    // the outer catch.
                    moveFolder(source.getTextContentPath(chpKeyIdent), decodeWorker.getTextContentPath(chpKeyIdent));

                    // Book-link and media moves are each attempted even if the other fails; if
                    // both fail, only the media exception is kept and rethrown.
                    IOException exception = null;
                    try {
                        target.publishStatus(new StringResProgressInfo(R.string.msg_moving_bl_files, chpKeyIdent.getChapterKey()));
                        moveFolder(source.getBookLinkContentPath(chpKeyIdent), decodeWorker.getBookLinkContentPath(chpKeyIdent));
                    } catch (IOException e) {
                        exception = e;
                    }
                    try {
                        target.publishStatus(new StringResProgressInfo(R.string.msg_moveing_media_files, chpKeyIdent.getChapterKey()));
                        moveFolder(source.getMediaBasePath(chpKeyIdent), decodeWorker.getMediaBasePath(chpKeyIdent));
                    } catch (IOException e) {
                        exception = e;
                    }
                    if (exception != null) {
                        throw exception;
                    }
                    future = CompletableFuture.completedFuture(null);
                } catch (Exception e) {
                    future = AsyncTask.failedFuture(e);
                }
                return future;
            default:
                BibleDownloader bibleDownloader = (BibleDownloader) this.mTarget;
                final String url = (String) this.mChapterIdent;
                final BibleChapterIdent chapterIdent = (BibleChapterIdent) this.mSource;

                ProcessFinisher processFinisher = new ProcessFinisher(chapterIdent, (BlKeyFactory) bibleDownloader.blKeyFactory);
                var targetData = new BibleParsingTarget(processFinisher, chapterIdent,
                        (GlideExperiments) bibleDownloader.mBibleStructureData,
                        (MenuHostHelper) bibleDownloader.urlToBlDecoderTools);
                // Books are indexed 0 to 65 inclusive; an index of 66 or -1 throws here, directly
                // from runTask rather than through the future.
                int bookIndex = chapterIdent.bookIdx;
                if (bookIndex < 0 || bookIndex > 65) {
                    throw new IllegalArgumentException("Invalid bookIndex " + bookIndex);
                }
                GlideExperiments bibleDataCreator = targetData.mBibleDataCreator;
                if (bibleDataCreator != null) {
                    bibleDataCreator.getBibleBookData(bookIndex);
                }
                targetData.mActiveBookIndex = bookIndex;
                targetData.mActiveBibleChapter = -1;
                targetData.mTextCharCount = 0;
                int chapterIndex = chapterIdent.chapter;
                // Chapters are 1-based: chapter 0 is rejected and chapter 1 is the first accepted.
                if (chapterIndex < 1) {
                    throw new IllegalArgumentException("Invalid chapterIndex " + chapterIndex);
                }
                targetData.mActiveBibleChapter = chapterIndex;

                WolParserBible bibleParser = (WolParserBible) bibleDownloader.parser;
                CompletableFuture<?> tmpRet = null;
                // The relative URL is made absolute before the HTTP parser opens it; the parser is
                // closed when this block exits.
                try (var parser = new HttpHtmlParser(IOUtils.toAbsWolUrl(url))) {
                    tmpRet = bibleParser.parseArticle(parser, targetData)
                            .thenApply(new TaskPubDwnl$3$1(targetData, 2));
                } catch (XmlPullParserException | IOException e) {
                    // Network or XML errors are wrapped in WolException and thrown without being
                    // declared, so they leave runTask as an exception rather than a failed future.
                    throw rethrowUnchecked(new WolException(e));
                }
                // The parse future is mapped with a function built around targetData, passed to a
                // callback bound to this task, and any failure on the chain is handed to an
                // ExceptionLogger whose return value becomes the future's result.
                return tmpRet.thenAccept(new SingleBibleChpDwnlTask$$ExternalSyntheticLambda0(this, 0))
                        .exceptionally(new MainActivityViewModel$ExceptionLogger(4));
        }
    }

    /**
     * Moves the contents of oldPath into newPath. A missing oldPath counts as nothing to move and
     * returns normally; if the move fails partway, newPath is removed before the IOException is
     * passed on.
     */
    public static void moveFolder(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            // sometmes file is not at location (nothing downloaded?), so just ignore
            return;
        }
        try {
            Trace.moveFolderContent(oldPath, newPath);
        } catch (IOException e) {
            // Failed to get all files, may be incomplete, clear to not generate problems later
            Trace.removeFileOrFolder(newPath);
            throw e; // throw exception, perhaps it helps to fix problem
        }
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
