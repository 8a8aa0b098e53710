/*
 * DecoderWorker plays one of several unrelated roles, chosen by the classId that its constructor
 * sets. The two Object fields, futures and threadPoolExecutor, hold that role's state and are cast
 * on every use. The visible roles are a chapter-storage path resolver, a layered local-then-cached
 * lookup (id 7), a per-translation bible storage cache, lazy loading of bible position data,
 * periodic job scheduling, a floating context-menu dialog (id 24), LiveData observers, spinner
 * listeners, URL-entry callbacks and an extra-info XML reader. Each method expects the constructor
 * for its role to have filled the fields with the matching types; otherwise the casts fail or a
 * field is null.
 */
package com.selravel.jwhelper.wol;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.library.meta.PageConfigInfo$PageConfig;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.search.PubDateSearch$OnPubItemFoundCb;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter$2;
import com.selravel.jwhelper.ui.main.ContMainCallbacks;
import com.selravel.jwhelper.ui.main.ContMainViewModel;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$2;
import com.selravel.jwhelper.ui.projects.ProjectActionsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.ManualReportClickListener;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode$Type;
import com.selravel.jwhelper.ui.setup.StepBibleView;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel$State;
import com.selravel.jwhelper.ui.setup.StepLocaleView;
import com.selravel.jwhelper.ui.setup.SearchResultClickListener;
import com.selravel.jwhelper.ui.setup.StepStorageViewModel;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;
import com.selravel.jwhelper.ui.tools.AreaMoover;
import com.selravel.jwhelper.ui.tools.CustomContextMenuDialog$CancelButton;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.urlcoder.WolUrlCoderChapter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.wol.bible.structure.BibleStructHandleImpl;
import com.selravel.jwhelper.wol.bible.structure.BibleStructureDwnlTask;
import com.selravel.jwhelper.library.bible.structure.BookParagraph;
import com.selravel.jwhelper.library.bible.structure.VersData;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;
import com.selravel.jwhelper.wol.tasks.SavePubInfoTask;
import com.selravel.jwhelper.xml.FileVersionMissmatchException;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DecoderWorker implements PubDateSearch$OnPubItemFoundCb, StorageChpContent, Observer, ExtendedSpinner$ExtendedOnItemSelectedListener, ConsumerRegistration$HandleCreator, WolParserItemList$EntryFoundCb {
    /**
     * Secondary state slot. Depending on classId it holds the cached store, the JobScheduler, the
     * dialog's layout, a result list, a bible storage map, a file path or a UI object.
     */
    public Object futures;
    /**
     * Primary state slot. Depending on classId it holds the local store, the package name, the
     * Dialog, the MetadataRepo, the loaded BibleBooks, the last chapter key, a view model or a
     * parsed text.
     */
    public Object threadPoolExecutor;
    /**
     * Fixed at construction. Every switch in the class dispatches on it, so it must match the
     * constructor that filled the two state slots.
     */
    public final /* synthetic */ int classId;

    /**
     * Id 13 keeps the spinner and hides it at once, then gives it a fresh ProjectActionsAdapter
     * and a selection listener that wraps this instance.
     */
    public DecoderWorker(ExtendedSpinner projectChooser) {
        classId = 13;
        this.threadPoolExecutor = projectChooser;
        projectChooser.setVisibility(View.GONE);
        ProjectActionsAdapter projectAdapter = new ProjectActionsAdapter();
        projectChooser.setAdapter(projectAdapter);
        projectChooser.setExtendedOnItemSelectedListener(new ContMainCallbacks(this, 28));
    }

    /**
     * Id 14 keeps the adapter in futures and starts with an empty HashMap in threadPoolExecutor.
     */
    public DecoderWorker(ProjectsAdapter adapter) {
        classId = 14;
        this.futures = adapter;
        threadPoolExecutor = new HashMap<>();
    }

    /**
     * Id 16 wires the debug settings screen, with the checkbox in threadPoolExecutor and the
     * report button in futures; the reindex button's listener also gets this instance and the
     * settings activity.
     */
    public DecoderWorker(ViewGroup view, DebugSettingsViewModel viewModel, SettingsActivity settingsActivity, BasicFragment basicFragment) {
        classId = 16;
        CheckBox checkBox = view.findViewById(R.id.settings_basic_checkbox_debugmode);
        threadPoolExecutor = checkBox;
        Button sendDbReport = view.findViewById(R.id.settings_basic_btn_send_debug_report);
        futures = sendDbReport;
        // The fragment is the lifecycle owner here, so the debug-mode observer is tied to the
        // fragment's lifecycle.
        viewModel.debugModeLiveData.observe(basicFragment, new GlideExperiments(this, (byte) 3));
        checkBox.setOnCheckedChangeListener(new PreFilterAdapter$2(viewModel, (byte) 2));
        sendDbReport.setOnClickListener(new ManualReportClickListener(viewModel));
        Button reindex = view.findViewById(R.id.settings_basic_btn_reindex);
        reindex.setOnClickListener(new ParagraphItemAdapter$2(this, viewModel, settingsActivity, (byte) 3));
    }

    /**
     * Id 8 keeps only the MetadataRepo; getBasePath on this id appends the "bible/" segment.
     */
    public DecoderWorker(MetadataRepo metadataRepo) {
        classId = 8;
        threadPoolExecutor = metadataRepo;
    }

    /**
     * Id 2 keeps the callbacks in futures and the chapter key to search for in threadPoolExecutor.
     */
    public DecoderWorker(ContMainCallbacks contMainCb, UpdateInfoParser updateInfoParser, UniqueChpKey chapterToSearch) {
        classId = 2;
        this.futures = contMainCb;
        threadPoolExecutor = chapterToSearch;
    }

    /**
     * General form: the caller picks the id, the primary value goes into threadPoolExecutor and
     * the secondary value into futures.
     */
    public DecoderWorker(Object primary, int classId, Object secondary) {
        this.classId = classId;
        threadPoolExecutor = primary;
        futures = secondary;
    }

    /**
     * Fills the same slots as the three-argument form, but takes the secondary value first.
     */
    public DecoderWorker(Object secondary, Object primary, int classId, boolean reversedOrder) {
        this.classId = classId;
        futures = secondary;
        threadPoolExecutor = primary;
    }

    /**
     * Id 5 leaves both slots null. Any other id gets a pool of exactly five threads that can queue
     * up to 1000 tasks, with threads named "RedirTask #1", "RedirTask #2" and so on, plus an empty
     * list in futures. A task submitted while the queue is full is rejected by the executor's
     * default policy with RejectedExecutionException.
     */
    public DecoderWorker(int classId) {
        this.classId = classId;
        switch (classId) {
            case 5:
                return;
            default:
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(1000);
                NamedThreadFactory threadFactory = new NamedThreadFactory(0);
                threadPoolExecutor = new ThreadPoolExecutor(5, 5, 180L, TimeUnit.SECONDS, workQueue, threadFactory);
                futures = new ArrayList<>();
        }
    }

    /**
     * Id 25 keeps the PageConfigInfo that add() appends pages to, and starts an empty SparseArray
     * in futures.
     */
    public DecoderWorker(PageConfigInfo pageConfigInfo) {
        classId = 25;
        futures = new SparseArray<>();
        this.threadPoolExecutor = pageConfigInfo;
    }

    /**
     * threadPoolExecutor stays null. When futures holds the bible data file path, getBibleData
     * reads that null as "not loaded yet".
     */
    public DecoderWorker(Object secondary, int classId) {
        this.classId = classId;
        futures = secondary;
    }

    /**
     * Id 11 only creates a callbacks object. Id 24 builds the context-menu dialog. Any other id
     * prepares createJob by storing the package name and the JobScheduler service.
     */
    public DecoderWorker(Context context, int classId) {
        this.classId = classId;
        switch (classId) {
            case 11:
                futures = new ContMainCallbacks(this, 20);
                break;
            case 24:
                Dialog dialog = new Dialog(context);
                threadPoolExecutor = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Don't display the dialog title.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The layout is kept in futures so that addCaptionWithDescriptionButton can insert
                // rows into it later.
                LinearLayout mainLayout = new LinearLayout(((Dialog) threadPoolExecutor).getContext());
                mainLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                futures = mainLayout;

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ConfigUtils.convertDpInPx(250), ViewGroup.LayoutParams.WRAP_CONTENT);// force dialog to width even if text is small
                dialog.setContentView(mainLayout, layoutParams);

                // add cancel button
                CustomContextMenuDialog$CancelButton button = new CustomContextMenuDialog$CancelButton(((Dialog) threadPoolExecutor).getContext(), null);
                // Cancel button look: dark background, white centered text, and a minimum height
                // of 50 dp converted to pixels.
                button.setPadding(0, 5, 0, 0);
                button.setBackgroundColor(button.getContext().getColor(R.color.main_very_dark_color));
                button.setMinHeight(ConfigUtils.convertDpInPx(50));
                button.setText(R.string.dialogbutton_cancel);
                button.setTextColor(Color.WHITE);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(new SearchResultClickListener(this, 10, null));

                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.setMargins(0, 2, 0, 0);
                // The cancel button is added while the layout is empty, so it starts as the last
                // child; rows added later are inserted in front of it.
                mainLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, buttonLayoutParams);
                break;
            default:
                // Default Context role: createJob needs the package name to build the
                // ComponentName and the JobScheduler to submit the job.
                this.threadPoolExecutor = context.getPackageName();
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                futures = jobScheduler;
        }
    }

    /**
     * Schedules a periodic job for the given service class. The job only runs on an unmetered
     * network while the device is idle and charging.
     */
    public void createJob(int jobId, Class serviceClass, long timerInMinutes) {
        // Only the default branch of the Context constructor puts a String and a JobScheduler into
        // the slots this method casts.
        ComponentName component = new ComponentName(((String) threadPoolExecutor), serviceClass.getName());

        JobInfo.Builder builder = new JobInfo.Builder(jobId, component);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresDeviceIdle(true);
        builder.setRequiresCharging(true);
        builder.setPeriodic(timerInMinutes);
        JobInfo info = builder.build();

        // schedule returns RESULT_SUCCESS or RESULT_FAILURE. A failure is only logged and does not
        // throw, so the caller gets no sign of it. Scheduling again with the same jobId replaces
        // the earlier job.
        int result = ((JobScheduler) futures).schedule(info);
        if (result != JobScheduler.RESULT_SUCCESS) {
            Log.e("PeriodicServices", "Job id " + jobId + " could not be scheduled!");
        }
        Objects.toString(info);
    }

    /**
     * A null path counts as missing, so the fallback lookups treat a null from the local store
     * like an absent file.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    @Override
    public String getTextContentPath(ChpKeyIdent chapterKeyIdent) {

        // Id 7 layers two stores: the local DecoderWorker in threadPoolExecutor is asked first.
        // The StorageCached in futures is used only when the local file is missing and the cached
        // file exists. If neither file exists, the local path is still returned.
        switch (classId) {
            case 7:
                String content = ((DecoderWorker) threadPoolExecutor).getTextContentPath(chapterKeyIdent);
                if (!exists(content)) {
                    String temp = ((StorageCached) futures).getTextContentPath(chapterKeyIdent);
                    if (exists(temp)) {
                        content = temp;
                    } else {
                        Objects.toString(chapterKeyIdent);
                    }
                }
                return content;
            default:
                // Default role: bible chapters resolve through their translation's
                // StorageBibleImpl. Other chapters resolve under getBasePath(locale) +
                // "chapterText/", which needs the MetadataRepo in threadPoolExecutor and the bible
                // storage map owner in futures.
                boolean isBibleContent = IdentFactoryBible.isBibleContent(chapterKeyIdent);
                if (isBibleContent) {
                    return getBibleStorage(chapterKeyIdent).getTextContentPath(chapterKeyIdent);
                }
                // For chapter key K this gives <base>chapterText/K_content.xml.gz.
                return getChapterTextBase(chapterKeyIdent) + chapterKeyIdent.getChapterKey() + "_content.xml.gz";
        }
    }

    @Override
    public String getBookLinkContentPath(ChpKeyIdent chapterKeyIdent) {
        // Same layered lookup and default routing as getTextContentPath, only for the linked-books
        // file.
        switch (classId) {
            case 7:
                String content = ((DecoderWorker) threadPoolExecutor).getBookLinkContentPath(chapterKeyIdent);
                if (!exists(content)) {
                    String temp = ((StorageCached) futures).getBookLinkContentPath(chapterKeyIdent);
                    if (exists(temp)) {
                        content = temp;
                    }
                }
                return content;
            default:
                boolean isBibleContent = IdentFactoryBible.isBibleContent(chapterKeyIdent);
                if (isBibleContent) {
                    return getBibleStorage(chapterKeyIdent).getBookLinkContentPath(chapterKeyIdent);
                }
                // For chapter key K this gives <base>chapterText/K_linkedBooks.xml.gz.
                return getChapterTextBase(chapterKeyIdent) + chapterKeyIdent.getChapterKey() + "_linkedBooks.xml.gz";
        }
    }

    /**
     * get the media index file for the chapter
     *
     * @param chapterKeyIdent chapter id
     * @return full path to index file
     */
    @Override
    public String getMediaIndexFile(ChpKeyIdent chapterKeyIdent) {
        // Id 7 prefers the local index file and takes the cached one only when the local file is
        // missing and the cached one exists.
        switch (classId) {
            case 7:
                String index = ((DecoderWorker) threadPoolExecutor).getMediaIndexFile(chapterKeyIdent);
                if (!exists(index)) {
                    String temp = ((StorageCached) futures).getMediaIndexFile(chapterKeyIdent);
                    if (exists(temp)) {
                        index = temp;
                    }
                }
                return index;
            default:
                boolean isBibleContent = IdentFactoryBible.isBibleContent(chapterKeyIdent);
                if (isBibleContent) {
                    return getBibleStorage(chapterKeyIdent).getMediaIndexFile(chapterKeyIdent);
                }
                // The index file sits inside the chapter's media folder, so for key K it is
                // <base>chapterText/K_Media/MediaIndex.xml.gz.
                return getMediaBasePath(chapterKeyIdent).concat("MediaIndex.xml.gz");
        }
    }

    @Override
    public String getMediaBasePath(ChpKeyIdent chapterKeyIdent) {
        // Id 7 checks existence of the folder path itself, not of any file in it.
        switch (classId) {
            case 7:
                String mediaPath = ((DecoderWorker) threadPoolExecutor).getMediaBasePath(chapterKeyIdent);
                if (!exists(mediaPath)) {
                    String temp = ((StorageCached) futures).getMediaBasePath(chapterKeyIdent);
                    if (exists(temp)) {
                        mediaPath = temp;
                    }
                }
                return mediaPath;
            default:
                boolean isBibleContent = IdentFactoryBible.isBibleContent(chapterKeyIdent);
                if (isBibleContent) {
                    return getBibleStorage(chapterKeyIdent).getMediaBasePath(chapterKeyIdent);
                }
                // The trailing slash lets callers append file names directly, as getMediaIndexFile
                // does.
                return getChapterTextBase(chapterKeyIdent) + chapterKeyIdent.getChapterKey() + "_Media/";
        }
    }

    @Override
    public boolean deleteChapter(ChpKeyIdent chapterKeyIdent) {
        // Id 7 asks both stores to delete. Both calls run before their results are combined, so
        // the cached copy is deleted even when the local delete fails.
        boolean success = true;
        switch (classId) {
            case 7:
                boolean localRet = ((DecoderWorker) threadPoolExecutor).deleteChapter(chapterKeyIdent);
                boolean tempRet = ((StorageCached) futures).deleteChapter(chapterKeyIdent);
                success = localRet && tempRet;
                break;
            default:
                // The three removals run one after another regardless of earlier failures, and
                // each failure only clears the result flag, so one missing file does not stop the
                // rest from being removed.
                if (!Trace.removeFileOrFolder(getTextContentPath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterContent file could not be deleted");
                    success = false;
                }

                if (!Trace.removeFileOrFolder(getBookLinkContentPath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterLinkedBooks file could not be deleted");
                    success = false;
                }

                if (!Trace.removeFileOrFolder(getMediaBasePath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterMedia file could not be deleted");
                    success = false;
                }
        }
        return success;
    }

    /**
     * Id 8 adds "bible/" after the locale segment; every other id stops at the locale segment.
     * Both read the root from the MetadataRepo in threadPoolExecutor.
     */
    public String getBasePath(Locale locale) {
        switch (classId) {
            case 8:
                return ((MetadataRepo) threadPoolExecutor).getBasePath() + "library_content/" + MetadataRepo.getLocaleSegment(locale) + "bible/";
            default:
                return ((MetadataRepo) threadPoolExecutor).getBasePath() + "library_content/" + MetadataRepo.getLocaleSegment(locale);
        }
    }

    /**
     * On id 8 this lands under the bible folder, because getBasePath appends "bible/" there.
     */
    public String getChapterTextBase(ChpKeyIdent chapterKeyIdent) {
        return getBasePath(chapterKeyIdent.getLocale()).concat("chapterText/");
    }

    /**
     * Writes the HTML export header. It copies the asset header, then adds one CSS class per
     * highlight mode, and afterwards closes style and head itself. The asset must therefore end
     * inside an open style element, and the caller must close the body that is opened here.
     * threadPoolExecutor must hold a Context.
     */
    public void createHead(MenuHostHelper document, StringWriter writer) throws IOException {

            try (final InputStream inputStream = ((Context) threadPoolExecutor).getResources().getAssets().open("html_export_head.html")) {
                    String htmlHead = new BufferedReader(
                            new InputStreamReader(inputStream, StandardCharsets.UTF_8))
                            .lines()
                            .collect(Collectors.joining("\n"));
                    writer.append(htmlHead);

                    // Each highlight id becomes a class named "S" plus the id; id 3 yields ".S3 {"
                    // followed by the CSS of each of its settings and a closing "}".
                    for (int i = 0; i < document.size(); i++) {
                        writer.append("." + "S" + document.getHlIdAt(i) + " {\n");
                        HlStyling style = document.getHlModeAt(i);
                        for (int settingIndex = 0; settingIndex < style.size(); settingIndex++) {
                            TextHlSetting settings = style.get(settingIndex);
                            settings.exportAsCSS(writer);
                        }
                        writer.append("}\n");
                    }
                    writer.append("</style>");
                    writer.append("</head>");
                    writer.append("<body>");
                    writer.append("<header>");
                    writer.append("JW_Helper");
                    writer.append("</header>");
            }
    }

    /**
     * Turns a paragraph index within the whole book and a character position into chapter and
     * paragraph values on the creator. With setStart they become the range start, without it the
     * range end.
     */
    public void getBiblePositionData(BlBibleCreator creator, int bookParagraph, int bookPosition, boolean setStart) throws LibraryException {
        // A negative book index means no book was chosen; the helper raises an illegal-state error
        // instead of a LibraryException.
        if (creator.mBibleBook >= 0) {
            SparseArray<BookParagraph> bookData;
            try {
                // The book table is loaded lazily by getBibleData, and an IOException there is
                // rethrown as a LibraryException.
                BibleBooks books = getBibleData();
                bookData = books.get(creator.mBibleBook);
            } catch (IOException e) {
                throw new LibraryException("Problem loading bible data, " + e);
            }
            BookParagraph bookParData;
            // bookPosition -1 means end of book. The walk starts at the paragraph before
            // bookParagraph (10 checks 9 first) and skips empty ones and indices without an entry,
            // down to the book's first paragraph, so a non-empty paragraph must exist below
            // bookParagraph.
            if (bookPosition == -1) {
                // end of book
                do {
                    bookParagraph--;
                    bookParData = bookData.get(bookParagraph);
                    Objects.toString(bookParData);
                } while ((bookParData == null || bookParData.size() == 0) && bookParagraph > bookData.keyAt(0)); // wtf, empty chapters?
                // The end-of-book case takes the last verse entry of the paragraph found and
                // passes position -1, so set() keeps that paragraph instead of stepping back.
                VersData lastData = bookParData.valueAt(bookParData.size() - 1);// take last
                set(lastData.mChapterIndex, bookParData.keyAt(bookParData.size() - 1), -1, setStart, creator);
            } else {
                // Otherwise the search starts at bookParagraph itself and moves forward past empty
                // paragraphs and indices without an entry, up to the book's last paragraph.
                bookParData = bookData.get(bookParagraph);// find wanted paragraph
                // The starting index itself must have an entry; only later indices are skipped
                // past when absent or empty.
                if (bookParData == null) {
                    throw new LibraryException("Paragraph " + bookParagraph + " not found in bible data!");
                }
                while ((bookParData == null || bookParData.size() == 0) && bookParagraph < bookData.keyAt(bookData.size() - 1)) { // wtf, empty chapters?
                    // go on with next paragraph, should be some content then
                    bookParData = bookData.get(++bookParagraph);
                }
                // Verses are scanned in order. The first one whose following verse starts after
                // bookPosition is taken, or the last verse if there is none. With starts 0, 25, 60
                // under keys 3, 4, 5, position 25 picks key 4 with offset 0, and position 30 picks
                // key 4 with offset 5.
                for (int data = 0; data < bookParData.size(); data++) {
                    // endPos is the offset of bookPosition inside the chosen verse, measured from
                    // that verse's start index.
                    VersData verData = bookParData.valueAt(data);
                    int endPos;
                    if (data == bookParData.size() - 1) {// last one, take rest, no end pos
                        endPos = bookPosition - verData.mStartIndex;
                        set(verData.mChapterIndex, bookParData.keyAt(data), endPos, setStart, creator);
                        return;
                    } else if (bookPosition < bookParData.valueAt(data + 1).mStartIndex) {
                        endPos = bookPosition - verData.mStartIndex;
                        set(bookParData.valueAt(data).mChapterIndex, bookParData.keyAt(data), endPos, setStart, creator);
                        return;
                    }
                }
                // Reached when the paragraph found has no verse entries at all, so the scan above
                // never runs.
                throw new LibraryException("Data not found in bible data, pos:" + bookPosition);
            }
        } else {
            LocalDate$ThrowHelper.illegalState("Book index not set in position data");
        }
    }

    /**
     * For a start, chapter and paragraph are written directly and startPos is ignored. For an end,
     * an offset of 0 means the range stops exactly where this paragraph begins, so the end moves
     * to the previous paragraph; for example, paragraph 12 at offset 0 ends at paragraph 11.
     */
    public static void set(int chapNr, int bookPar, int startPos, boolean setStart, BlBibleCreator creator) {
        if (setStart) {
            creator.setStartChp(chapNr);
            creator.setStartPar(bookPar);
        } else {
            if (startPos == 0) {
                bookPar--;// now go to previous paragraph then
            }
            creator.mEndChapter = chapNr;
            creator.setEndPar(bookPar);
        }
    }

    /**
     * Loads the bible position table once, under a lock on this instance, from the file path in
     * futures. A null threadPoolExecutor means "not loaded", so concurrent callers wait and reuse
     * one table.
     */
    public BibleBooks getBibleData() throws IOException {
        synchronized (this) {
            if (threadPoolExecutor == null) {
                BibleBooks data = new BibleBooks();
                FileChannel fileChannel = null;
                try {
                    fileChannel = new RandomAccessFile((String) futures, "r").getChannel();
                    data.importData(fileChannel);
                } catch (Exception e) {
                    throw e;
                } finally {
                    try {
                        if (fileChannel != null) {
                            fileChannel.close();
                        }
                    } catch (IOException e) {
                    }
                }
                // The table is cached only after importData succeeds; if it fails, the exception
                // escapes and the next call tries again.
                threadPoolExecutor = data;
            }
            return ((BibleBooks) threadPoolExecutor);
        }
    }

    /**
     * Keeps one StorageBibleImpl per bible key, creating the map on first use and each storage the
     * first time its key is asked for, with the MetadataRepo in threadPoolExecutor. A null key
     * finds nothing and then fails in requireNonNull.
     */
    public StorageBibleImpl get(BibleIdKey key) {
        if (futures == null) {
            futures = new HashMap<BibleIdKey, StorageBibleImpl>();
        }
        StorageBibleImpl storage;
        storage = ((HashMap<BibleIdKey, StorageBibleImpl>) futures).get(key);
        if (storage == null) {
            storage = new StorageBibleImpl(Objects.requireNonNull(key), ((MetadataRepo) threadPoolExecutor));
            ((HashMap<BibleIdKey, StorageBibleImpl>) futures).put(key, storage);
        }
        return storage;
    }

    /**
     * The key combines the bible id taken from the chapter key with the chapter's locale, so
     * chapters of the same translation and locale share one storage through the map owner in
     * futures.
     */
    public StorageBibleImpl getBibleStorage(ChpKeyIdent chapterKeyIdent) {
        String bibleKeyStr = IdentFactoryBible.getBibleIdentKey(chapterKeyIdent.getChapterKey());
        Locale locale = chapterKeyIdent.getLocale();
        IdentFactoryBible$BibleIdKeyImpl key = new IdentFactoryBible$BibleIdKeyImpl(bibleKeyStr, locale);
        return ((DecoderWorker) this.futures).get(key);
    }

    @Override
    public void onChanged(Object value) {
        // Id 12 follows the current chapter: the list scrolls only when the chapter's index
        // differs from the shown position. A null chapter moves the image area back to 0. The key
        // is then stored as the last chapter.
        switch (classId) {
            case 12: {
                ChpKeyIdent chapterKeyIdent = (ChpKeyIdent) value;
                MainFragment fragment = (MainFragment) futures;
                int position = fragment.mContMainView.getPosition();
                MainFragmentViewModel fragmentViewModel = fragment.fragmentViewModel;
                ContMainViewModel contMainViewModel = fragmentViewModel != null ? fragmentViewModel.contMainViewModel : null;
                ActivePublicationData activeContentList = contMainViewModel.mActiveContentList;
                int chapterPosition = activeContentList.indexOfChpKey(chapterKeyIdent);
                if (chapterPosition != position) {
                    activeContentList.mSubLists.getFlatSize();
                    fragment.mContMainView.scrollToPosition(chapterPosition);
                }
                Objects.toString((ChpKeyIdent) threadPoolExecutor);
                Objects.toString(chapterKeyIdent);
                if (chapterKeyIdent == null) {
                    AreaMoover imageMover = fragment.mImageMover;
                    if (imageMover != null) {
                        imageMover.moveTo(0);
                    }
                }
                // remember the last chapter
                threadPoolExecutor = chapterKeyIdent;
                return;
            }
            case 15: {
                Boolean enabled = (Boolean) value;
                TextView devModeLabel = (TextView) threadPoolExecutor;
                // The label is made visible when enabled, but this branch never hides it again; on
                // disable only its text and colour change.
                if (enabled && devModeLabel.getVisibility() != View.VISIBLE) {
                    devModeLabel.setVisibility(View.VISIBLE);
                }
                Resources resources = ((Context) futures).getResources();
                devModeLabel.setText(resources.getString(R.string.label_dev_mode,
                        resources.getString(enabled ? R.string.label_enabled : R.string.label_disabled)));
                devModeLabel.setTextColor(enabled ? resources.getColor(R.color.main_warn, null) : Color.BLACK);
                return;
            }
            // Font size 14 puts the seek bar at 8 and shows "14".
            case 19: {
                Integer fontSize = (Integer) value;
                SeekBar fontSeek = (SeekBar) threadPoolExecutor;
                // seek bar progress 0 corresponds to value 6
                fontSeek.setProgress(fontSize - 6);
                TextView fontSizeText = (TextView) futures;
                fontSizeText.setText(String.valueOf(fontSize));
                return;
            }
            // Id 20 fills the setup title and description for the current setup type.
            case 20: {
                SetupMode$Type type = (SetupMode$Type) value;
                SetupFragment fragment = (SetupFragment) futures;
                if (type == SetupMode$Type.FULL) {
                    fragment.title.setText(R.string.setup_main_title_initial_setup);
                    fragment.description.setText(R.string.setup_main_description_initial_setup);
                } else if (type == SetupMode$Type.LOCALE) {
                    BibleSetupInfo info = (BibleSetupInfo) fragment.viewModel.setupMode.getInfo(BibleSetupInfo.class);
                    Resources resources = (Resources) threadPoolExecutor;
                    // The locale-setup title includes the display language of the locale chosen in
                    // the setup info.
                    fragment.title.setText(resources.getString(R.string.setup_main_title_locale_setup, info.mLocaleInfo.getLocale().getDisplayLanguage()));
                    fragment.description.setText(R.string.setup_main_description_locale_setup);
                } else {
                    // Any setup type other than FULL and LOCALE fails with an illegal-state error.
                    LocalDate$ThrowHelper.illegalState(fragment.mSetupMode.mType, "Not implemented for ");
                }
                return;
            }
            // Default observer: selects the chooser entry whose position in the locale list in
            // futures matches the locale. A null locale selects entry 0, and a locale absent from
            // the list gives index -1.
            default: {
                Locale locale = (Locale) value;
                AdapterView localeChooser = ((StepLocaleView) threadPoolExecutor).mLocaleChooser;
                if (locale != null) {
                    localeChooser.setSelection(((ArrayList) futures).indexOf(locale));
                } else {
                    localeChooser.setSelection(0);
                }
            }
        }
    }

    /**
     * Creates a citation creator for the chapter's key and locale, with -2 as the end paragraph
     * id.
     */
    public static BlCitateCreator createBl(ChpKeyIdent chapterKeyIdent) {
        BlCitateCreator ret = new BlCitateCreator();
        ret.commitChpKey(chapterKeyIdent.getChapterKey());
        ret.mLocale = chapterKeyIdent.getLocale();
        ret.setEndParId(-2);
        return ret;
    }

    /**
     * Concatenates the text of all paragraphs whose id lies between startId and endId (inclusive).
     */
    public static String getString(ChapterTextContainer container, int startId, int endId) {
        String text = "";
        // Walks the entries in container order. With ids 1 to 5, startId 2 and endId 4 join the
        // texts of 2, 3 and 4 and return at 4. An empty container or no id in range gives "".
        for (int index = 0; index < container.size(); index++) {
            ParagraphMutualData data = (ParagraphMutualData) container.mInnerList.valueAt(index);
            int paragraphId = (Integer) container.keyAt(index);
            if (paragraphId >= startId && paragraphId <= endId) {
                text = text.concat(data.getParagraphText());
                if (paragraphId == endId) {
                    return text;
                }
            }
        }
        return text;
    }

    /**
     * Called when handle URL entry was found
     *
     * @return true if further search is requested, false if search can be stopped
     */
    @Override
    public boolean onEntryFound(String link, String printName, String linkPubName, String linkStyle) throws WolException {
        // Id 28 turns every entry into a WebContentData with its chapter key and adds it to the
        // list in futures; it returns true each time, so the search always continues. The default
        // case looks for the single chapter key in threadPoolExecutor.
        switch (classId) {
            case 28:
                try {
                    // detect chapter key
                    GlideExperiments coderDecode = (GlideExperiments) this.threadPoolExecutor;
                    // A link that the coder cannot handle becomes a WolException that carries the
                    // original exception.
                    WolUrlCoderChapter coder = (WolUrlCoderChapter) coderDecode.getCoder(link);
                    String chpKey = coder.mSplitter.getChpKey();

                    WebContentData webContent = new WebContentData(chpKey, link, printName);
                    ((ArrayList<WebContentData>) this.futures).add(webContent);
                } catch (WolUrlNotHandleableException e) {
                    throw new WolException(e);
                }
                return true;
            default:
                boolean addNext = true;
                try {
                    // detect chapter key
                    GlideExperiments coderDecode = new GlideExperiments((LibraryInfoCacheImpl) null);
                    String chpKey = ((WolUrlCoderChapter) coderDecode.getCoder(link)).mSplitter.getChpKey();
                    // On a match the print name goes into the target's chapter meta, if one is
                    // set, and the method returns false to stop the search. Unhandled links raise
                    // a WolException with only a message.
                    if (((String) this.threadPoolExecutor).equals(chpKey)) {
                        // wanted chapter found, store its print name and stop search
                        ChapterMeta chapterMeta = ((ChapterParsingTarget) this.futures).meta;
                        if (chapterMeta != null) {
                            chapterMeta.printName = printName;
                        }
                        addNext = false;
                    }
                } catch (WolUrlNotHandleableException e) {
                    throw new WolException("ChpKey could not be detected for " + link);
                }
                return addNext;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, int position, long id, int selectType) {
        // A non-zero selectType other than 1 changes nothing for ids 17 and 18's settings write
        // and for the default storage choice. Id 18 reacts to every call.
        switch (classId) {
            case 17:
                if (selectType == 1) {
                    MeetingSettingsViewModel viewModel;
                    viewModel = (MeetingSettingsViewModel) ((MenuHostHelper) futures).mOnInvalidateMenuCallback;
                    AppSettings appSettings = (AppSettings) threadPoolExecutor;

                    // adapter index starts at 0, stored value starts at 1
                    viewModel.tools.getSettings().set(appSettings, position + 1);
                }
                break;
            case 18:
                BibleSettingsViewModel localeData;
                localeData = (BibleSettingsViewModel) threadPoolExecutor;
                // Id 18 reads the spinner's selected item rather than the position. The live data
                // is set before updateBibleList runs.
                Locale selectedLocale = (Locale) ((ExtendedSpinner) ((BibleDownloader) futures).parser).getSelectedItem();
                localeData.selectedLocaleLiveData.setValue(selectedLocale);

                localeData.updateBibleList();
                break;
            case 21:
                StepBibleView bibleContent = (StepBibleView) futures;
                // Id 21 stores the default bible only when the selection has a key, but always
                // passes the selection, null included, to the view model. The setup steps are
                // refreshed for every select type.
                if (selectType == 1) {
                    TranslationInfo selectedBible = (TranslationInfo) bibleContent.mBibleChooser.getSelectedItem();
                    StepBibleViewModel content = (StepBibleViewModel) threadPoolExecutor;
                    Objects.toString(selectedBible);
                    if (selectedBible != null && selectedBible.mBibleKey != null) {
                        Locale locale = ((BibleSetupInfo) content.setupInfo).mLocaleInfo.getLocale();
                        IdentFactoryBible$BibleIdKeyImpl key = new IdentFactoryBible$BibleIdKeyImpl(selectedBible.mBibleKey, locale);
                        content.tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, key);
                        content.onStepChange();
                    }
                    content.setSelectedLiveData(selectedBible);
                }
                SetupFragment callback = bibleContent.mEventListener;
                if (callback != null) {
                    callback.updateSteps();
                }
                break;
            default:
                // Default: the chosen storage location is the adapter's entry at the selected
                // position.
                if (selectType == 1) {
                    StepStorageViewModel viewModel = (StepStorageViewModel) threadPoolExecutor;
                    PathInfo path = (PathInfo) ((StorageLocChooserAdapter) futures).mData.get(position);
                    viewModel.selectedPathLiveData.setValue(path);
                }
        }
    }

    @Override
    public void onNothingSelected() {
        // Ids 17 and 18 ignore a cleared selection, and id 21 only refreshes the setup steps.
        switch (classId) {
            case 17:
            case 18:
                break;
            case 21: {
                SetupFragment callback = ((StepBibleView) futures).mEventListener;
                if (callback != null) {
                    callback.updateSteps();
                }
                break;
            }
            // Default: a cleared selection sets the selected path to null.
            default:
                StepStorageViewModel viewModel = (StepStorageViewModel) threadPoolExecutor;
                viewModel.selectedPathLiveData.setValue(null);
        }
    }

    /**
     * Appends a page config for the chapter key and citation to the pages of the PageConfigInfo
     * held by id 25; the SparseArray in futures is not touched.
     */
    public void add(int chapterKey, BlCitateCreator bl) {
        Objects.toString(bl);
        PageConfigInfo$PageConfig pageInfo = new PageConfigInfo$PageConfig((PageConfigInfo) threadPoolExecutor, chapterKey, bl);
        ((PageConfigInfo) this.threadPoolExecutor).mPages.add(pageInfo);
    }

    /**
     * Collects publications that are not in the library cache yet.
     *
     * @return true if the item was collected
     */
    @Override
    public boolean onPubItemFound(PublicationIdentKey pubIdent, GregorianCalendar lastModified) {
        AutoPubDownloader downloader = (AutoPubDownloader) threadPoolExecutor;
        // Publications already in the library cache are skipped and return false; new ones are
        // added to the list in futures.
        if (!((LibraryInfoCacheImpl) downloader.library).isInCache(pubIdent)) {
            Objects.toString(pubIdent);
            Objects.toString(lastModified);
            ((ArrayList<PublicationIdentKey>) this.futures).add(pubIdent);
            return true;
        }
        return false;
    }

    /**
     * Reads the extraInfo XML. The htmltext inside chglognext goes to threadPoolExecutor and the
     * htmltext inside tips goes to futures. Other elements are skipped.
     */
    public void read(ReadXml task) throws IOException, XmlPullParserException {
        // A version mismatch is only printed, and parsing goes on.
        try {
            task.startXmlParse("extraInfo", -1, -1);
        } catch (FileVersionMissmatchException e) {
            e.printStackTrace();
        }

        // A later htmltext overwrites an earlier one in the same slot; if an element is absent,
        // its slot keeps its previous value.
        while (((XmlPullParser) task.mParser).nextTag() != XmlPullParser.END_TAG) {
            String name = ((XmlPullParser) task.mParser).getName();
            if (name.equals("chglognext")) {
                while (((XmlPullParser) task.mParser).nextTag() != XmlPullParser.END_TAG) {
                    final String tag = ((XmlPullParser) task.mParser).getName();
                    if ("htmltext".equals(tag)) {
                        threadPoolExecutor = ((XmlPullParser) task.mParser).nextText();
                        task.requireEndTag("htmltext");
                    } else {
                        task.skip();
                    }
                }
                task.requireEndTag("chglognext");
            } else if ("tips".equals(name)) {
                while (((XmlPullParser) task.mParser).nextTag() != XmlPullParser.END_TAG) {
                    final String tag = ((XmlPullParser) task.mParser).getName();
                    if ("htmltext".equals(tag)) {
                        futures = ((XmlPullParser) task.mParser).nextText();
                        task.requireEndTag("htmltext");
                    } else {
                        task.skip();
                    }
                }
                task.requireEndTag("tips");
            } else {
                task.skip();
            }
        }
        task.finishXmlParse();
    }

    /**
     * Needs the Dialog built by id 24. The dialog's top-left corner is placed at the anchor's
     * top-left on screen, and its width is set to wrap its content.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        WindowManager.LayoutParams contextDialogPar = ((Dialog) threadPoolExecutor).getWindow().getAttributes();
        contextDialogPar.gravity = Gravity.START | Gravity.TOP;// define top left as the gravity to be able to place it where we want
        // move dialog to the position of the given view
        contextDialogPar.x = location[0];
        contextDialogPar.y = location[1];
        contextDialogPar.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ((Dialog) threadPoolExecutor).getWindow().setAttributes(contextDialogPar);
        ((Dialog) threadPoolExecutor).show();
    }

    /**
     * threadPoolExecutor must hold the bible storage map owner and futures an AsyncTaskHandler.
     */
    @Override
    public Object createHandle(final Object chapterData) {
        BibleIdKey bibleKey = (BibleIdKey) chapterData;

        StorageBibleImpl bibleLocalData = ((DecoderWorker) threadPoolExecutor).get(bibleKey);
        // The structure file lives in the translation's folder as "biblestructdata.dat".
        String structureFilePath = bibleLocalData.getTranslationDir().concat("biblestructdata.dat");
        BibleStructHandleImpl dataConsumer = new BibleStructHandleImpl(structureFilePath);
        File structureFile = new File(structureFilePath);
        if (!structureFile.exists()){
            // structure data missing, download it
            dataConsumer.state = 2;
            // The download address ends with the translation's bible key and ".dat". The follow-up
            // task is queued to run on the main thread after the download.
            BibleStructureDwnlTask structList = new BibleStructureDwnlTask(structureFile,
                    ConfigUtils.serverUrl("https://appdata.example/app_data/bible_info/structure_") + ((IdentFactoryBible$BibleIdKeyImpl) bibleKey).mBibleKey + ".dat");
            ((AsyncTaskHandler) this.futures).addTask(structList)
                    .thenOnMainThread(new SavePubInfoTask(dataConsumer, 12));
        }
        // The handle is returned at once, whether the file exists or its download is still
        // pending.
        return dataConsumer;
    }

    /**
     * Adds a caption and description row to the dialog's layout and returns it.
     */
    public ViewGroup addCaptionWithDescriptionButton(String caption, String description, @Nullable View.OnClickListener clickListener){
        LinearLayout dialogFrame = (LinearLayout) this.futures;
        int viewPosition = dialogFrame.getChildCount();
        // With children [row, cancel] the count is 2, so the new row goes to index 1, in front of
        // the cancel button.
        if (viewPosition > 0 && dialogFrame.getChildAt(viewPosition - 1) instanceof CustomContextMenuDialog$CancelButton){
            // move item before cancel button;
            viewPosition--;
        }

        LayoutInflater inflater = ((Dialog) threadPoolExecutor).getLayoutInflater();
        // The view is inflated without a parent, so the layout params passed to addView below
        // decide its size.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.listitem_cap_desc, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 2, 0, 0);
        ((LinearLayout) futures).addView(view, viewPosition, layoutParams);

        ((TextView) view.findViewById(R.id.listitem_caption)).setText(caption);
        ((TextView) view.findViewById(R.id.listitem_content)).setText(description);

        // The row's listener wraps this instance and the caller's listener, which may be null.
        view.setOnClickListener(new SearchResultClickListener(this, 10, clickListener));
        return view;
    }

    /**
     * Resolves both string resources through the dialog's context before delegating; the created
     * row is not returned.
     */
    public void addCaptionWithDescriptionButton(int caption, int description, @Nullable View.OnClickListener clickListener) {
        Resources resources = ((Dialog) threadPoolExecutor).getContext().getResources();
        String captionStr = resources.getString(caption);
        String descriptionStr = resources.getString(description);

        addCaptionWithDescriptionButton(captionStr, descriptionStr, clickListener);
    }
}
