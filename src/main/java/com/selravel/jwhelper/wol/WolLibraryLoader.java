/*
 * Loads the whole library for one locale. start refuses to run while another load for the same
 * language is registered in ActiveLibraryLoads; otherwise it registers the language and starts the
 * worker threads. Each worker is a WolParserLibrary that reports to a FoundItemsProcessor, which
 * writes completed meta lists to XML, queues publication thumbnails on mWorkerWebDownload and
 * decides which years are parsed. The language registration is removed again when the load
 * finishes or fails.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions.OnAllTaskFinished;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.MetaDataList;
import com.selravel.jwhelper.library.MetaInfoYear;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.WorkerWebDownload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * top class for loading the library from scratch
 */
public class WolLibraryLoader extends WolLibraryLoaderBase<WolParserLibrary>
{
    /**
     * Set in start before any worker runs and used to build thumbnail paths.
     */
    public StorageLibrary mStorageLibrary;
    public WorkerWebDownload mWorkerWebDownload = new WorkerWebDownload();
    /**
     * True only after this instance has registered its language, so a rejected duplicate start
     * does not remove the lock held by the load that is already running.
     */
    private boolean mOwnsLoadLock;

    /**
     * Both finish and failure of a started load remove this language from ActiveLibraryLoads so a later load can
     * start. Only a successful finish flushes LibraryInfoCache.
     */
    public WolLibraryLoader(Locale locale){
        super(locale);
        addAction(new OnAllTaskFinished() {
            @Override
            public void onFinished(BaseTreadedLoader loader, ProgressStatusListener sender) {
                WolLibraryLoader libraryLoader = (WolLibraryLoader) loader;
                //free index for another loading
                ActiveLibraryLoads.getInstance().remove(mLocale.getLanguage());
                //free cached items
                LibraryInfoCache.getInstance().flushCaches();

            }

            @Override
            public void onFailed(Exception e) {
                //free index for another loading
                if (mOwnsLoadLock) {
                    ActiveLibraryLoads.getInstance().remove(mLocale.getLanguage());
                }
            }
        });
    }

    /**
     * class to block a library from multiple loading threads
     */
    public static class ActiveLibraryLoads extends SingleAtTime {
        public static ActiveLibraryLoads instance;

        /**
         * Lazily creates one process-wide instance; it is synchronized so that concurrent first
         * calls get the same object.
         */
        public static synchronized ActiveLibraryLoads getInstance(){
            if (instance == null){
                instance = new ActiveLibraryLoads();
            }
            return instance;
        }
    }

    @Override
    public ReuseableWorker createLoader() {
        // Every worker gets its own parser and item processor, built with resources for the
        // loader's locale.
        return new WolParserLibrary(new FoundItemsProcessor(), MainActivity.getPublicationLocaleRessources(mLocale));
    }

    @Override
    public void start() {
        AppSettingsRoutines appSettings = AppSettingsRoutines.getInstance();
        // store start time of library loading
        appSettings.set(114, System.currentTimeMillis());

        //return if the library of this locale is already loading
        if (ActiveLibraryLoads.getInstance().isLoading(mLocale != null ? mLocale.getLanguage() : null)){
            Debug.printError("Library is already loading, cancel second launch!");
            // A duplicate launch is reported as a failure with no exception; mOwnsLoadLock stays
            // false, so the failure handler leaves the running load's lock in place.
            mCallbackActions.notifyLoaderFailed(null);
            return;
        }

        mStorageLibrary = StorageInfoFactory.getStorageLibrary(mLocale);

        String s = "Libraryload started for locale " + mLocale;
        //write lock for this locale
        ActiveLibraryLoads.getInstance().setLoading(mLocale.getLanguage());
        mOwnsLoadLock = true;

        super.start();
    }

    @Override
    public boolean isAlreadyExisting(TaskItem task) {
        // Every task is treated as new, so nothing found earlier is skipped.
        return false;
    }

    public class FoundItemsProcessor implements WolParserLibrary.OnLibraryItemFoundListener{
        @Override
        public boolean onPublicationListComplete(MetaDataList metaDataList) {
            //flush pubmeta list
            try {
                metaDataList.writeContent2Xml();
            } catch (IOException e) {
                Debug.printException(e);
            }
            return false;
        }

        @Override
        public boolean onPublicationFound(String pubKey, WolParserTools.WebContentData indexObj) {
            //fetch thumbnail
            String thumbnailUrl = indexObj.mThumbnailUrl;
            if (thumbnailUrl != null) {
                thumbnailUrl = "https://wol.jw.org" + thumbnailUrl;
                final String fileExt = WorkerWebDownload.fetchImageExtension(thumbnailUrl);
                if (fileExt != null) {
                    String ext = fileExt.toLowerCase();
                    if (ext.equals("jpeg")) {
                        ext = "jpg";
                    }
                    String fileName = mStorageLibrary.getLibPublicationBasePath() + pubKey + "." + ext;
                    if (!new File(fileName).exists()) {
                        mWorkerWebDownload.addJob(thumbnailUrl, fileName);
                    }
                } else {
                    Debug.printError("Thumbnail extension could not be detected " + thumbnailUrl);
                }
            }
            return true;
        }



        @Override
        public boolean onSingeYearFound(MetaInfoYear yearIndexInfo, WolParserTools.WebContentData yearElem, IdentTools.LibraryRootItemIdent rootIdent) {
            // Returns false for a year before 2017 whose publication info file already exists, and
            // true for every other year.
            if ((yearIndexInfo.mYear < 2017) && new File(StorageLibrary.getFilePath_PublicationInfo(rootIdent, StorageInfoFactory.getStorageLibrary(mLocale))).exists()){
                yearIndexInfo.getPrintableName();
                return false;
            }
            return true;
        }

        @Override
        public boolean onYearDataFound(ArrayList<WolParserTools.WebContentData> pubData) {
            return true;
        }

        /**
         * Each completed list is written immediately; write errors are only logged, and parsing
         * continues.
         */
        @Override
        public void onAllYearsListComplete(MetaDataList metaDataList) {
            try {
                metaDataList.writeContent2Xml();
            } catch (IOException e) {
                Debug.printException(e);
            }
        }

        @Override
        public void onSingleYearDataComplete(String yearKey, MetaDataList metaDataList) {
            try {
                metaDataList.writeContent2Xml();
            } catch (IOException e){
                Debug.printException(e);
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    }

}
