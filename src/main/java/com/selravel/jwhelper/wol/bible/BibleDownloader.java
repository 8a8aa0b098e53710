package com.selravel.jwhelper.wol.bible;

import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.content.chapter.SortTask;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.wol.tasks.SavePubInfoTask;

import java.util.Objects;

/**
 * Holder of the parts a bible download needs (parser, structure data, storage, url decode tools,
 * book link factory, locale resources). The same fields also serve as plain holders for the
 * settings views and, in ChpDataConnectorImpl, as paragraph list generator: parser is the chapter
 * key, mBibleStructureData the library, mStorage the notes connector, blKeyFactory the async
 * loader, urlToBlDecoderTools the change listener and localeRes the running SortTask.
 */
public final class BibleDownloader {
    public Object parser;
    public Object mBibleStructureData;
    public Object mStorage;
    public Object urlToBlDecoderTools;
    public Object blKeyFactory;
    public Object localeRes;

    /**
     * Printable name of a bible chapter, e.g. "Genesis 3", in the chapter's language.
     */
    public String createLabel(BibleChapterIdent chpIdent) {
        return ((SearchLocaleRes) localeRes).getFullBibleBookName(chpIdent.bookIdx, chpIdent.getLocale()) + " " + chpIdent.chapter;
    }

    /**
     * Starts an async sort of the chapter's paragraphs. The chapter text consumer is always
     * registered; notes join only when mStorage holds an NtsConnector. A still running sort is
     * canceled. SavePubInfoTask case 1 installs the result on the main thread.
     */
    public void generateSortOrder(ExpandableContent mode, ParSorter sorter) {
        ChpKeyIdent chpKey = (ChpKeyIdent) this.parser;
        ChpDataConnectorImpl$SortedParListConsumer resultConsumer = new ChpDataConnectorImpl$SortedParListConsumer(chpKey, mode);
        ContentLimiter limiter = chpKey instanceof ContentLimiter ? (ContentLimiter) chpKey : null;
        SortTask sortTask = new SortTask(sorter, limiter, mode, resultConsumer);
        Objects.toString(sortTask);
        ChpPrimeContentHandle txtHandle = ((LibraryInfoCacheImpl) this.mBibleStructureData).registerChpTxtConsumer(chpKey, sortTask);
        NtsConnector ntsConnector = (NtsConnector) this.mStorage;
        ChpNtsHandle ntsHandle = ntsConnector != null ? ntsConnector.registerNts(chpKey, sortTask) : null;
        sortTask.mChpTxtHandle = txtHandle;
        txtHandle.getChpTxt();
        sortTask.mNtsHandle = ntsHandle;
        // cancel a still running previous sort
        SortTask previousTask = (SortTask) this.localeRes;
        if (previousTask != null) {
            previousTask.isCanceled = true;
        }
        sortTask.mCallback = (LruHashMap) this.urlToBlDecoderTools;
        // Only the newest task is kept, so the next call can cancel it.
        this.localeRes = sortTask;
        ((AsyncTaskHandler) this.blKeyFactory).addTask(sortTask).thenOnMainThread(new SavePubInfoTask(this, 1));
    }
}
