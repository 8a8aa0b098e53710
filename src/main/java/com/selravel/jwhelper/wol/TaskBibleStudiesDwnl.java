/*
 * Downloads the bible study extras for one chapter and merges them into stored chapter data. First
 * a progress callback is attached to the parsing target. A queued async step then finds the
 * chapter's wol URL through the bible's book list, parses the page's main region into the parsing
 * target and waits for the target's completing future. A follow-up step writes the parent chapter
 * data and the extras chapter to storage. A final main-thread step notifies the library that both
 * chapters changed.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.Styling;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBibleStudies;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Download and insert bible studies of a chapter to a bible chapter
 */
public final class TaskBibleStudiesDwnl implements AsyncTask, DescribingTask {
    public final BibleExtraChpIdent studyChpIdent;
    public final GlideExperiments studiesLoader;
    public final SearchLocaleRes localeRes;
    public final BibleExtrasParsingTarget extrasParsingTarget;
    public final LibraryInfoCacheImpl lib;
    public final CardView$1 env;

    public TaskBibleStudiesDwnl(BibleExtraChpIdent studyChpIdent,
                                BibleExtrasParsingTarget extrasParsingTarget,
                                LibraryInfoCacheImpl lib,
                                GlideExperiments studiesLoader,
                                SearchLocaleRes localeRes,
                                CardView$1 env) {
        this.studyChpIdent = studyChpIdent;
        this.extrasParsingTarget = extrasParsingTarget;
        this.lib = lib;
        this.studiesLoader = studiesLoader;
        this.localeRes = localeRes;
        this.env = env;
    }

    @Override
    public TaskDesc describeTask() {
        final int bookIndex = studyChpIdent.bookIdx;
        // The progress text is the full localized book name followed by the chapter number, passed
        // as the single format argument.
        return new StringResProgressInfo(R.string.msg_loading_bible_studies,
                new String[] {localeRes.getFullBibleBookName(bookIndex, studyChpIdent.getLocale()) + " " + studyChpIdent.chapter});
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget decodeTarget) {
        // The chapter's verse count goes into the styling object that becomes the parsing target's
        // progress callback, together with a counter starting at zero.
        final int versCount = BibleInfo.getBibleVersCount(studyChpIdent.bookIdx, studyChpIdent.chapter);
        final Styling styling = new Styling();
        styling.mBasePadding = versCount;
        styling.mHsvBaseColor = new AtomicInteger(0);
        styling.mListener = new HlPreview(this, decodeTarget, (byte)29, false);

        // Set before the task is queued so that progress reported while parsing already reaches
        // this callback.
        extrasParsingTarget.mProgressCb = styling;
        return ((DetailedLoader) decodeTarget.mCallback).addTask((AsyncTask) lookupTarget -> {
            final String bibleIdentKey = studyChpIdent.bibleIdentKey;
            final int bookIdx = studyChpIdent.bookIdx;
            final int chapter = studyChpIdent.chapter;

            // look up the chapter url in the book list of the bible
            String url = null;
            boolean urlFound = false;
            try {
                final ArrayList bibleBookList = Option$1.getBibleBookList(Option$1.loadBibleData(bibleIdentKey).mUrl);
                // A null book list leaves urlFound false, which leads to the WolException below
                // rather than a NullPointerException.
                if(bibleBookList != null) {
                    for(int i = 0; i < bibleBookList.size(); i++) {
                        final WebContentData bookData = (WebContentData) bibleBookList.get(i);
                        if(Integer.parseInt(bookData.mIntName) == bookIdx) {
                            Log.i("WolParserBibleItemList", "Bible extras loading only for book " + bookData.mIntName);
                            // The chapter number is 1-based while the URL list is 0-based; chapter
                            // 1 takes the first entry.
                            url = Option$1.getChapterUrlList(bookData.mUrl).get(chapter - 1);
                            urlFound = true;
                            break;
                        }
                    }
                }
            } catch(LibraryException | IOException | XmlPullParserException e) {
                throw new WolException(e);
            }
            if(!urlFound) {
                // Raised when no book in the list has the requested index, so parsing never starts
                // without a URL.
                throw new WolException("No " + bibleIdentKey + " bookIndex " + bookIdx + " chapter " + chapter + " found");
            }

            final WolParserBibleStudies studiesParser = (WolParserBibleStudies) studiesLoader.experiments;
            final String absUrl = ConfigUtils.toAbsWolUrl(url);

            HttpHtmlParser parser = null;
            try {
                parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(absUrl));
                // The parser is moved inside the div with id regionMain before the studies parser
                // reads from it.
                parser.stepInToTag("div", "id", "regionMain");

                studiesParser.parse(parser, extrasParsingTarget);
            } catch(XmlPullParserException | IOException e) {
                throw new WolException(e);
            } finally {
                // The parser is closed whether parsing succeeded or threw.
                if(parser != null) {
                    parser.close();
                }
            }

            // Returning the target's completing future, instead of finishing when parse returns,
            // makes the write step wait until the target reports completion.
            final CompletableFuture finishedParsing = extrasParsingTarget.getCompletingFuture();
            return finishedParsing;
        }).thenRun((SimpleTask) throwable -> {
            // The parent chapter data is written before the extras chapter, both to the parsing
            // target's storage.
            final ProcessFinisher parentChpBlData = extrasParsingTarget.parentChpBlData;
            final StorageBibleImpl storage = extrasParsingTarget.storage;
            parentChpBlData.write(storage, env);
            Log.i("BibleExtrasParsingTarget", "Save bible extras chapter " + extrasParsingTarget.chpIdent);
            extrasParsingTarget.writeChapterToStorage(storage, true, env);
        }).thenOnMainThread((SimpleTask) throwable -> {
            // Notifications run on the main thread after storage writes; the extras chapter is
            // flagged true and the parent chapter false.
            lib.notifyChapterUpdated(extrasParsingTarget.chpIdent, true);
            lib.notifyChapterUpdated(extrasParsingTarget.parentChpIdent, false);
        }).prevTaskFuture;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskBibleStudiesDwnl that = (TaskBibleStudiesDwnl) obj;
        // Equal when ConfigUtils considers the two idents the same and both refer to the same
        // bible key.
        return ConfigUtils.isLibraryIdentEqual(this.studyChpIdent, that.studyChpIdent) &&
                this.studyChpIdent.bibleIdentKey.equals(that.studyChpIdent.bibleIdentKey);
    }

    @Override
    public int hashCode() {
        // Combines book and chapter only; for example book 40 chapter 5 gives 40 * 31 + 5 = 1245,
        // so the same chapter in different bibles shares a hash.
        return this.studyChpIdent.bookIdx * 31 + this.studyChpIdent.chapter;
    }
}
