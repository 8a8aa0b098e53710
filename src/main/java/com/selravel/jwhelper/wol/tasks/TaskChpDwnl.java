/*
 * Downloads and parses one chapter page through a WolParserChapter, filling the
 * ChapterParsingTarget given at construction, and reports progress under a printable label.
 * runTask hands back that same target object once parsing finishes, so callers read the results
 * from it rather than from the parser's own result.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import java.util.concurrent.CompletableFuture;

/**
 * This task will download the wanted chapter
 */
public final class TaskChpDwnl implements AsyncTask, DescribingTask {
    public final String mUrl;
    public final WolParserChapter mParser;

    public final ChapterParsingTarget parsingData;

    public final String print;
    /**
     * Passed to parseChapter on each run; set it before runTask, since it is read only there.
     */
    public boolean isParseParentInfo = false;

    /**
     *  @param url url to the chapter html to download and parse
     * @param parser parser to use
     */
    public TaskChpDwnl(String url, ChapterParsingTarget parsingData, WolParserChapter parser) {
        mUrl = url;
        mParser = parser;

        this.parsingData = parsingData;

        var chapterMeta = parsingData.meta;
        // Prefers the metadata's printable name; when meta is null the chapter key is used as the
        // label in progress messages.
        this.print = chapterMeta != null ? chapterMeta.getPrintableName() : parsingData.chpIdent.getChapterKey();
    }

    @Override
    public TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.status_message_wol_loading, print);
    }

    @Override
    public CompletableFuture<ChapterParsingTarget> runTask(BlDecodeTarget target) {
        try {
            return mParser.parseChapter(mUrl, isParseParentInfo, parsingData).thenApply(j -> parsingData); // return complete data
        } catch (WolException e) {
            return AsyncTask.failedFuture(e);
        }
    }
}
