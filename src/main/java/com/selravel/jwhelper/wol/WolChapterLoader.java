/*
 * Queues downloads of single chapters that are neither cached nor bible content, and runs each one
 * on a reusable worker. The worker builds the chapter's page address from its locale and key,
 * parses the page into a ChapterCreator and writes the result to cached chapter storage. Each
 * queued item wraps the chapter identification together with an optional caller callback. On
 * success the callback runs first, and then the library cache is told that the chapter changed.
 * Download or parse errors are handed back as the worker's result instead of being thrown.
 */
package com.selravel.jwhelper.wol;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.InternalNameListener$PrintableName;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.ActionOnTaskFinished;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.selravel.jwhelper.tools.WorkerWebDownload;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class WolChapterLoader extends BaseTreadedLoader<WolChapterLoader.ChapterTaskData, Object> {

    /**
     * Task item for one chapter that also acts as its own completion listener, forwarding to the
     * optional callback when one was given.
     */
    public static class ChapterTaskData implements ActionOnTaskFinished {

        public ChapterIdentificationByKey mIdent;
        public ActionOnTaskFinished mRunAfterFinished;

        public ChapterTaskData(ChapterIdentificationByKey ident, ActionOnTaskFinished runAfterFinished){
            mIdent = ident;
            mRunAfterFinished = runAfterFinished;
        }

        @Override
        public void actionOnFailed(Exception exception) {
            if (mRunAfterFinished != null){
                mRunAfterFinished.actionOnFailed(exception);
            }
        }

        @Override
        public void actionOnFinished() {
            if (mRunAfterFinished != null){
                mRunAfterFinished.actionOnFinished();
            }
            // Runs after the caller's callback, so the cache is notified even when no callback was
            // supplied.
            LibraryInfoCache.getInstance().notifyChapterUpdated(mIdent);
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof ChapterTaskData){
                // Two items are equal when their chapter identifications match according to
                // IdentTools; their callbacks are not compared.
                return IdentTools.isChapterIdentEqual(mIdent, ((ChapterTaskData)obj).mIdent);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Every instance hashes to 0, which keeps equal items on equal hashes; hash-based
            // collections then separate items by equals alone.
            return 0;
        }
    }

    /**
     * Only chapters missing from the library cache and not recognised as bible content are queued;
     * the others return without any callback being called.
     */
    public void addTask(ChapterIdentificationByKey ident, ActionOnTaskFinished runAfterFinished){
        if (LibraryInfoCache.getInstance().isInCache(ident)) {
            Debug.d("No need to download " + ident + ", already in cache.");
            return;
        }

        if (BookLinkBible.isBibleContent(ident)){
            Debug.d("Skip bible content loading. " + ident);
            return;
        }
        Debug.d("New chapter download job " + ident);
        addTask(new ChapterTaskData(ident, runAfterFinished));
    }

    /**
     * Only the language part of the locale is compared, so en_US and en_GB both get the English
     * base. English, German and "tl" are the only supported languages, and any other language
     * throws IllegalStateException.
     */
    public static String getChapterContentBaseUrl(Locale locale){
        String result;
        if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
            result = "https://wol.jw.org/en/wol/d/r1/lp-e/";
        } else if(locale.getLanguage().equals(Locale.GERMAN.getLanguage())){
            result = "https://wol.jw.org/de/wol/d/r10/lp-x/";
        } else if(locale.getLanguage().equals("tl")) {
            result = "https://wol.jw.org/tl/wol/d/r27/lp-tg/";
        } else {
            throw new IllegalStateException("Not implemented yet " + locale);
        }
        return result;
    }

    @Override
    public ReuseableWorker createLoader() {
        return new SimpleChapterLoader();
    }
    public static class SimpleChapterLoader extends WolParserChapter implements ReuseableWorker {

        public SimpleChapterLoader(){
            super(new WorkerWebDownload());
        }

        /**
         * Expects taskData to be a ChapterTaskData and progress to be a StatusPrioAsyncTask, or
         * the casts throw. Returns Boolean true once the chapter is stored. An IOException or
         * XmlPullParserException is logged and returned as the result object rather than thrown.
         */
        @Override
        public Object processSubTask(Object taskData, ProgressStatusListener progress) throws TaskException {
            Object result = null;
            ChapterTaskData chapterTaskData = (ChapterTaskData) taskData;
            try {
                ChapterIdentificationByKey ident = chapterTaskData.mIdent;
                ChapterCreator creator = new ChapterCreator(ident, null);
                creator.mStorage = StorageInfoFactory.getCachedChapterStorage();
                String baseUrl = getChapterContentBaseUrl(ident.getLocale());
                // The chapter key is appended directly after the locale's base address.
                String url = baseUrl + ident.getChapterKey();

                String msg = "Load ";
                if (ident instanceof InternalNameListener$PrintableName){
                    msg += ((InternalNameListener$PrintableName)ident).getPrintableName();
                }else{
                    msg += "chapter id " + ident.getChapterKey();
                }

                StatusPrioAsyncTask task = (StatusPrioAsyncTask) progress;
                task.publishStatus(com.selravel.jwhelper.R.string.status_message_loading_avail_chapters,  msg);
                // getChapter, inherited from WolParserChapter, fills the creator from the page at
                // url; storage is written only after it returns normally.
                getChapter(url, creator);

                creator.writeChapterToStorage(true, true, true);
                return true;
            } catch (IOException | XmlPullParserException xmle) {
                result = xmle;
                Debug.printException(xmle);
            }
            return result;
        }
    }
}
