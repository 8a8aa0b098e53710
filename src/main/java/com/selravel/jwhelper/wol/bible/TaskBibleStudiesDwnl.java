/*
 * Loads the extra study data of one bible chapter into a parsing target that the caller supplies.
 * run looks up the chapter URL from the ident, then creates a progress counter sized to the
 * chapter's verse count. It links that counter to the task worker and attaches it to the target
 * before loading starts. Two tasks are equal when their chapter idents match through
 * Trace.isLibraryIdentEqual and their bible ident keys are equal.
 */
package com.selravel.jwhelper.wol.bible;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.ProgressCalc;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

/**downloads additional bible data of a chapter (like study notes)
 */
public final class TaskBibleStudiesDwnl implements AsyncTask, DescribingTask {
	public final BibleExtraChpIdent studyChpIdent;
	public final Option$1 listParser;
	public final WolParserBibleStudies mParser;
	public final BibleExtrasParsingTarget extrasParsingTarget;
    /**
     * This is used only to put the book name in the status text.
     */
    public final SearchLocaleRes localeRes = new SearchLocaleRes(JWHelperApplication.getContext(), 2);

    public TaskBibleStudiesDwnl(BibleExtraChpIdent studyChpIdent, Option$1 listParser, WolParserBibleStudies mParser, BibleExtrasParsingTarget extrasParsingTarget) {
        this.studyChpIdent = studyChpIdent;
        this.listParser = listParser;
        this.mParser = mParser;
        this.extrasParsingTarget = extrasParsingTarget;
    }

	@Override
	public final TaskDesc describeTask() {
        // The single format argument is the book name and chapter number, for example the book's
        // full name followed by " 3".
        String[] param = new String[]{localeRes.getFullBibleBookName(studyChpIdent.bookIndex, studyChpIdent.locale) + " " + studyChpIdent.chapter};
		return new TaskBibleChpDwnl$1(R.string.msg_loading_bible_studies, param);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		BibleExtraChpIdent otherIdent = ((TaskBibleStudiesDwnl) o).studyChpIdent;
		// Both the library ident comparison and the bible ident key have to match.
		return Trace.isLibraryIdentEqual(studyChpIdent, otherIdent) 
				&& studyChpIdent.bibleIdentKey.equals(otherIdent.bibleIdentKey);
	}

	@Override
	public final int hashCode() {
		// Built from book and chapter only: book 1, chapter 3 gives 34. Tasks for different bibles
		// with the same chapter share a hash and are told apart by equals.
		return studyChpIdent.bookIndex * 31 + studyChpIdent.chapter;
	}

    @Override
    public final CompletableFuture run(BlDecodeTarget loadTask) {
        try {
            String Url = listParser.getChapterUrl(studyChpIdent.bookIndex, studyChpIdent.chapter, studyChpIdent.bibleIdentKey);

            // The counter's total is the number of verses in this chapter, so progress is measured
            // per verse.
            ProgressCalc progressPercent = new ProgressCalc(BibleInfo.getBibleVersCount(studyChpIdent.bookIndex, studyChpIdent.chapter));
            // DecoderWorker, built with this task, kind 23 and loadTask, receives the counter's
            // change notifications.
            progressPercent.mChgCallback = new DecoderWorker(this, 23, loadTask);
            // This replaces any earlier progress callback on the target and has to happen before
            // loadChapter begins parsing.
            extrasParsingTarget.mProgressCb = progressPercent;
            return mParser.loadChapter(Trace.toAbsWolUrl(Url), extrasParsingTarget);

        } catch (WolException | LibraryException | IOException | XmlPullParserException e) {
            // Checked errors from the URL lookup or the load call are returned as a failed future
            // rather than thrown.
            CompletableFuture<Object> future = new CompletableFuture<>();
            future.completeExceptionally(e);
            return future;
        }
    }
}
