/*
 * Downloads and parses one gallery chapter page, feeding the results into a GalleryParsingTarget.
 * run delegates to WolParserGallery.loadChapter and discards its value, so callers learn only
 * whether it completed or failed. Task and failure descriptions use the page's mPrint text, and
 * equality is based on the chapter ident.
 */
package com.selravel.jwhelper.wol.gallery;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.bible.TaskBibleChpDwnl$1;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public final class TaskGalleryChpDwnl implements AsyncTask, DescribingTask {

    public final WebContentData webData;
    public final IdentFactory$ChpIdentImpl chpIdent;
    public final WolParserGallery parser;
    public final GalleryParsingTarget tgt;

    public TaskGalleryChpDwnl(WebContentData webData, IdentFactory$ChpIdentImpl chpIdent, GalleryParsingTarget parsingTarget, WolParserGallery parser) {
        this.webData = webData;
        this.chpIdent = chpIdent;
        this.parser = parser;
        this.tgt = parsingTarget;
    }

    @Override
    public CompletableFuture run(BlDecodeTarget executor)
            {
        try {
            // thenApply(x->null) turns the parser's result into a completion-only future.
            return parser.loadChapter(webData.mUrl, tgt)
                    .thenApply(x->null);
        } catch (IOException | XmlPullParserException e) {
            // Parser exceptions thrown before a future exists are returned as a failed future
            // instead of propagating.
            return AsyncTask.failedFuture(e);
        }
    }

    @Override
    public TaskDesc describeTask() {
        String[] args = new String[] {webData.mPrint};
        return new TaskBibleChpDwnl$1(R.string.msg_loading_bible_gallery, args);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        TaskGalleryChpDwnl tw = (TaskGalleryChpDwnl)o;
        // Two tasks for the same chapter ident count as equal regardless of their URL or target.
        return Trace.isSameChpAndLocale(chpIdent, tw.chpIdent);
    }

    @Override
    public int hashCode() {
        // Hashes the chapter key and locale of the ident.
        return Objects.hash(chpIdent.chpKey, chpIdent.locale);
    }


    @Override
    public TaskDesc describeFailure(Throwable t) {
        String[] args = new String[] {webData.mPrint};
        return new TaskBibleChpDwnl$1(R.string.msg_error_loading_bible_gallery, args);
    }
}
