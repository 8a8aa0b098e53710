/*
 * Downloads and parses one chapter page through a WolParserChapter, filling the
 * ChapterParsingTarget that also becomes the task's result. The constructor fixes a display name
 * for progress messages. runTask hands the URL, the parent-info flag and the target to the parser.
 */
package com.selravel.jwhelper.wol;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.util.concurrent.CompletableFuture;

/**
 * Loads and parses a chapter into the given {@link ChapterParsingTarget}, which is the result of the task.
 */
public final class TaskChpDwnl implements AsyncTask, DescribingTask {

    public final String mUrl;
    public final WolParserChapter mParser;
    public final ChapterParsingTarget parsingData;
    public final String print;
    /**
     * Read only when runTask starts, so it must be set before the task runs; it defaults to false
     * and is passed straight to parseChapter.
     */
    public boolean isParseParentInfo = false;

    public TaskChpDwnl(@NonNull String url, @NonNull ChapterParsingTarget parsingData, @NonNull WolParserChapter parser) {
        mUrl = url;
        mParser = parser;
        this.parsingData = parsingData;
        ChapterMeta meta = parsingData.meta;
        // Falls back to the chapter key when the target has no metadata yet.
        this.print = meta != null ? meta.getPrintableName() : parsingData.chpIdent.getChapterKey();
    }

    @Override
    public TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.status_message_wol_loading, print);
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        try {
            return mParser.parseChapter(mUrl, isParseParentInfo, parsingData)
                    .thenApply(c -> parsingData);
        } catch (WolException e) {
            // A WolException thrown synchronously by parseChapter becomes a failed future instead
            // of escaping runTask.
            return AsyncTask.failedFuture(e);
        }
    }
}
