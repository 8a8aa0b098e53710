/*
 * Downloads and parses one gallery item page into its `GalleryParsingTarget`. `run` opens the item
 * page, moves into the gallery modal element, lets the shared gallery parser fill the target,
 * marks the data complete, and returns a future that yields the filled target. Two tasks are equal
 * when they point at the same chapter key and locale.
 */
package com.selravel.jwhelper.wol;

import androidx.appcompat.app.ActionBar;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.ContentLoadingTask;
import com.selravel.jwhelper.dataloader.DescribingTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task for loading a single bible gallery item (GalleryParsingTarget)
 */
public final class TaskGalleryChpDwnl implements ContentLoadingTask, DescribingTask {

    public final WebContentData webData;
    public final IdentFactory$ChpIdentImpl chpIdent;
    public final WolParserGallery parser;
    public final GalleryParsingTarget tgt;

    public TaskGalleryChpDwnl(final WebContentData webData, final IdentFactory$ChpIdentImpl chpIdent,
                              final GalleryParsingTarget tgt, final WolParserGallery parser) {
        this.webData = webData;
        this.chpIdent = chpIdent;
        this.parser = parser;
        this.tgt = tgt;
    }

    @Override
    public TaskDesc describeFailure(Throwable e) {
        // The failure message is the gallery-loading error string, formatted with the item's print
        // text.
        return new TaskBibleChpDwnl$1(R.string.msg_error_loading_bible_gallery, new String[]{webData.mPrint});
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o != null) {
            if (getClass() == o.getClass()) {
                TaskGalleryChpDwnl task = (TaskGalleryChpDwnl) o;
                // Equality is delegated to a chapter-and-locale comparison, and `hashCode` hashes
                // the same two fields, so duplicate items with another `webData` still match.
                return ActionBar.isSameChpAndLocale(chpIdent, task.chpIdent);
            }
        }
        return false;
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.chpIdent.chpKey, this.chpIdent.locale});
    }

    @Override
    public CompletableFuture run(BackgroundRunnable downloadTaskHandler, AsyncTaskHandler tasksQue) throws IOException, XmlPullParserException {
        String webUrl = this.webData.mUrl;
        WolParserGallery parser = this.parser;
        GalleryParsingTarget tgt = this.tgt;

        CompletableFuture parseResult;
        HttpHtmlParser reader = null;
        try {
            // Relative item URLs are made absolute before the page is opened. Parsing starts at
            // the element with id "galleryModal".
            reader = HttpHtmlParser.initHtmlParser(WolParserBase.toAbsWolUrl(webUrl));
            reader.stepInToTag("div", "id", "galleryModal");
            parser.parse(reader, tgt);
            tgt.onDataComplete();
            parseResult = tgt.getCompletingFuture();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // The target's own completion future is mapped to the target itself, so callers receive
        // the parsed result rather than a void value.
        return parseResult.thenApply(v -> {
            return tgt;
        });
    }

}
