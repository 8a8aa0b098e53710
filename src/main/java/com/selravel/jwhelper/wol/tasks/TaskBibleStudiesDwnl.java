/*
 * Loads the Bible study extras for one chapter and stores them. runTask first sizes a progress
 * tracker to the chapter's verse count and attaches it to extrasParsingTarget. It then chains
 * three steps on the target's DetailedLoader: a load step that finds the chapter URL through the
 * translation's book list and parses the page into extrasParsingTarget, a save step that writes
 * the parent chapter data and the extras chapter to storage, and a main-thread step that notifies
 * the library cache of both chapters. extrasParsingTarget is the state all three steps share, so
 * what parsing fills in is exactly what save and notify use.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.ProgressCalc;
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
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;
import com.selravel.jwhelper.wol.bible.WolParserBibleStudies;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.merged.SVG;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

public final class TaskBibleStudiesDwnl implements AsyncTask, DescribingTask {
    public final SearchLocaleRes localeRes;

    public final BibleExtraChpIdent studyChpIdent;
    public final BibleExtrasParsingTarget extrasParsingTarget;

    public final LibraryInfoCacheImpl lib;
    /**
     * Its experiments field holds the WolParserBibleStudies used to parse the chapter page.
     */
    public final GlideExperiments studiesLoader;

    public TaskBibleStudiesDwnl(BibleExtraChpIdent studyChpIdent, BibleExtrasParsingTarget extrasParsingTarget, LibraryInfoCacheImpl lib, GlideExperiments studiesLoader, SearchLocaleRes localeRes) {
        this.studyChpIdent = studyChpIdent;
        this.extrasParsingTarget = extrasParsingTarget;
        this.lib = lib;
        this.studiesLoader = studiesLoader;
        this.localeRes = localeRes;
    }

    @Override
    public TaskDesc describeTask() {
        // The description argument is the full book name in the ident's locale, a space, and the
        // chapter number.
        return new StringResProgressInfo(R.string.msg_loading_bible_studies,
                localeRes.getFullBibleBookName(studyChpIdent.bookIdx, studyChpIdent.getLocale()) + " " + studyChpIdent.chapter);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BibleExtraChpIdent that = (BibleExtraChpIdent) ((TaskBibleStudiesDwnl) o).studyChpIdent;
        // Equality needs both ZipUtil's ident check and the same bibleIdentKey.
        return ZipUtil.isLibraryIdentEqual(studyChpIdent, that) && studyChpIdent.bibleIdentKey.equals(that.bibleIdentKey);
    }

    @Override
    public int hashCode() {
        var self = studyChpIdent;
        // Uses only book and chapter, so the same chapter in different translations shares a hash;
        // for example, bookIdx 40 and chapter 5 give 31*40+5 = 1245.
        return 31 * self.bookIdx + self.chapter;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        var task = this;

        // Progress is counted in verses of this chapter, and changes are forwarded through the SVG
        // callback built with this task and the target.
        ProgressCalc calc = new ProgressCalc(BibleInfo.getBibleVersCount(studyChpIdent.bookIdx, studyChpIdent.chapter));
        calc.mChgCallback = new SVG(task, 1, target);
        extrasParsingTarget.mProgressCb = calc;

        var loadBibleExtras = new AsyncTask() {
            @Override
            public CompletableFuture runTask(BlDecodeTarget subTarget) throws WolException {
                String bibleIdentKey = studyChpIdent.bibleIdentKey;
                int bookIdx = studyChpIdent.bookIdx;
                int chapter = studyChpIdent.chapter;
                String chapterUrl = null;
                try {
                    // The full book list of the translation is fetched just to find this one
                    // book's chapter list.
                    List<WebContentData> bibleBooks = Option$1.getBibleBookList(Option$1.loadBibleData(bibleIdentKey).mUrl);
                    if (bibleBooks != null) {
                        for (WebContentData book : bibleBooks) {
                            if (Integer.parseInt(book.mIntName) == bookIdx) {
                                Log.i("WolParserBibleItemList", "Bible extras loading only for book " + book.mIntName);
                                // chapter is 1-based, so chapter 1 reads list item 0.
                                chapterUrl = (String) Option$1.getChapterUrlList(book.mUrl).get(chapter - 1);
                                break;
                            }
                        }
                    }
                } catch (LibraryException | IOException | XmlPullParserException e) {
                    throw new WolException(e);
                }
                // Also reached when the book list is null or no book's index matches bookIdx.
                if (chapterUrl == null) {
                    throw new WolException("No " + bibleIdentKey + " bookIndex " + bookIdx + " chapter " + chapter + " found");
                }

                WolParserBibleStudies studiesParser = (WolParserBibleStudies) studiesLoader.experiments;
                String absUrl = IOUtils.toAbsWolUrl(chapterUrl);
                HttpHtmlParser parser = null;
                try {
                    parser = new HttpHtmlParser(IOUtils.toAbsWolUrl(absUrl));
                    // Parsing starts inside the div whose id is regionMain, so content outside
                    // that region is not passed to the parser.
                    parser.stepInToTag("div", "id", "regionMain");
                    studiesParser.parse(parser, extrasParsingTarget);
                } catch (XmlPullParserException | IOException e) {
                    throw new WolException(e);
                } finally {
                    // The parser is closed whether parsing succeeds or throws.
                    if (parser != null) {
                        parser.close();
                    }
                }
                // The step completes with the parsing target's own future, so the save step waits
                // for that future rather than for parse to return.
                return extrasParsingTarget.getCompletingFuture();
            }
        };

        var save = new SimpleTask() {
            @Override
            public void run(Throwable ignored) {
                // The parent chapter data is written before the extras chapter, using the storage
                // held by the parsing target.
                ProcessFinisher parentChpBlData = extrasParsingTarget.parentChpBlData;
                StorageBibleImpl storage = extrasParsingTarget.storage;
                parentChpBlData.write(storage);
                Log.i("BibleExtrasParsingTarget", "Save bible extras chapter " + extrasParsingTarget.chpIdent);
                extrasParsingTarget.writeChapterToStorage(storage, true);
            }
        };

        // Runs on the main thread after the save step; the extras chapter is notified with true
        // and the parent chapter with false.
        var notifyChapterComplete = new SimpleTask() {
            @Override
            public void run(Throwable ignored) {
                lib.notifyChapterUpdated(extrasParsingTarget.chpIdent, true);
                lib.notifyChapterUpdated(extrasParsingTarget.parentChpIdent, false);
            }
        };

        return ((DetailedLoader) target.mCallback)
                .addTask(loadBibleExtras)
                .thenRun(save)
                .thenOnMainThread(notifyChapterComplete).prevTaskFuture;
    }
}
