/*
 * Downloads a whole bible edition for one locale. getTaskList resolves which edition to use,
 * fetches its book list and creates one task per book that is not yet fully stored. Each worker
 * from createLoader then parses books into shared structure data and book storage. When all tasks
 * end, a registered action writes the structure data to its file, or to a ".temp" sibling while it
 * is still incomplete, and getTaskList reads that sibling back on the next run. start marks the
 * locale's language as loading in ActiveBibleLoads, and both the finished action and the failed
 * action clear that mark again.
 */
package com.selravel.jwhelper.wol;

import android.widget.Toast;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions$ActionOnAllTaskFinishedInThread;
import com.selravel.jwhelper.dataloader.LoaderActions$OnAllTaskFinished;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.selravel.jwhelper.wolBibleData.BibleDataBase;
import com.selravel.jwhelper.wolBibleData.BibleDataCreator;
import com.selravel.jwhelper.wolBibleData.ParsingBibleDataImpl;
import com.selravel.xml.HttpHtmlParser;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

import org.acra.ACRA;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Load wol content from bible menu list, will detect
 * available bible versions.
 *
 * What it does:
 * - identifying bible version. Either set by mBibleSearchString,
 *   or default bible version for language.
 * - loading bible books list, needed to set up bible download tasks
 * - downloading all bible books not complete yet (see WolParserBible)
 * - saving bible data structure file
 */
public class WolContentLoaderBible extends BaseTreadedLoader<WolParserBible.BibleBookTask, Object> {

    /**
     * Structure data shared by all workers; it is set in getTaskList from the existing file and
     * written out by the finish action.
     */
    public BibleDataCreator mBibleStructureData;
    /**
     * Chosen edition entry; it must be set before getFilePathBibleStructureFile is called.
     */
    public WolParserTools$WebContentData mBibleIdentification;
    /**
     * Key of the edition to load; when it is null, getTaskList fills in the locale's default
     * edition.
     */
    public String mBibleSearchString = null;

    /*
     * Locale for the bible book tasks, the bible storage and the default bible version.
     */
    public Locale mLocale;
    /**
     * Created lazily by getFilePathBibleStructureFile from the edition name and the locale.
     */
    public StorageBible mStorageInfo;

    public WolContentLoaderBible(Locale locale){
        mLocale = locale;

        addAction(new LoaderActions$ActionOnAllTaskFinishedInThread() {
            @Override
            public void onFinished(BaseTreadedLoader loader, ProgressStatusListener progress) {
                WolContentLoaderBible bibleLoader = (WolContentLoaderBible) loader;
                StatusPrioAsyncTask task = (StatusPrioAsyncTask) progress;
                task.publishStatus(-1, "Saving bible data");
                BibleDataCreator structureData = WolContentLoaderBible.this.mBibleStructureData;

                String fileName = getFilePathBibleStructureFile();
                // Incomplete data goes to the .temp file, so the final path only receives complete
                // data. Once the data is complete, the leftover .temp copy is deleted and the
                // final file is written.
                if(!structureData.isComplete()) {
                    fileName = fileName + ".temp";
                }else{
                    File cacheFile = new File(fileName +".temp");
                    cacheFile.delete();
                }
                RandomAccessFile raf = null;
                try {
                    File f = new File(fileName);
                    // Missing parent directories are created before opening; any write failure is
                    // rethrown as a RuntimeException.
                    f.getParentFile().mkdirs();
                    raf = new RandomAccessFile(fileName, "rw");
                    structureData.mBibleBooks.exportData(raf.getChannel());
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                } finally {
                    if (raf != null){
                        try {
                            raf.close();
                        } catch (IOException ignore) {}
                    }
                }

                task.publishStatus(-1, "Bible data saved.");
            }
        });
        addAction(new LoaderActions$OnAllTaskFinished() {
            @Override
            public void onFinished(BaseTreadedLoader loader, ProgressStatusListener progress) {
                WolContentLoaderBible bibleLoader = (WolContentLoaderBible) loader;
                Debug.d("Bible download for locale " + mLocale + " is finished.");
                ActiveBibleLoads activeLoaders = ActiveBibleLoads.getInstance();
                // Clears the loading mark set in start; onFailed below does the same, so the mark
                // is also removed after a failure.
                activeLoaders.remove(mLocale.getLanguage());
            }

            @Override
            public void onFailed(Exception exception) {
                MainActivity.showUiMessage("Error loading bible (2391)", Toast.LENGTH_LONG);
                Debug.printException(exception);
                ActiveBibleLoads activeLoaders = ActiveBibleLoads.getInstance();
                activeLoaders.remove(mLocale.getLanguage());
            }
        });
    }

    /**
     * Reads mBibleIdentification, mBibleStructureData and mStorageInfo, all of which are set while
     * getTaskList runs.
     */
    @Override
    public ReuseableWorker<WolParserBible.BibleBookTask, Object> createLoader() {
        ParsingBibleDataImpl parseBibleData = new ParsingBibleDataImpl(mBibleIdentification, mBibleStructureData);
        WolParserBible bibleParser = new WolParserBible(parseBibleData, mStorageInfo);
        return bibleParser;
    }

    @Override
    public ArrayList<WolParserBible.BibleBookTask> getTaskList(BaseTreadedLoader.ProgressUpdate progress) throws Exception {
        progress.publishStatus(-1, "loading bible (" + mBibleSearchString + ") book list...");

        if (mBibleSearchString == null) {
            mBibleSearchString = loadWolDefaultBibleString();
        }
        mBibleIdentification = loadBibleData(mBibleSearchString);

        ArrayList<WolParserTools$WebContentData> list = getBibleBookList(mBibleIdentification.getInternalNameString(), mBibleIdentification.mUrl, false);
        if (list == null || list.size() != 66) {
            ACRA.getErrorReporter().handleSilentException(new Exception("No bible books found or incomplete (" + list + ") " + mBibleIdentification.mUrl));
            return null;
        }

        // This call also creates mStorageInfo, which the loop below reads. If the final file is
        // missing, the .temp file from an unfinished run is used, so partial structure data is
        // resumed.
        String fileName = getFilePathBibleStructureFile();
        File structureDataFile = new File(fileName);
        if(!structureDataFile.exists()){
            structureDataFile = new File(fileName +".temp");
        }

        mBibleStructureData = new BibleDataCreator(structureDataFile.getAbsolutePath()); // set up bible structure data

        ArrayList<WolParserBible.BibleBookTask> tasks = new ArrayList<>(list.size());
        for (WolParserTools$WebContentData singleBook : list) {
            // Book entries carry the book number as their internal name; a non-numeric name throws
            // NumberFormatException.
            int bibleBookNumber = Integer.parseInt(singleBook.getInternalNameString());
            boolean bookDownloaded = mStorageInfo.isBibleBookComplete(bibleBookNumber);
            // a stored book is only skipped if its structure data is complete too
            if(bookDownloaded){
                BibleDataBase.BibleBookData currenData = mBibleStructureData.mBibleBooks.get(bibleBookNumber);
                // A book counts as complete only if its structure has at least one paragraph,
                // every paragraph is non-empty and no verse entry is null. For example, a stored
                // book whose third paragraph is empty gets a new task.
                if(currenData == null || currenData.size() == 0){
                    bookDownloaded = false;
                } else {
                    bookDownloaded = true;
                    for(int i = 0; i < currenData.size(); i++){
                        BibleDataBase.BookParagraph paragraph = currenData.valueAt(i);
                        if(paragraph.size() == 0){
                            bookDownloaded = false;
                            break;
                        }
                        for(int j = 0; j < paragraph.size(); j++){
                            BibleDataBase.VersData data = paragraph.valueAt(j);
                            if(data == null){
                                bookDownloaded = false;
                                break;
                            }
                        }
                    }
                }
            }
            if(bookDownloaded){
                continue;
            }
            final WolParserTools$WebContentData data = singleBook;
            final Locale locale = mLocale;
            // The anonymous task returns the book entry and locale captured in the final locals
            // above.
            tasks.add(new WolParserBible.BibleBookTask() {
                @Override
                public WolParserTools$WebContentData getWebSource() {
                    return data;
                }

                @Override
                public Locale getLocale() {
                    return locale;
                }
            });
        }
        return tasks;
    }

    /**
     * Throws IllegalStateException while no edition has been chosen yet.
     */
    public final String getFilePathBibleStructureFile(){
        if(mBibleIdentification == null){
            throw new IllegalStateException("Bible ident must be set!");
        }
        if(mStorageInfo == null){
            mStorageInfo = StorageInfoFactory.getStorageBible(mBibleIdentification.getInternalNameString(), mLocale);
        }
        return mStorageInfo.getBibleStructureDataPath();
    }

    @Override
    public void start() {
        // The mark is set before the tasks start and is keyed by language code only.
        ActiveBibleLoads activeLoaders = ActiveBibleLoads.getInstance();
        activeLoaders.setLoading(mLocale.getLanguage());
        super.start();
    }

    /**
     * Splits the key into a locale and an edition name via BookLinkBible, then returns the first
     * listed bible whose address yields the same name. If nothing matches, it throws
     * XmlPullParserException.
     */
    public WolParserTools$WebContentData loadBibleData(String bibleSearchString) throws WolException, IOException, XmlPullParserException {
        Locale language = BookLinkBible.getLocaleForBibleKey(bibleSearchString);
        String bibleIdentString = BookLinkBible.getBibleNameFromKey(bibleSearchString);
        ArrayList<WolParserTools$WebContentData> bibles = loadBibleList(language);
        WolParserTools$WebContentData result = null;
        for (int i = 0; i < bibles.size(); i++) {
            if (WolParserBible.getBibleNameFromUrl(bibles.get(i).mUrl).equals(bibleIdentString)) {
                result = bibles.get(i);
                break;
            }
        }
        if (result == null) {
            throw new XmlPullParserException("Bible search string not found! " + bibleSearchString);
        }
        return result;
    }

    /**
     * Reads the locale's bible menu page and looks inside the nav with class bibleNav and its h1
     * for the first link whose class contains backNav. It then loads the bible list from that
     * link's href; the HTML parser is closed in every case.
     */
    public ArrayList<WolParserTools$WebContentData> loadBibleList(Locale locale) throws IOException, XmlPullParserException {

        String menuBibleInternalName = (AppOpsManagerCompat.getPublicationUrl("menuBible", locale));
        String menuBibleUrl =  ConfigUtils.toAbsWolUrl(menuBibleInternalName);
        String bibleListUrl = null;

        HttpHtmlParser parser = null;
        try {
            parser = new HttpHtmlParser(menuBibleUrl);
            parser.stepInToTag("nav", "class", "bibleNav");
            parser.stepInToTag("h1", null, null);

            // Walks the h1's child tags until its end tag or the document end, skipping each
            // non-matching subtree.
            while (parser.nextTag() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                String classAttribute = parser.getAttribute("class");
                if (tagName.equals("a") && classAttribute != null && classAttribute.contains("backNav")) {
                    bibleListUrl = parser.getAttribute("href");
                    // A link that does not lead into a /bibles/ path is rejected as a parse error.
                    if (!bibleListUrl.contains("/bibles/")) {
                        throw new XmlPullParserException("Biblelist url invalid" + bibleListUrl);
                    }
                    break;
                }
                parser.skip();
            }
        } finally {
            if (parser != null){
                parser.close();
            }
        }
        // A missing link is reported silently for debugging before the method fails.
        if (bibleListUrl == null) {
            Exception exception = new Exception("Bible url not found! " + locale);
            HelperRoutines.sendSilentDebugReport("Possible wol parse error.", exception);
            throw new XmlPullParserException("Bible url not found!");
        }

        BibleListLoader loader = new BibleListLoader();
        ArrayList<WolParserTools$WebContentData> bibles = loader.getWolContentData(bibleListUrl);
        Debug.d("Found bibles: " + bibles);
        return bibles;
    }

    /**
     * Finds the locale's default edition by replacing the /d/ segment of a fixed chapter address
     * with /bc/ and following its redirect. The edition name is taken from the final address and
     * matched against the bible list. A redirect failure, a list error or no match all end in
     * WolException with code 2.
     */
    public String loadWolDefaultBibleString() throws WolException {
        String wolDefaultLocaleVersion;
        String genesisFirstChUrl = WolChapterLoader.getChapterContentBaseUrl(mLocale);
        String bibleUrlToCheck = genesisFirstChUrl + "1102005130/0/0";
        wolDefaultLocaleVersion = bibleUrlToCheck.replace("/d/", "/bc/");

        String resultUrl;
        try {
            resultUrl = AppOpsManagerCompat.getRedirectUrl(ConfigUtils.toAbsWolUrl(wolDefaultLocaleVersion));
        } catch (IOException e) {
            throw new WolException(2, "Error on getting redirect " + e.getMessage());
        }
        String bibleIdent = WolParserBible.getBibleNameFromUrl(resultUrl);
        try {
            ArrayList<WolParserTools$WebContentData> bibleList = loadBibleList(mLocale);
            for(int i = 0; i < bibleList.size(); i++){
                String searchStr = bibleList.get(i).getInternalNameString();
                // Idents are built as name, locale key and year joined by dashes, so the trailing
                // dash stops a name from matching a longer name that starts with it.
                if(searchStr.startsWith(bibleIdent + "-")){
                    return searchStr;
                }
            }
        } catch (XmlPullParserException | IOException xmle) { }
        throw new WolException(2);
    }

    public static class BibleListLoader extends WolLibraryLoaderBase.WolListLoaderBase {

        @Override
        public WolParserTools$WebContentData onEntryFound(String url, String title, String yearString, String imgUrl) throws XmlPullParserException {
            try {
                Locale locale = WolParser.extractLocale(url);
                int year = Integer.parseInt(yearString);
                if (year < 1611 || year > 2050){
                    throw new XmlPullParserException("Bible year invalid " + year);
                }
                String ident = null;
                ident = WolParserBible.getBibleNameFromUrl(url) + "-" + WolParser.getWolLocaleKey(locale) + "-" + year;
                if (ident == null){
                    throw new XmlPullParserException("Invalid bible ident " + url);
                }

                WolParserTools$WebContentData webContent = new WolParserTools$WebContentData(ident, url, title);
                return webContent;
            } catch (WolException | NumberFormatException ne) {
                throw new XmlPullParserException(ne.getMessage());
            }
        }
    }

    /**
     * Parses the bible main page into book entries. Unless allowChapterlistIncomplete is true, a
     * count other than 66 sends a silent report and returns null; the HTML parser is closed in
     * every case.
     */
    public static ArrayList<WolParserTools$WebContentData> getBibleBookList(String bibleMetaData, String bibleMainpageUrl, boolean allowChapterlistIncomplete) throws IOException, XmlPullParserException {
        ArrayList<WolParserTools$WebContentData> bibleBooks;
        HttpHtmlParser htmlParser = null;
        WolParserBibleBase parser = new WolParserBibleBase(null);
        try {
            htmlParser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(bibleMainpageUrl));
            bibleBooks = parser.parseBibleBookData(htmlParser, allowChapterlistIncomplete);
            if(bibleBooks.size() != 66 && !allowChapterlistIncomplete) {
                ACRA.getErrorReporter().handleSilentException(new Exception("No bible books found or incomplete (" + bibleBooks.size() + ") " + bibleMainpageUrl));
                return null;
            }
        } finally {
            if (htmlParser != null) {
                htmlParser.close();
            }
        }

        return bibleBooks;
    }
}
