/*
 * Finds the media gallery entries for one book of a bible and turns each entry into a loader task.
 * getTaskList reads three pages in a row. First it reads the bible's main page (its URL comes from
 * WolLoaderBibleInfo) and takes the link out of the first matching "bibleMediaGallery" list item.
 * Then it parses the gallery overview and picks the entry whose URL ends in the book's path. Last,
 * it parses that book's page into one GalleryTaskImpl per tile. start(int) stores the book index
 * and marks the bible key in ActiveLoads before the base start(); GalleryLoadListener clears that
 * mark when loading finishes or fails, and workers report images to the shared mParserController
 * for download.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;
import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions;
import com.selravel.jwhelper.dataloader.LoaderTaskActions;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.tools.FileDownloader;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.WorkerWebDownload;
import com.selravel.xml.HttpHtmlParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the bible media gallery of a single bible book
 */
public class WolLoaderBibleGalery extends BaseTreadedLoader<WolParserGalery.GalleryTask, Object> {
    /**
     * Bible identity: its locale selects the info loader and the language used for chapter
     * identification, and its bible key is the key under which ActiveLoads tracks the load.
     */
    public final StorageBible.BibleIdKey mBibleKeyIdent;
    public final StorageBible mStorage;
    /**
     * Zero-based book index, assigned by start(int) before the base start(), so getTaskList reads
     * the requested book.
     */
    public int mSearchedBookIdx; // galery is loaded for a single book only
    /**
     * Parser for the per-book gallery page, shared by all calls of getTaskList on this loader.
     */
    public final WolBibleBookGaleryGrid mGridParser = new WolBibleBookGaleryGrid();


    /**
     * Throws IllegalStateException on a null key, then registers the failure/finish listener and a
     * per-task listener that tells LibraryInfoCache which chapter was updated.
     */
    public WolLoaderBibleGalery(StorageBible.BibleIdKey bibleIdKey, StorageBible storage) {
        super();
        new AtomicInteger(100);
        if (bibleIdKey == null) {
            throw new IllegalStateException("BibleData is null!");
        }
        mBibleKeyIdent = bibleIdKey;
        mStorage = storage;
        addAction(new GalleryLoadListener());
        // notify LibraryInfoCache when a galery item is loaded
        addAction(new LoaderTaskActions.OnTaskFinishedListener() {
            @Override
            public void onTaskFinished(Object taskObject, Object data, BaseTreadedLoader loader) {
                // The cast relies on tasks coming from getTaskList, which only creates
                // GalleryTaskImpl.
                WolParserGalery.GalleryTask task = (WolParserGalery.GalleryTask) taskObject;
                LibraryInfoCache.getInstance().notifyChapterUpdated(task.getChpIdent());
            }
        });
    }

    @Override
    public ReuseableWorker createLoader() {
        // Every worker receives the same controller, so all workers of this loader share one
        // found-image list and one downloader.
        return new WolParserGalery(mParserController);
    }

    public String getBibleKey() {
        return mBibleKeyIdent.getBibleKey();
    }

    @Override
    public ArrayList<WolParserGalery.GalleryTask> getTaskList(ProgressUpdate updateHandler) throws Exception {

        // load main page, chaptergroup selection
        WolLoaderBibleInfo bibleLoader = WolLoaderFactory.getBibleLoader(mBibleKeyIdent.getLocale());
        WolBibleData dataFromBibInfo = bibleLoader.loadBibleData(mBibleKeyIdent.getBibleKey());

        ArrayList<WolParserGalery.GalleryTask> results = null;
        HttpHtmlParser galleryParser = null;
        String webUrl;
        try {
            galleryParser = HtmlParserBase.initHtmlParser(ConfigUtils.toAbsWolUrl(dataFromBibInfo.mUrl));
            String galleryLink = null;
            // Scans the main page until the first li whose class is exactly "bibleMediaGallery"; a
            // class attribute with extra names does not match.
            searchLoop:
            while (true) {
                if (galleryParser.next() == XmlPullParser.END_DOCUMENT) {
                    // Type 1 is the code that onFailed turns into the localized "gallery not
                    // found" message.
                    throw new WolException(1);
                }

                if (galleryParser.getEventType() == XmlPullParser.START_TAG) {
                    if (galleryParser.getTagName().equals("li") // bible media gallery
                            && "bibleMediaGallery".equals(galleryParser.getAttribute("class"))) {
                        // Walks the li's child tags. The first a supplies the link; every other
                        // child is skipped whole. If the li ends without an a, the outer scan goes
                        // on with the rest of the document.
                        while (galleryParser.nextTag() != XmlPullParser.END_TAG) {
                            if (galleryParser.getName().equals("a")) {
                                galleryLink = galleryParser.getAttribute("href");
                                break searchLoop;
                            }
                            galleryParser.skip();
                        }
                    }
                }
            }
            webUrl=galleryLink;
        } finally {
            // Closing in finally frees the parser even when the scan throws.
            if (galleryParser != null) {
                galleryParser.close();
            }
        }

        if (webUrl != null) {
            // jw.org galery starts with index 1
            String searchBook = mSearchedBookIdx + 1 + "";
            GalleryData parsingData = null;
            // For book index 0 this is the bible name from the key plus "/1", matched as a URL
            // suffix below.
            String pubUrl = BookLinkBible.getBibleNameFromKey(getBibleKey()) + "/" + searchBook;

            galleryParser = null;
            try {
                galleryParser = HtmlParserBase.initHtmlParser(ConfigUtils.toAbsWolUrl(webUrl));
                parsingData = new GalleryData();
                // the actual galery is listed on a sub page per bible book
                new WolBibleMediaGaleryGridParser().parse(galleryParser, parsingData);
            } finally {
                if (galleryParser != null) {
                    galleryParser.close();
                }
            }
            if (parsingData != null) {
                for (int i = 0; i < parsingData.mResults.size(); i++) {
                    WolParserTools.WebContentData source = parsingData.mResults.get(i);
                    // Only the first entry whose URL ends with pubUrl is used; the loop breaks
                    // after building its tasks. If no entry matches, results stays null and the
                    // check further down throws.
                    if (source.mUrl.endsWith(pubUrl)) {
                        source.getInternalNameString();
                        webUrl = source.mUrl;
                        GalleryData result = null;
                        galleryParser = null;
                        try {
                            galleryParser = HtmlParserBase.initHtmlParser(ConfigUtils.toAbsWolUrl(webUrl));
                            result = new GalleryData();
                            mGridParser.parse(galleryParser, result);
                        } finally {
                            if (galleryParser != null) {
                                galleryParser.close();
                            }
                        }

                        // A matched book page without tiles is reported as type 1, the same as
                        // "not found".
                        if (result.mResults == null || result.mResults.size() == 0) {
                            throw new WolException(1, "Url list empty.");
                        }

                        results = new ArrayList<>(result.mResults.size());
                        for (WolParserTools.WebContentData webSource : result.mResults) {
                            // GalleryTaskImpl resolves its chapter in the constructor, so one
                            // unresolvable item aborts the whole list with a WolException.
                            results.add(new GalleryTaskImpl(webSource));
                        }
                        break;
                    }
                }
            }
        } else {
            Debug.printError("No bible media url found!");
            return null;
        }

        if (results == null || results.size() == 0) {
            throw new WolException(1);
        }
        Debug.printVerbose("Found galery items list: " + results);
        return results;
    }

    /**
     * Receives image URLs found by the workers and queues each one for download at most once.
     */
    public final WolParserBase.ParserController mParserController = new WolParserBase.ParserController() {
        public final FileDownloader mWorkerWebDownload = new WorkerWebDownload();
        // Remembers every URL already queued, for the lifetime of this loader.
        public final ArrayList<String> mFoundFiles = new ArrayList<>();
        @Override
        public void onImageFound(String baseUrl, final String webUrl) {
            if (mFoundFiles.contains(webUrl)) {
                return;
            }
            // The existence check uses webUrl itself as the file path.
            File outFile = new File(webUrl);
            if (outFile.exists()) {
                return;
            }
            mFoundFiles.add(webUrl);
            ((WorkerWebDownload) mWorkerWebDownload).addJob(baseUrl, webUrl);
        }
    };

    /**
     * Returns silently when this bible key is already loading, even if another book was requested,
     * because the loading key holds no book index.
     */
    public void start(int bookidx) {
        String loadingKey = mBibleKeyIdent.getBibleKey();
        if (ActiveLoads.getInstance().isLoading(loadingKey)) {
            return;
        }
        mSearchedBookIdx = bookidx;

        Debug.printVerbose("Load bible galery for " + mBibleKeyIdent + " bookIdx " + bookidx);
        // The key is marked before start(), so a second call arriving now is rejected by the check
        // above.
        ActiveLoads.getInstance().setLoading(loadingKey);
        start();
    }


    /**
     * Gallery task for one tile. Its chapter identification is computed at construction: the item
     * key is decoded from the tile URL, combined with the bible key into a media key, and resolved
     * with the bible's locale.
     */
    public class GalleryTaskImpl implements WolParserGalery.GalleryTask {
        public final WolParserTools.WebContentData webSource;
        public final ChapterIdentificationByKey chapterIdent;

        public GalleryTaskImpl(WolParserTools.WebContentData webSource) throws WolException {
            this.webSource = webSource;
            Locale language = mBibleKeyIdent.getLocale();
            String itemKey = WolParserGalery.decodeMediaItemKey(webSource.mUrl);
            String bibleKey = getBibleKey();
            String key = BlBibleCreator.createMediaKey(bibleKey, itemKey);
            chapterIdent = IdentTools.identifyChapter(key, language);
        }

        @Override
        public ChapterIdentificationByKey getChpIdent() {
            return chapterIdent;
        }

        @Override
        public String getPrintableName() {
            return webSource.getPrintableName();
        }

        @Override
        public StorageBible getStorage() {
            return mStorage;
        }

        @Override
        public WolParserTools.WebContentData getWebSource() {
            return webSource;
        }
    }

    /**
     * Collects parsed tiles. mActiveItem is the entry still being filled; createNewItem appends it
     * to mResults, so it is always the last element once set.
     */
    public static class GalleryData extends ParsingContainer {
        public ArrayList<WolParserTools.WebContentData> mResults = new ArrayList<>();
        public WolParserTools.WebContentData mActiveItem;
        public final WolParserTools.WebContentData createNewItem() throws XmlPullParserException {
            // A new entry may start only when the active one has a URL, an internal name and a
            // printable name; otherwise parsing aborts with XmlPullParserException.
            if (mActiveItem != null && (mActiveItem.mUrl == null || mActiveItem.getInternalNameString() == null || mActiveItem.getPrintableName() == null)) {
                throw new XmlPullParserException("Previous data incomplete but attempt to create a new one! " + mActiveItem);
            }
            mActiveItem = new WolParserTools.WebContentData(null, null, null);
            mResults.add(mActiveItem);
            return mActiveItem;
        }
        public void onTitleFound(String titleName) throws XmlPullParserException {
            // A title starts a new entry when none exists or the active one already has a title.
            // This lets a title arrive before its link: the link handlers then fill the URL of
            // this entry.
            if (mActiveItem == null || mActiveItem.getPrintableName() != null) {
                // a new item is needed if there is already a printable name, exception will be thrown if the last item was incomplete
                createNewItem();
            }
            mActiveItem.mContent.put("print", titleName);
            // Removes underscores and every character outside letters, digits, the listed umlauts,
            // '+' and '-'; for example "Acts 4:11-12" becomes "Acts411-12".
            String internalName = titleName.replaceAll("[_[^\\w\\däüöÄÜÖ\\+\\-]]", "");
            mActiveItem.setInternalNameString(internalName);
        }
    }

    /**
     * Parses <a> tile link with child span title, name is saved to string.
     * Example:
      <a href="/apps/E/r1/lp-e/bm/acts/4/1#h=1:0-7:11" class="galleryTile" data-track-event="{  }" data-track-additional="">
         <div>
             <span class="title">Greek &mdash; Acts 4:11-12</span>
             <img src="http://app/assetsv2/librarySprite.svg#I_1_7_LG_01" alt="Image" />
             <span class="edition">unknown</span>
             <span class="size">594.2 KB</span>
         </div>
         <span class="slug">Acts 4:11-12 in Greek</span>
     </a>
     */
   public static class WolBibleBookGaleryGrid extends WolParserGaleryGrid {
        @Override
        public ParsingContainer parseTileLink(BaseReadXml readXml, ParsingContainer data) throws IOException, XmlPullParserException {
            // The cast assumes the caller passes a GalleryData, as getTaskList does.
            GalleryData gData = (GalleryData) data;
            String mediaHash = readXml.getAttribute("href");
            WolParserTools.WebContentData target = gData.mActiveItem;
            // The href goes to the active entry if it has no URL yet, i.e. its title came first;
            // otherwise a fresh entry is started.
            if (target == null || target.mUrl != null) {
                // start a new item unless the active one has no url yet
                target = gData.createNewItem();
                gData.mActiveItem = target;
            }
            target.mUrl = mediaHash;

            // The link's whole subtree is skipped. Titles reach onTitleFound through
            // parseUnknownTileTag, and either order pairs up through the active-entry rules.
            readXml.skip(); // other tags like title run parallel
            return gData;
        }

        @Override
        public ParsingContainer parseUnknownTileTag(BaseReadXml readXml, ParsingContainer data) throws IOException, XmlPullParserException {
            GalleryData gData = (GalleryData) data;
            String tagName = readXml.getTagName();
            String tagClass = readXml.getAttribute("class");
            // The class check uses contains, so any class name containing "title" is treated as
            // the tile title.
            if (tagName.equals("span") && tagClass != null && tagClass.contains("title")) {
                // The text returned by skip() is used as the title.
                gData.onTitleFound(readXml.skip());
            } else {
                readXml.skip();
            }
            return gData;
        }
    }


    /**
     * Parses div title.
     * Example:
     <a href="/apps/E/r1/lp-e/bm/acts/4/1#h=1:0-7:11" class="galleryTile galleryPlaylistTile" data-track-event="{  }">
     <div class="title">
     Greek &mdash; Acts 4:11-12										</div>
     <img src="http://app/assetsv2/librarySprite.svg#V_0_VIDEO_LG" alt="Video" />
     <div class="runningTime">
     13:04											</div>
     <div class="time">Playing Next</div>
     <div class="edition">unknown</div>
     <span class="label">VID_01_A_20_E</span>
     <div class="numberOfDownloads">
     031 Downloads														</div>
     <div class="resolution">480p</div>
     <div class="size">
     1.3 GB														</div>
     </a>
     */
   public static class WolBibleMediaGaleryGridParser extends WolParserGaleryGrid {
        @Override
        public ParsingContainer parseTileLink(BaseReadXml readXml, ParsingContainer data) throws IOException, XmlPullParserException {
            GalleryData gData = (GalleryData) data;
            String mediaHash = readXml.getAttribute("href");
            WolParserTools.WebContentData target = gData.mActiveItem;
            if (target == null || target.mUrl != null) {
                // start a new item unless the active one has no url yet
                target = gData.createNewItem();
                target.mUrl = mediaHash;
                gData.mActiveItem = target;
            }

            // Reads the children of the a element up to its end tag. A div whose class contains
            // "title" supplies the entry's title; all other children are skipped whole.
            while (readXml.nextTag() != XmlPullParser.END_TAG) {
                String tagName = readXml.getTagName();
                String tagClass = readXml.getAttribute("class");
                if (tagName.equals("div") && tagClass != null && tagClass.contains("title")) {
                    gData.onTitleFound(readXml.skip());
                } else {
                    readXml.skip();
                }
            }
            return gData;
        }
    }


 /* ActiveLoads
 *
 * Keeps track of all bibles whose galery is actually loading
 * This is used as a singleton
 */
 public static class ActiveLoads extends SingleAtTime {
    /**
     * Lazily created shared instance, read through getInstance.
     */
    public static ActiveLoads instance;
    
    public synchronized static ActiveLoads getInstance() { //because of multithreaded access, lock it while init check
        // getInstance is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new ActiveLoads();
        }
        return instance;
    }
 }

    /**
     * Clears the ActiveLoads mark when loading ends, whether it finished or failed, and reports
     * failures to the user.
     */
    private class GalleryLoadListener implements LoaderActions.OnAllTaskFinished, LoaderTaskActions.OnTaskFailedListener {

        @Override
        public void onFinished(BaseTreadedLoader loader, ProgressStatusListener listener) {
            WolLoaderBibleGalery bibleLoader = (WolLoaderBibleGalery) loader;
            // Removing the key lets start(int) load this bible again.
            ActiveLoads.getInstance().remove(mBibleKeyIdent.getBibleKey());
        }

        @Override
        public void onTaskFailed(Object task, Exception exception, BaseTreadedLoader loader) {
            WolParserGalery.GalleryTask gTask = (WolParserGalery.GalleryTask) task;
            WolLoaderBibleGalery bibleLoader = (WolLoaderBibleGalery) loader;
            // A single failed task is only logged; the other tasks keep running.
            Debug.printError("Exception on galery loading for " + gTask.getPrintableName());
        }

        @Override
        public void onFailed(Exception exc) {
            String bibleKey = mBibleKeyIdent.getBibleKey();
            // For type 1 the message names the book (from mSearchedBookIdx) and the language's
            // display name; any other exception is shown with its own text.
            if (exc instanceof WolException && ((WolException)exc).mType == 1) {
                Locale langCode = mBibleKeyIdent.getLocale();
                Context context = JWHelperApplication.getContext();
                String message = context.getResources().getString(R.string.error_bible_gallery_not_found, BookLinkBible.getFullBiblebookName(mSearchedBookIdx, langCode), langCode.getDisplayLanguage());
                MainActivity.showUiMessage(message, Toast.LENGTH_LONG);
            } else {
                MainActivity.showUiMessage("Bible media gallery could not be loaded (" + exc + ")", Toast.LENGTH_LONG);
            }
            // The mark is cleared after either message, so a failed load can be started again.
            ActiveLoads.getInstance().remove(bibleKey);
        }
    }
}
