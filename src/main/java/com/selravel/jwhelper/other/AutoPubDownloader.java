/*
 * Runs one of three background jobs, chosen at construction through classId. Each job is started
 * by runTask with a BlDecodeTarget and reports through a CompletableFuture. Job 0 runs a chapter
 * search for an enabled publication type. Job 1 queues two downloads of app data files whose URLs
 * carry the query from createQuery. Job 2 queues a download for each chapter image still missing.
 * The three constructors fill the same three Object fields with different types, so runTask must
 * cast them by the same classId the constructor set.
 */
package com.selravel.jwhelper.other;

import android.os.Build;
import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.core.data.loader.DownloadTask;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader$2;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.BibleStructureDwnlTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.search.SearchException;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class AutoPubDownloader implements AsyncTask {
    // selects which of the three tasks this instance runs
    public final byte classId;
    /**
     * Per classId: 0 holds the locale-to-types map, 1 the metadata repository, 2 the chapter key.
     */
    public final Object mEnabled;
    /**
     * Per classId: 0 holds the library cache, 1 the settings, 2 the image list.
     */
    public final Object library;
    /**
     * Per classId: 0 holds the helper built over the library, 1 the app info, 2 the image
     * registry.
     */
    public final Object searcher;
    /**
     * Job 0: the helper stored in searcher is built over the given library and is reused for the
     * search in runTask.
     */
    public AutoPubDownloader(HashMap<Locale, PubType[]> enabled, LibraryInfoCacheImpl library) {
        this.classId = 0;
        this.mEnabled = enabled;
        this.library = library;
        this.searcher = new MenuHostHelper(library);
    }

    /**
     * Builds the query string appended to both app data URLs in job 1. The language comes from the
     * first locale of the app configuration, and any exception on that path keeps "en". Example:
     * app version 120, a German first locale and SDK level 33 give "?app_vers=120&loc=de&av=33".
     */
    public static String createQuery(CardView$1 appInfo) {
        String language = "en";
        try {
            language = JWHelperApplication.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } catch (Exception ex) {
            // keep default language
        }
        return "?app_vers=" + appInfo.getAppVersion() + "&loc=" + language + "&av=" + Build.VERSION.SDK_INT;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        switch (classId) {
            case 0: {
                HashMap<Locale, PubType[]> enabled = (HashMap<Locale, PubType[]>) mEnabled;
                MenuHostHelper helper = (MenuHostHelper) searcher;
                // The search range starts now and ends at the same moment in the year 2099, which
                // is set on the second calendar.
                Calendar start = new GregorianCalendar();
                Calendar end = new GregorianCalendar();
                end.set(Calendar.YEAR, 2099);
                // HashMap iteration order is unspecified and the method returns inside the loop.
                // So only the first entry yielded with a non-empty type array is searched, using
                // only that array's first type; with no such entry the future holds null.
                for (Locale langKey : enabled.keySet()) {
                    PubType[] pubs = enabled.get(langKey);
                    if (pubs.length > 0) {
                        PubType wantedPub = pubs[0];
                        ArrayList<ChpKeyIdent> chapters = new ArrayList<>();
                        // The chapters list goes into the HlPreview set on the helper before the
                        // search, and the same list is the future's value, so what it holds after
                        // the search is the result.
                        helper.mProviderToLifecycleContainers = new HlPreview(this, chapters, (byte) 4, false);
                        try {
                            IdentFactory$BookIdentKeyImp bookIdent = ConfigUtils.createBookIdent(wantedPub, langKey);
                            CardView$1 range = new CardView$1(start, end, (byte) 19, false);
                            helper.search(range, bookIdent);
                        } catch (SearchException ex) {
                            Log.e("AutoPubDownloader", "Error", ex);
                        }
                        return CompletableFuture.completedFuture(chapters);
                    }
                }
                return CompletableFuture.completedFuture(null);
            }
            case 1: {
                MetadataRepo repo = (MetadataRepo) mEnabled;
                CardView$1 appInfo = (CardView$1) searcher;
                BibleStructureDwnlTask updateCheckTask = new BibleStructureDwnlTask(new File(repo.getUpdateInfoFilePath()),
                        ConfigUtils.serverUrl("https://app-data.example/app_data/update_check.php").concat(createQuery(appInfo)));
                BibleStructureDwnlTask userInfoTask = new BibleStructureDwnlTask(new File(repo.getOnlineUserInfoFilePath()),
                        ConfigUtils.serverUrl("https://app-data.example/app_data/inapp_infos.php").concat(createQuery(appInfo)));
                // The update check goes through the DetailedLoader held as the target's callback,
                // so the DetailedLoader$2 step can follow it on the main thread. The user info
                // task is queued on the target itself, and its result is not part of the returned
                // future.
                DetailedLoader$TaskFutureImpl updateCheck = ((DetailedLoader) target.mCallback).addTask(updateCheckTask)
                        .thenOnMainThread(new DetailedLoader$2(this, updateCheckTask, (byte) 1));
                target.addTask(userInfoTask);
                // Completes when the update info is downloaded (and its check time recorded), so
                // the stages that follow read the new file; the user info download runs on.
                return updateCheck.prevTaskFuture;
            }
            default: {
                ArrayList images = (ArrayList) library;
                ContImageRegistry registry = (ContImageRegistry) searcher;
                // With downloads not allowed, nothing is queued and the future completes at once
                // with null.
                if (!registry.isDownloadAllowed) {
                    Log.i("ContImageRegistry", "Some missing images cannot be downloaded because of network settings");
                    return CompletableFuture.completedFuture(null);
                }
                Log.i("ContImageRegistry", "Some images are not loaded, we try to download them now.");
                ArrayList<CompletableFuture> downloads = new ArrayList<>();
                // All images of the chapter share one media folder, found from the chapter key.
                String mediaBasePath = registry.storage.getMediaBasePath((ChpKeyIdent) mEnabled);
                for (int i = 0; i < images.size(); i++) {
                    ContImageInfo image = (ContImageInfo) images.get(i);
                    String url = image.mUrl;
                    // relative image urls point to the online library
                    if (!url.startsWith("http")) {
                        url = ConfigUtils.serverUrl("https://wol.jw.org").concat(url);
                    }
                    // The local file is named by the image's file name, not by its URL.
                    DownloadTask task = new DownloadTask(new File(mediaBasePath, image.mImageFileName), url);
                    downloads.add(registry.worker.addTask(task).prevTaskFuture);
                }
                // Completes when every queued download has completed. An empty list gives a future
                // that is already complete, and any failed download makes it complete
                // exceptionally.
                return CompletableFuture.allOf(downloads.toArray(new CompletableFuture[0]));
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // For job 1, every instance equals any object of this class and all share one hash, so
        // hash-based collections see them as one entry. The other jobs keep identity equality.
        switch (classId) {
            case 1:
                return (this == obj) || (obj != null && AutoPubDownloader.class == obj.getClass());
            default:
                return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        switch (classId) {
            case 1:
                return Objects.hash(AutoPubDownloader.class.getName());
            default:
                return super.hashCode();
        }
    }

    /**
     * Job 1: the repository gives the two target file paths, and the app info feeds createQuery.
     */
    public AutoPubDownloader(MetadataRepo repo, AppSettingsImpl settings, CardView$1 appInfo) {
        this.classId = 1;
        this.mEnabled = repo;
        this.library = settings;
        this.searcher = appInfo;
    }

    /**
     * Job 2: images is a list of ContImageInfo for the chapter named by chpKey.
     */
    public AutoPubDownloader(ContImageRegistry registry, ChpKeyIdent chpKey, ArrayList images) {
        this.classId = 2;
        this.searcher = registry;
        this.mEnabled = chpKey;
        this.library = images;
    }
}
