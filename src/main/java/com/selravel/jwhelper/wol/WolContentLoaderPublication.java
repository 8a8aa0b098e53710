/*
 * Downloads and stores every chapter of one publication using reusable worker threads. getTaskList
 * fetches the chapter list from mContentUrl, records each chapter key in mChapterKeys and in
 * mMetaWriterChapterList, and returns one ChapterInfo per chapter. Each worker then either moves
 * an already preprocessed chapter from the temporary cache to permanent storage, or downloads and
 * parses it again. Images found while parsing are queued on the shared mWorkerWebDownload, and
 * linked chapters may be queued on mPublicationLinksLoader while mExtraLoadPermits lasts. When all
 * tasks end, LoadResultListener writes the chapter list, evicts this publication's chapters from
 * the library cache and releases the load registration.
 */
package com.selravel.jwhelper.wol;

import android.util.LruCache;
import android.widget.Toast;

import com.selravel.jwhelper.merged.IOUtils;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableName;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentCompareWrapper;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.dataloader.ActionOnTaskFinished;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions.OnAllTaskFinished;
import com.selravel.jwhelper.dataloader.LoaderTaskActions.OnTaskFailedListener;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.library.MetaWriterChapterList;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.selravel.jwhelper.tools.WorkerWebDownload;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loader for all chapters of a single publication
 */
public class WolContentLoaderPublication extends BaseTreadedLoader<WolContentLoaderPublication.ChapterInfo, Object> {
    /**
     * Address of the chapter list page; it must be set before the loader starts, because
     * getTaskList reads it.
     */
    public String mContentUrl;
    /**
     * A single downloader shared by all workers and by mParserController, so images from every
     * chapter go into the same queue.
     */
    public final WorkerWebDownload mWorkerWebDownload = new WorkerWebDownload();
    /**
     * Forwards every image a parser finds to the shared downloader, together with the local path
     * where the image is to be stored.
     */
    public final WolParserBase.ParserController mParserController = new WolParserBase.ParserController() {
        @Override
        public void onImageFound(String url, String imagePath) {
            mWorkerWebDownload.addJob(url, imagePath);
        }
    };

    /**
     * Receives linked chapters to load; it is only used when mLoadPublicationLinkContent is true
     * and must be set in that case.
     */
    public WolChapterLoader mPublicationLinksLoader;
    /**
     * Collects one meta entry per chapter during getTaskList and supplies the publication ident;
     * it is written to XML when all tasks finish.
     */
    public MetaWriterChapterList mMetaWriterChapterList;

    public boolean mLoadPublicationLinkContent = false;
    /**
     * Shared budget of linked chapters that may be queued across all workers; it is atomic because
     * several workers decrement it concurrently. It must be set when mLoadPublicationLinkContent
     * is true.
     */
    public AtomicInteger mExtraLoadPermits;

    /**
     * Keys of all chapters of this publication. getTaskList rebuilds the list on each call and
     * hands it to every ContentParser, so the parser can recognise internal links.
     */
    public ArrayList<String> mChapterKeys;

    /**
     * Registers the listener that reports failures and finalises the publication after all tasks
     * have run.
     */
    public WolContentLoaderPublication(){
        addAction(new LoadResultListener());
    }

    @Override
    public ReuseableWorker createLoader() {
        return new SubBookChapterLoaderThread();
    }

    /**
     * Worker that handles one ChapterInfo at a time; several instances may run in parallel and
     * share the outer loader's fields.
     */
    public class SubBookChapterLoaderThread extends WolParserChapter implements ReuseableWorker{

        public SubBookChapterLoaderThread() {
            super(mWorkerWebDownload);
        }

        /**
         * Each parser receives the current mChapterKeys list, so parsers have to be created after
         * getTaskList has filled it.
         */
        @Override
        public WolParser createParser(){
            ContentParser parser = new ContentParser();
            parser.mInternalPubLinks = mChapterKeys;
            return parser;
        }

        /**
         * Returns a Boolean. A chapter already preprocessed in the current format is moved from
         * the temporary cache to permanent storage; any other chapter is downloaded and parsed
         * again. False means the move or the reload failed.
         */
        @Override
        public Object processSubTask(Object task, ProgressStatusListener progressStatus) throws TaskException {
            ChapterInfo info = (ChapterInfo) task;
            ChapterIdentificationByKey chapIdent = info.chapIdent;

            boolean valid = isPreprocessedContentFound(chapIdent);
            if (valid) {
                String s = "Chapter " + chapIdent + " is already in temporary cache, no need to download it again, we just move it to permanent location.";
                valid = moveAlreadyExistingData2Permanent(chapIdent);
            } else {
                valid = reloadChapterData(info.chapIdent, info.webData, progressStatus);
            }
            return valid;
        }

        /**
         * True only when the cached text file exists and its XML header can be read with a version
         * of at least 347. Any read or parse error counts as not found, so the chapter is reloaded
         * instead.
         */
        private boolean isPreprocessedContentFound(ChapterIdentificationByKey chapIdent) {
            String textContentPath = ((StorageDefault) StorageInfoFactory.getCachedChapterStorage()).getTextContentPath(chapIdent);
            if (new File(textContentPath).exists()) {
                try {
                    ReadXML xml = null;
                    ReadXML.XmlHeader header;
                    try {
                        xml = new ReadXML(textContentPath);
                        header = xml.startXmlParse("undefined");
                    } finally {
                        // The parser is closed before the version check because only the header is
                        // needed.
                        if (xml != null) {
                            xml.closeParser();
                        }
                    }
                    // cached content written by older app versions is not reused
                    return header.mAppVers >= 347;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Moves the text file, the link file and the media folder in that order and stops at the
         * first failure, deleting only the target that failed. Parts moved before the failure stay
         * in permanent storage.
         */
        private boolean moveAlreadyExistingData2Permanent(ChapterIdentificationByKey chapIdent) {
            StorageDefault cachedStorage = (StorageDefault) StorageInfoFactory.getCachedChapterStorage();
            StorageDefault defaultStorage = (StorageDefault) StorageInfoFactory.getDefaultChapterStorage();

            File textSource = new File(cachedStorage.getTextContentPath(chapIdent));
            File textTarget = new File(defaultStorage.getTextContentPath(chapIdent));
            // renameTo reports failure only through its return value, not through an exception.
            if (!textSource.renameTo(textTarget)) {
                Debug.printError("Error on file movement " + textTarget.getAbsolutePath());
                textTarget.delete();
                return false;
            }

            File linkSource = new File(cachedStorage.getBookLinkContentPath(chapIdent));
            File linkTarget = new File(defaultStorage.getBookLinkContentPath(chapIdent));
            if (!linkSource.renameTo(linkTarget)) {
                Debug.printError("Error on file movement " + linkTarget.getAbsolutePath());
                linkTarget.delete();
                return false;
            }

            File mediaSource = new File(cachedStorage.getMediaBasePath(chapIdent));
            File mediaTarget = new File(defaultStorage.getMediaBasePath(chapIdent));
            try {
                // The media folder is moved content by content, so on failure the whole target
                // folder is removed.
                IOUtils.moveFolderContent(mediaSource.getAbsolutePath(), mediaTarget.getAbsolutePath());
            } catch (IOException e) {
                StorageLocation.removeFileOrFolder(mediaTarget);
                Debug.printError("Error on media folder movement " + e.getMessage());
                return false;
            }
            return true;
        }

        /**
         * progressStatus must be a StatusPrioAsyncTask, because it is cast to publish the loading
         * message with the chapter's printable name.
         */
        private boolean reloadChapterData(ChapterIdentificationByKey chapIdent, WolParserTools.WebContentData webData, ProgressStatusListener progressStatus) {
            ChapterCreator creator = new ChapterCreator(chapIdent, mMetaWriterChapterList);
            ((StatusPrioAsyncTask) progressStatus).publishStatus(R.string.status_message_loading, new String[]{webData.getPrintableName()});
            creator.mPrintableName = webData.getPrintableName();

            // remove leftovers from temporary cache
            StorageDefault cachedStorage = (StorageDefault) StorageInfoFactory.getCachedChapterStorage();
            // The leftover cached copy is removed before parsing, so a later
            // isPreprocessedContentFound check cannot pick up an old copy of this chapter.
            new File(cachedStorage.getTextContentPath(chapIdent)).delete();
            new File(cachedStorage.getBookLinkContentPath(chapIdent)).delete();
            StorageLocation.removeFileOrFolder(new File(cachedStorage.getMediaIndexFile(creator.mIdentity)));

            // Parse and write errors are logged and turned into false rather than thrown to the
            // loader.
            try {
                getChapter(webData.mUrl, creator);
                creator.writeChapterToStorage(true, true, true);
            } catch (XmlPullParserException e) {
                Debug.printException(e);
                return false;
            } catch (IOException e) {
                Debug.printException(e);
                return false;
            }
            return true;
        }

        /**
         * Parser that can also queue linked chapters for download.
         */
        public class ContentParser extends WolParser {
            public ContentParser(){
                super(mParserController);
            }

            @Override
            public void onPublicationLinkFound(BlCitateCreator citateCreator, ChapterCreator.ParagraphCreator paraCreator, ChapterParsingTarget sourcePub) {
                super.onPublicationLinkFound(citateCreator, paraCreator, sourcePub);
                // A linked chapter is queued only when link loading is enabled and the link target
                // equals 1. Each queued link uses one permit; once the counter drops below zero,
                // every further link is skipped. For example, with 2 permits the third link sees
                // -1 and returns.
                if (mLoadPublicationLinkContent && citateCreator.mLinkTarget == 1) {
                    if (mExtraLoadPermits.decrementAndGet() < 0){
                        return;
                    }
                    String txt = "Download linked chapter " + citateCreator;
                    mPublicationLinksLoader.addTask(citateCreator, null);
                } else {
                    String txt = "No download for linked " + citateCreator + " "+citateCreator.mLinkTarget;
                }
            }
        }
    }

    /**
     * Task item holding the chapter ident and the web entry the chapter was listed under. On
     * success the library cache is told that the chapter changed; a failure does nothing here.
     */
    public static class ChapterInfo implements ActionOnTaskFinished {
        public ChapterIdentificationByKey chapIdent;
        public WolParserTools.WebContentData webData;

        @Override
        public void actionOnFailed(Exception e) {

        }

        @Override
        public void actionOnFinished() {
            LibraryInfoCache.getInstance().notifyChapterUpdated(chapIdent);
        }
    }

    /**
     * Listens to the whole load: it shows a message for each failed task and finalises or releases
     * the publication once all tasks have ended.
     */
    private class LoadResultListener implements OnAllTaskFinished, OnTaskFailedListener<ChapterInfo>{

        @Override
        public void onTaskFailed(ChapterInfo failedTask, Exception e, BaseTreadedLoader sender) {
            MainActivity.showUiMessage("Error on content loading (54) ", Toast.LENGTH_LONG);
        }

        @Override
        public void onFinished(BaseTreadedLoader loader, ProgressStatusListener progressStatus) {
            WolContentLoaderPublication specificLoader = (WolContentLoaderPublication)loader;
            try {
                // Write errors of the chapter list are only printed, so the cleanup below still
                // runs.
                mMetaWriterChapterList.writeContent2Xml();
            } catch (IOException e){
                e.printStackTrace();
            }

            PublicationIdentKey libIdent = (PublicationIdentKey)mMetaWriterChapterList.mPublicationIdent;

            //clean up library and write fresh datalist
            LibraryInfoCache libraryInfoCache = LibraryInfoCache.getInstance();
            LruCache library = libraryInfoCache.mLibrary;
            // Iterating over a snapshot copy allows entries to be removed from the LruCache inside
            // the loop. Every chapter whose parent equals this publication is evicted, so it is
            // read fresh next time.
            for (ChapterIdentCompareWrapper wrapper : (Set<ChapterIdentCompareWrapper>) library.snapshot().keySet()) {
                ChapterIdentificationBase chapterIdent = wrapper.mChapterIdent;
                if (chapterIdent instanceof ChpIdentByKeyWithParent
                        && IdentTools.isLibraryIdentEqual(libIdent, ((ChpIdentByKeyWithParent) chapterIdent).getParentIdent())) {
                    library.remove(new ChapterIdentCompareWrapper(chapterIdent));
                }
            }
            LibraryInfoCache.MetaInfoWithParent contentProvider = libraryInfoCache.getLibItemsContentMetaList(libIdent.getParentIdent());
            // The parent list of this publication is reloaded only if its provider supports load
            // control.
            if (contentProvider instanceof DataContentLoadControl){
                ((DataContentLoadControl) contentProvider).requestLoaderReload();
            }

            //All parsing done, free index for another loading
            WolLibraryLoaderBase.unregisterItemLoad(mMetaWriterChapterList.mPublicationIdent);
        }

        /**
         * The publication is unregistered on failure as well, so a new load of it can start; no
         * chapter list is written in this case.
         */
        @Override
        public void onFailed(Exception e) {
            MainActivity.showUiMessage("Error on content loading", Toast.LENGTH_LONG);

            //free index for another loading
            WolLibraryLoaderBase.unregisterItemLoad(mMetaWriterChapterList.mPublicationIdent);
        }
    }


    /**
     * Returns the last path segment of a link without its fragment. For example, for "a/b/1234#p5"
     * the last slash is at 3 and '#' is at 8, giving "1234". Without a slash the result starts at
     * index 0. A '#' placed before the last slash makes substring throw.
     */
    public static String extractChapterId(String chapterLink){
        int fragIndex = chapterLink.indexOf('#');
        if (fragIndex < 0){
            fragIndex = chapterLink.length();
        }
        int slash = chapterLink.lastIndexOf('/');
        return chapterLink.substring(slash + 1, fragIndex);
    }

    /**
     * Requires mContentUrl and mMetaWriterChapterList to be set. Returns one ChapterInfo per
     * listed chapter in page order, and refills mChapterKeys and the meta list along the way.
     */
    @Override
    public ArrayList<ChapterInfo> getTaskList(ProgressUpdate progressUpdate) throws Exception {
        WolLibraryLoaderBase.ChapterListLoader loader = new WolLibraryLoaderBase.ChapterListLoader();
        String url = mContentUrl;
        ArrayList<WolParserTools.WebContentData> chapters = loader.getWolContentData(url);

        IdentTools.LibraryRootItemIdent mPublicationIdent = mMetaWriterChapterList.mPublicationIdent;
        progressUpdate.publishStatus(R.string.message_listofarticle,
                mPublicationIdent instanceof PrintableName ? ((PrintableName) mPublicationIdent).getPrintableName() : "");

        mChapterKeys = new ArrayList<>();

        StorageLibrary libraryStorage = StorageInfoFactory.getStorageLibrary(mPublicationIdent.getLocale());
        // A locally cached copy of the publication is deleted before the fresh chapter list is
        // built.
        boolean existsInCache = libraryStorage.isInLocalCache(mPublicationIdent);
        if (existsInCache){
            if (LibraryInfoCache.getInstance().deletePublicationFromCache(mPublicationIdent)){
                Debug.printError("Warning, old folder could not be removed");
            }
        }

        ArrayList<ChapterInfo> chapterWebData = new ArrayList<>();

        for (int chapNum = 0; chapNum < chapters.size(); chapNum++){
            WolParserTools.WebContentData child = chapters.get(chapNum);
            // The chapter key is the last segment of the URL; it is passed twice to the new
            // ChapterIdentByKey and is also kept in mChapterKeys.
            String numberString = extractChapterId(child.mUrl);

            mChapterKeys.add(numberString);

            String printableName = child.getPrintableName();
            try {
                // only checks whether the name is a plain chapter number
                String numString = child.getPrintableName();
                numString = numString.replace('\u00A0', ' '); // NoBreakSpace must be converted to space
                numString = numString.trim();
                int chapterNumber = Integer.parseInt(numString);
            } catch (Exception ignored){
            }

            MetaInfoText childInfo = new MetaInfoText(printableName);
            ChapterIdentificationByKey chapterIdent = new IdentTools.ChapterIdentByKey(numberString, mMetaWriterChapterList.mPublicationIdent, numberString);

            // Each chapter adds its printable name under its ident to the chapter list, which is
            // written to XML when all tasks finish.
            mMetaWriterChapterList.getList(true).putItem(chapterIdent, childInfo);

            ChapterInfo info = new ChapterInfo();
            info.webData = child;
            info.chapIdent = chapterIdent;
            chapterWebData.add(info);
        }

        return chapterWebData;
    }

}
