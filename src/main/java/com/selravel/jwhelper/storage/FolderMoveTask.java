/*
 * One AsyncTask type that runs one of several background jobs, chosen by taskType, with mSource
 * and mDestination holding that job's inputs and cast per case in runTask. The specialised
 * constructors set type 1 (parse a file into an HlPreview), 3 (find the next meeting item) and 4
 * (load a bible through a view model); types 0 (copy files) and 2 (list study projects) come only
 * from the generic constructor. runTask returns a CompletableFuture for each case, and the cases
 * other than the meeting search do their work synchronously on the calling thread before returning
 * it.
 */
package com.selravel.jwhelper.storage;

import android.content.Context;
import android.util.Log;

import com.selravel.jwhelper.merged.BaseMenuWrapper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.search.MidweekItemSearch;
import com.selravel.jwhelper.search.WeekendItemSearch;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.Styling;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ReportLocator;
import com.selravel.jwhelper.merged.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class FolderMoveTask implements AsyncTask {
    /**
     * Input whose meaning depends on taskType: a File, Locale or bible key string.
     */
    public final Serializable mSource;
    /**
     * Target or context whose meaning depends on taskType: a File, HlPreview, ProjectListRegistry,
     * Styling or view model.
     */
    public final Object mDestination;
    public final byte taskType;

    /**
     * Type 1: the destination is a fresh HlPreview with two fields cleared, to be filled by
     * parsing the given file.
     */
    public FolderMoveTask(File source) {
        this.taskType = 1;
        HlPreview preview = new HlPreview((byte) 5);
        preview.removeSpan = null;
        preview.viewWithPreviewHl = null;
        this.mDestination = preview;
        this.mSource = source;
    }

    public FolderMoveTask(Serializable source, Object destination, byte type) {
        this.taskType = type;
        this.mSource = source;
        this.mDestination = destination;
    }

    /**
     * Type 3 packs the search settings into a Styling: basePadding and baseTextSize become the day
     * limit and meeting-day selector read in case 3, the library goes into mHsvBaseColor and a
     * ReportLocator into mListener.
     */
    public FolderMoveTask(int basePadding, int baseTextSize, LibraryInfoCacheImpl library, Locale locale) {
        this.taskType = 3;
        Context context = JWHelperApplication.getContext();
        ReportLocator locator = new ReportLocator(context, (byte) 2);
        Styling styling = new Styling();
        styling.mBasePadding = basePadding;
        styling.mBaseTextSize = baseTextSize;
        styling.mHsvBaseColor = library;
        styling.mListener = locator;
        this.mDestination = styling;
        this.mSource = locale;
    }

    /**
     * Type 4 has no case of its own and is handled by the default branch.
     */
    public FolderMoveTask(BibleSettingsViewModel viewModel, String bibleString) {
        this.taskType = 4;
        this.mDestination = viewModel;
        this.mSource = bibleString;
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget context) {
        switch (taskType) {
            case 0: { // copy file or folder
                CompletableFuture<?> future = new CompletableFuture<>();
                try {
                    // Copy failures complete the future exceptionally instead of propagating.
                    IOUtils.copyFileOrFolder((File) mSource, (File) mDestination, new ContMainView$3(context, (byte) 17));
                    future.complete(null);
                } catch (IOException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }

            case 1: { // parse info file
                HlPreview preview = (HlPreview) mDestination;
                File file = (File) mSource;
                ReadXml parser = null;
                try {
                    parser = new ReadXml(file.getAbsolutePath());
                    preview.read(parser);
                } catch (IOException | XmlPullParserException e) {
                    Log.e("DevInfoParser", "Error parsing info file", e);
                } finally {
                    // The parser is closed whether parsing succeeded or failed.
                    if (parser != null) parser.closeParser();
                }
                return CompletableFuture.completedFuture(null);
            }

            case 2: { // list study projects of a locale
                ProjectListRegistry owner = (ProjectListRegistry) mDestination;
                Locale locale = (Locale) mSource;
                StorageProjects storage = owner.storage;
                // Folder is the user base path, then the locale segment, then "/studyprojects".
                String path = new StringBuilder(storage.baseStorage.getBaseUserPath())
                        .append(MetadataRepo.getLocaleSegment(locale))
                        .append("/studyprojects")
                        .toString();

                File folder = new File(path);
                ArrayList<ProjectKeyImpl> projects = new ArrayList<>();
                // A missing folder yields an empty list.
                if (folder.exists()) {
                    for (File f : folder.listFiles()) {
                        File metaFile = new File(f, "metaData.xml.gz");
                        // Only subfolders holding metaData.xml.gz count as projects, named after
                        // the subfolder.
                        if (metaFile.exists()) {
                            String name = metaFile.getParentFile().getName();
                            projects.add(new ProjectKeyImpl(name, locale));
                        }
                    }
                }
                return CompletableFuture.completedFuture(projects);
            }

            case 3: { // search item of the next meeting
                CompletableFuture<ChpKeyIdent> future = new CompletableFuture<>();
                Styling styling = (Styling) mDestination;
                Locale locale = (Locale) mSource;
                LibraryInfoCacheImpl library = (LibraryInfoCacheImpl) styling.mHsvBaseColor;
                GregorianCalendar calendar = new GregorianCalendar(locale);
                // Sets Monday as first day of week. DAY_OF_WEEK is 1 for Sunday through 7 for
                // Saturday.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                int basePadding = styling.mBasePadding;
                // The calendar holds the current time, so this is today's weekday, 1 (Sunday) to 7
                // (Saturday).
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                int baseTextSize = styling.mBaseTextSize;
                // Midweek search when baseTextSize is 7 and day is at most basePadding, or
                // baseTextSize is 1 and day lies in (1, basePadding]; otherwise weekend search.
                // Example: baseTextSize 1, basePadding 5 on Wednesday (4) gives midweek, but on
                // Sunday (1) gives weekend.
                BaseMenuWrapper search =
                        (baseTextSize == 7 && day <= basePadding)
                                || (baseTextSize == 1 && day > baseTextSize && day <= basePadding)
                                ? new MidweekItemSearch(library, PubType.PUB_TYPE_MWB)
                                : new WeekendItemSearch(library, baseTextSize, (ReportLocator) styling.mListener);

                ChpKeyIdent result = null;
                CompletableFuture<ChpKeyIdent> callback = new CompletableFuture<>();
                try {
                    search.runSearch(calendar, locale, callback);
                    // Blocks this thread for at most 20 seconds waiting for the search callback.
                    result = callback.get(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and fails the future with the interruption.
                    Thread.currentThread().interrupt();
                    future.completeExceptionally(e);
                    return future;
                } catch (ExecutionException | TimeoutException e) {
                    Log.e("NextMeetingItemSearch", "Search exception", e);
                }
                future.complete(result);
                return future;
            }

            default: { // load bible of the given key
                CompletableFuture<Object> future = new CompletableFuture<>();
                try {
                    String bibleKey = (String) mSource;
                    // The locale is derived from the bible key itself.
                    Locale locale = BibleIdKey.getLocaleForBibleKey(bibleKey);
                    Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
                    IdentFactoryBible$BibleIdKeyImpl bibleIdKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, locale);
                    // Completes with the bible storage lookup result; a LibraryException fails the
                    // future instead.
                    future.complete(((BibleSettingsViewModel) mDestination).storageBible.get(bibleIdKey));
                } catch (LibraryException e) {
                    future.completeExceptionally(e);
                }
                return future;
            }
        }
    }
}
