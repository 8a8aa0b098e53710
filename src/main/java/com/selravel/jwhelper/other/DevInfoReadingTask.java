/*
 * Bundles several unrelated background jobs in one AsyncTask. run() picks a branch by classId and
 * casts the two Object fields to whatever that branch needs. The general constructor stores its
 * first argument in mLocalUpdateInfoPath and its second in mParser, while the other constructors
 * fix classId to 0, 3 or 5 and build those inputs themselves. Each branch returns a
 * CompletableFuture, either completed with the result or caught exception, or already completed
 * with null.
 */
package com.selravel.jwhelper.other;

import android.os.Build;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory$8;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.merged.ByteBufferUtil$SafeArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.xmlpull.v1.XmlPullParserException;

public final class DevInfoReadingTask implements AsyncTask {
    public final Object mParser;
    public final Object mLocalUpdateInfoPath;
    // selects which task variant run() performs
    public final int classId;

    /**
     * Builds the query suffix added to both download URLs in case 1: app version code, language of
     * the first configured locale, and SDK level. If reading the locale throws, the language stays
     * "en".
     */
    public static String getUrlQueryParams() {
        String currentLang = "en";
        try {
            currentLang = JWHelperApplication.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } catch(Exception tooOld) { }
        return "?app_vers=" + JWHelperApplication.getAppVersionCode() + "&loc=" + currentLang + "&av=" + Build.VERSION.SDK_INT;
    }

    @Override
    public CompletableFuture run(BlDecodeTarget target) {
        switch (classId) {
            default: {
                // Reached for id 5 and any other unlisted id: the bible key string supplies its
                // own locale, the resulting key is looked up in the view model's bible storage,
                // and a LibraryException fails the future instead of escaping.
                var second = (String) mLocalUpdateInfoPath;
                var future = new CompletableFuture<>();
                try {
                    Locale keyLocale = BibleIdKey.getLocaleForBibleKey(second);
                    var key = new IdentFactoryBible$BibleIdKeyImpl(second, keyLocale);
                    future.complete(((StorageInfoFactory) ((BibleSettingsViewModel) mParser).tools.storageInfoFactory).getBibleStorage().get(key));
                } catch (LibraryException e) {
                    future.completeExceptionally(e);
                }

                return future;
            }
            case 0: {
                var decoder = (DecoderWorker) mParser;
                var file = (File) mLocalUpdateInfoPath;
                // Stays null if the ReadXml constructor throws, so the finally block only closes a
                // parser that was actually opened.
                ReadXml wolApi = null;
                try {
                    wolApi = new ReadXml(file.getAbsolutePath());
                    decoder.read(wolApi);
                } catch (IOException | XmlPullParserException e) {
                    // Read and parse errors are only logged, so the returned future still
                    // completes normally with null.
                    Debug.printException(e);
                } finally {
                    if (wolApi!=null) {
                        wolApi.closeParser();
                    }
                }

                return CompletableFuture.completedFuture(null);
            }
            case 1: {
                StorageLocation storageLocation = (StorageLocation) mLocalUpdateInfoPath;
                File userInfoFile = new File(storageLocation.getUpdateInfoFilePath());
                final String devXmlUrl = "https://jwhelper.example/app_data/update_check.php" + getUrlQueryParams();

                // The first download writes to the update info file; reassigning userInfoFile
                // afterwards does not change the File this task already holds, and the variable is
                // reused for the online user info file.
                DeveloperInfoLoadTask$AppInfoDwnlTask iTask = new DeveloperInfoLoadTask$AppInfoDwnlTask(userInfoFile, devXmlUrl);

                userInfoFile = new File(storageLocation.getOnlineUserInfoFilePath());
                final String onlineInfoXmlUrl = "https://jwhelper.example/app_data/inapp_infos.php" + getUrlQueryParams();
                DeveloperInfoLoadTask$AppInfoDwnlTask devInfoTask = new DeveloperInfoLoadTask$AppInfoDwnlTask(userInfoFile, onlineInfoXmlUrl);

                // Only the first download gets a main-thread continuation, queued through the
                // target's callback, which must be a DetailedLoader; the second goes straight onto
                // the target. Neither is awaited before the completed future is returned.
                var asyncTask = (DetailedLoader) target.mCallback;
                asyncTask.addTask(iTask).thenOnMainThread(new WolLoaderFactory$8(this, 7, iTask));
                target.addTask(devInfoTask);

                return CompletableFuture.completedFuture(null);
            }
            case 2: {
                var storage = ((ProjectListRegistry) mParser).storage;
                Locale locale = (Locale) mLocalUpdateInfoPath;
                // The folder name is appended directly to the base path, e.g. a base of
                // "/data/en/" gives "/data/en/studyprojects".
                String path = storage.getBasePath(locale) + "studyprojects";
                File dir = new File(path);
                var projectKeys = new ArrayList<ProjectKeyImpl>();
                // A missing folder yields an empty list rather than an error; only subfolders
                // holding metaData.xml.gz count as projects, each keyed by its folder name and the
                // given locale.
                if (dir.exists()) {
                    for (File studyProjectDir : dir.listFiles()) {
                        if (new File(studyProjectDir, "metaData.xml.gz").exists()) {
                            String projectDirName = studyProjectDir.getName();
                            projectKeys.add(new ProjectKeyImpl(projectDirName, locale));
                        }
                    }
                }
                return CompletableFuture.completedFuture(projectKeys);
            }
            case 3: {
                CompletableFuture<Object> future = new CompletableFuture<>();
                try {
                    final var safeArray = (ByteBufferUtil$SafeArray) mParser;
                    final var locale = (Locale) mLocalUpdateInfoPath;
                    future.complete(safeArray.getNextMeetingChapterIdent(locale));
                } catch (WolException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
            case 4: {
                final var source = (File) mParser;
                final var dest = (File) mLocalUpdateInfoPath;

                CompletableFuture<File> future = new CompletableFuture<>();
                try {
                    // Destination comes first here: mParser is the source and mLocalUpdateInfoPath
                    // the destination. The future carries no value, only success or the
                    // IOException.
                    StorageLocation.copyFileOrFolder(dest, source, target);
                    future.complete(null);
                } catch (IOException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
        }
    }

    public DevInfoReadingTask(Object first, int classId, Object second) {
        this.classId = classId;
        mLocalUpdateInfoPath = first;
        mParser = second;
    }

    /**
     * Id 0: the task owns a fresh DecoderWorker, with its thread pool and futures fields cleared,
     * that decodes the given XML file in run().
     */
    public DevInfoReadingTask(final File devInfoGzipXml) {
        classId = 0;
        final var decoder = new DecoderWorker(3);
        decoder.threadPoolExecutor = null;
        decoder.futures = null;
        mParser = (Object) decoder;
        mLocalUpdateInfoPath = devInfoGzipXml;
    }

    public DevInfoReadingTask(final int packageNummer, final int chapterIndex, LibraryInfoCacheImpl libInfo, Locale chptIdentLocale) {
        classId = 3;
        mParser = new ByteBufferUtil$SafeArray(packageNummer, chapterIndex, libInfo);
        mLocalUpdateInfoPath = chptIdentLocale;
    }

    /**
     * No case 5 exists, so this task runs the default branch's bible storage lookup.
     */
    public DevInfoReadingTask(BibleSettingsViewModel viewModel, String bibleKey) {
        classId = 5;
        mParser = viewModel;
        mLocalUpdateInfoPath = bibleKey;
    }

    @Override
    public boolean equals(Object obj) {
        // An id-1 task equals every DevInfoReadingTask whatever the other's id, and its hashCode
        // is a constant, so hash-based collections hold at most one id-1 task; other ids keep
        // identity semantics.
        return switch (classId) {
            default -> super.equals(obj);
            case 1-> this == obj || (obj != null && DevInfoReadingTask.class == obj.getClass());
        };
    }

    @Override
    public int hashCode() {
        return switch (classId) {
            default -> super.hashCode();
            case 1 -> Objects.hash(this.getClass().getName());
        };
    }
}
