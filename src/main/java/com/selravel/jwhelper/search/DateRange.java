/*
 * A single class that acts, depending on a mode number fixed at construction, as a date range, a
 * LiveData observer, a spinner selection listener, a loading-finished listener, a parser entry
 * callback, a job scheduler helper, a popup menu builder, a URL builder and URL-to-coder resolver,
 * and more. Each constructor stores the objects one mode needs in the two untyped fields start and
 * end, and the methods cast them back. Callers must therefore invoke only the methods that match
 * the mode and constructor they used, or a ClassCastException follows. Several callbacks switch on
 * classId, while helper methods such as createJob or getCoder assume a fixed layout of start and
 * end.
 */
package com.selravel.jwhelper.search;

import android.app.Application;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.content.ContextCompat$Api23Impl;
import com.selravel.jwhelper.merged.FontRequest;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.blkey.BibleChpContentKey;
import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.image.ContImageInfo;
import com.selravel.jwhelper.content.image.ImageDataContainer;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler$AsyncTask;
import com.selravel.jwhelper.highlight.HlSetting$TextHlSetting;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.CatType;
import com.selravel.jwhelper.library.DefBibleLookup;
import com.selravel.jwhelper.library.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$PublicationParentKey;
import com.selravel.jwhelper.library.LibraryItemIdent;
import com.selravel.jwhelper.library.PageConfigInfo;
import com.selravel.jwhelper.library.PageConfigInfo$PageConfig;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.other.periodic.LibRefreshJob;
import com.selravel.jwhelper.other.periodic.PubDownloadJob;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.search.searchIndex.SearchConnector;
import com.selravel.jwhelper.settings.AppSettings;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.TranslationInfo;
import com.selravel.jwhelper.storage.PathInfo;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter$2;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$3;
import com.selravel.jwhelper.ui.projects.ProjectActionsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.SettingsFragmentTools;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode$Type;
import com.selravel.jwhelper.ui.setup.StepBaseViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleView;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel$State;
import com.selravel.jwhelper.ui.setup.StepLocaleView;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.ui.setup.StepStorageViewModel;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;
import com.selravel.jwhelper.ui.tools.CustomContextMenuDialog$CancelButton;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory$LoadingFinishedListener;
import com.selravel.jwhelper.wol.WolParserItemList$EntryFoundCb;
import com.selravel.jwhelper.wol.urlcoder.BibleFinderUrlSplitter;
import com.selravel.jwhelper.wol.urlcoder.BibleLinkUrlSplitter;
import com.selravel.jwhelper.wol.urlcoder.BibleListUrlSplitter;
import com.selravel.jwhelper.wol.urlcoder.BibleUrlSplitter;
import com.selravel.jwhelper.wol.urlcoder.ChpKeyUrlSplitter;
import com.selravel.jwhelper.wol.urlcoder.WolUrlCoder$WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.urlcoder.WolUrlCoderBible;
import com.selravel.jwhelper.wol.urlcoder.WolUrlCoderChapter;
import com.selravel.jwhelper.wol.urlcoder.WolUrlToBlCoder;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistry;
import com.selravel.jwhelper.wolBibleData.BibleStructureDwnlTask;
import com.selravel.xml.ReadXML;
import com.selravel.xml.ReadXML$FileVersionMissmatchException;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.acra.util.UriUtils;
import org.apache.lucene.store.FSDirectory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Multi-purpose helper and callback; the behaviour of the shared callbacks is selected by classId.
 */
public final class DateRange implements AsyncTaskHandler, PubDateSearch$OnPubItemFoundCb, Observer,
        ExtendedSpinner$ExtendedOnItemSelectedListener, WolLoaderFactory$LoadingFinishedListener,
        WolParserItemList$EntryFoundCb {
    /**
     * Selects the behaviour of the shared callbacks; final, so one instance keeps one role for its
     * lifetime.
     */
    public final int classId;
    /**
     * Per-mode payload, for example a Dialog, a publication key string, a package name, a view
     * model or a start date, depending on which constructor filled it.
     */
    public Object start;
    /**
     * Second per-mode payload, such as the dialog's LinearLayout, a JobScheduler, a Locale, a
     * result list or an end date.
     */
    public Object end;

    /**
     * Mode 4 leaves both payload fields null; of the methods shown, only addMediaData creates its
     * end container on demand.
     */
    public DateRange() {
        classId = 4;
    }

    /**
     * Generic constructor with end passed first; the caller's classId decides how start and end
     * are read later.
     */
    public DateRange(Object end, int classId, Object start) {
        this.classId = classId;
        this.end = end;
        this.start = start;
    }

    /**
     * Same as the previous constructor but with start first; the boolean only gives it a distinct
     * signature and is ignored.
     */
    public DateRange(Object start, Object end, int classId, boolean unused) {
        this.classId = classId;
        this.start = start;
        this.end = end;
    }

    /**
     * Mode 9 keeps the spinner in start, hides it until needed, and gives it an actions adapter
     * plus a selection listener that wraps this object.
     */
    public DateRange(ExtendedSpinner spinner) {
        classId = 9;
        this.start = spinner;
        spinner.setVisibility(View.GONE);
        spinner.setAdapter(new ProjectActionsAdapter());
        spinner.setExtendedOnItemSelectedListener(new LruContainerCache(this, 29));
    }

    /**
     * Mode 12 binds debug settings; tools must actually be a SettingsActivity, because it is cast
     * and used as the lifecycle owner for observing the debug-mode LiveData.
     */
    public DateRange(ViewGroup group, DebugSettingsViewModel model, SettingsFragmentTools tools) {
        classId = 12;
        SettingsActivity activity = (SettingsActivity) tools;
        CompoundButton debugModeCheckbox = (CheckBox) group.findViewById(R.id.settings_basic_checkbox_debugmode);
        start = debugModeCheckbox;
        View sendReportButton = (Button) group.findViewById(R.id.settings_basic_btn_send_debug_report);
        end = sendReportButton;
        model.debugModeLiveData.observe(activity, new GlideExperiments(this, 4));
        debugModeCheckbox.setOnCheckedChangeListener(new PreFilterAdapter$2(model, 2));
        sendReportButton.setOnClickListener(new Toolbar$4(model, 13));
        ((Button) group.findViewById(R.id.settings_basic_btn_reindex))
                .setOnClickListener(new ParagraphItemAdapter$3(this, model, tools, 3));
    }

    /**
     * Mode 24 keeps the page config in start, which add() appends to, and puts an empty
     * SparseArray in end.
     */
    public DateRange(PageConfigInfo pageConfigInfo) {
        classId = 24;
        end = new SparseArray<>();
        this.start = pageConfigInfo;
    }

    /**
     * Modes 8 and 22 are handled specially; any other classId becomes the job scheduler helper
     * that createJob and initJob depend on.
     */
    public DateRange(Context context, int classId) {
        this.classId = classId;
        switch (classId) {
            case 8:
                end = new LruContainerCache(this, 18);
                return;
            case 22:
            {
                // Builds a title-less popup whose root vertical layout, kept in end, receives the
                // items added by addCaptionWithDescriptionButton; the popup is 250 dp wide and
                // wraps its height.
                Dialog dialog = new Dialog(context);
                start = dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                LinearLayout layout = new LinearLayout(dialog.getContext());
                layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
                layout.setOrientation(LinearLayout.VERTICAL);
                end = layout;
                dialog.setContentView(layout, new ViewGroup.LayoutParams(UriUtils.convertDpInPx(250),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                CustomContextMenuDialog$CancelButton cancelButton =
                        new CustomContextMenuDialog$CancelButton(dialog.getContext(), null);
                cancelButton.setPadding(0, 5, 0, 0);
                cancelButton.setBackgroundColor(ContextCompat$Api23Impl.getColor(cancelButton.getContext(),
                        R.color.main_very_dark_color));
                cancelButton.setMinHeight(UriUtils.convertDpInPx(50));
                cancelButton.setText(R.string.dialogbutton_cancel);
                cancelButton.setTextColor(Color.WHITE);
                cancelButton.setGravity(Gravity.CENTER);
                // The cancel button goes through the same click wrapper as the items, with a null
                // inner listener.
                cancelButton.setOnClickListener(new StepStorageView$2(this, 10, null));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 2, 0, 0);
                // The cancel button is added first, so later items are inserted above it.
                layout.addView(cancelButton, -1, params);
                return;
            }
            default:
                // The package name becomes the ComponentName package in createJob, and the
                // scheduler in end is used by createJob and initJob.
                start = context.getPackageName();
                end = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
    }

    /**
     * Mode 23 only stores the chapter identity; the static helpers receive their identity as an
     * argument instead.
     */
    public DateRange(ChpKeyIdent chpKeyIdent) {
        classId = 23;
        this.start = chpKeyIdent;
    }

    /**
     * Mode 6 opens a Lucene search index from an existing directory; if the directory is missing,
     * start stays null and only an error is logged, so search users must handle a null connector.
     */
    public DateRange(File indexDir, Locale locale) {
        classId = 6;
        this.end = locale;
        if (indexDir.exists()) {
            try {
                start = new SearchConnector(FSDirectory.open(indexDir));
            } catch (IOException e) {
                // rethrows the checked exception without declaring it
                throw sneakyThrow(e);
            }
        } else {
            // No exception is thrown here, so construction succeeds even without an index.
            Log.e("SearchHandle", "Cannot create index dir " + indexDir + ". Indexing not available!");
        }
    }

    /**
     * Mode 10 pairs the adapter in end with an empty map in start.
     */
    public DateRange(ProjectsAdapter adapter) {
        classId = 10;
        this.end = adapter;
        start = new HashMap<>();
    }

    /**
     * Deliberately does nothing; mode 13 keeps its current setting when nothing is selected.
     */
    private void onNothingSelectedMeetingDay() {}

    private void onNothingSelectedBibleSettings() {}

    /**
     * Appends one page entry that links paragraph parId to the citation builder; valid only for
     * mode 24, where start holds the PageConfigInfo.
     */
    public void add(int parId, BlCitateCreator bl) {
        Objects.toString(bl);
        PageConfigInfo pageConfigInfo = (PageConfigInfo) this.start;
        pageConfigInfo.mPages.add(new PageConfigInfo$PageConfig(pageConfigInfo, parId, bl));
    }

    /**
     * Resolves both string resources through the dialog's context and delegates to the String
     * overload, discarding the returned view.
     */
    public void addCaptionWithDescriptionButton(int captionId, int contentId, View.OnClickListener listener) {
        Resources res = ((Dialog) start).getContext().getResources();
        addCaptionWithDescriptionButton(res.getString(captionId), res.getString(contentId),listener);
    }

    /**
     * Requires the mode 22 layout: start must be the Dialog and end its LinearLayout.
     */
    public ViewGroup addCaptionWithDescriptionButton(String caption, String content, View.OnClickListener listener) {
        LinearLayout container = (LinearLayout) this.end;
        // If the last child is the cancel button, the new item is inserted just before it. For
        // example, with 3 children ending in the cancel button, index is 2 and the button stays
        // last; with no children, index is 0.
        int childCount = container.getChildCount();
        // keep a trailing cancel button at the bottom
        int index = childCount > 0 && container.getChildAt(childCount - 1) instanceof CustomContextMenuDialog$CancelButton
                ? childCount - 1 : childCount;
        // The item is inflated without a parent; the explicit layout params below supply its width
        // and top margin.
        ViewGroup item = (ViewGroup) ((Dialog) start).getLayoutInflater().inflate(R.layout.listitem_cap_desc, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 2, 0, 0);
        // The 2 px top margin matches the cancel button's margin, so the rows are separated
        // evenly.
        container.addView(item, index, params);
        ((TextView) item.findViewById(R.id.listitem_caption)).setText(caption);
        ((TextView) item.findViewById(R.id.listitem_content)).setText(content);
        // The caller's listener is wrapped together with this popup, in the same way as the cancel
        // button.
        item.setOnClickListener(new StepStorageView$2(this, 10, listener));
        return item;
    }

    /**
     * triggerId separates real selections (value 1) from other selection events; modes 13, 18 and
     * the default act only on 1, while mode 14 reacts to every call.
     */
    @Override
    public void onItemSelected(AdapterView parent, int index, long id, int triggerId) {
        switch (classId) {
            case 13:
            {
                // The stored setting is one-based: spinner index 0 is saved as 1, index 2 as 3.
                if (triggerId == 1) {
                    MeetingSettingsViewModel viewModel =
                            (MeetingSettingsViewModel) ((MenuHostHelper) this.end).mOnInvalidateMenuCallback;
                    AppSettings setting = (AppSettings) this.start;
                    viewModel.tools.getSettings().set(setting, index + 1);
                }
                return;
            }

            // Reads the locale from the spinner itself rather than using index, then has the view
            // model rebuild its bible list for that language.
            case 14:
            {
                BibleSettingsViewModel viewModel = (BibleSettingsViewModel) this.start;

                Locale locale = (Locale) ((ExtendedSpinner) ((FontRequest) this.end).mProviderAuthority).getSelectedItem();
                viewModel.selectedLocaleLiveData.setValue(locale);
                viewModel.updateBibleList();
                return;
            }
            case 18:
            {
                // Mode 18 links the bible chooser view in end with its view model in start.
                StepBibleView view = (StepBibleView) this.end;

                // On a real selection of a translation that has a bible key, that bible's storage
                // is flagged "local_default" before the step advances. An IOException switches the
                // state to UNKNOWN_ERROR instead, and the selection is still published below.
                if (triggerId == 1) {

                    TranslationInfo item = (TranslationInfo) view.mBibleChooser.getSelectedItem();
                    StepBibleViewModel viewModel = (StepBibleViewModel) this.start;

                    Objects.toString(item);
                    // A null item or an item without a key skips the storage update but is still
                    // passed to setSelectedLiveData.
                    if (item != null && item.mBibleKey != null) {
                        try {
                            IdentFactoryBible$BibleIdKeyImpl bibleIdKey =
                                new IdentFactoryBible$BibleIdKeyImpl(item.mBibleKey, ((BibleSetupInfo) viewModel.setupInfo).mLocaleInfo.getLocale());
                            ((StorageInfoFactory) viewModel.tools.mLayoutParams).getBibleStorage().get(bibleIdKey)
                                .setDefaultBibleFlag("local_default");
                            viewModel.onStepChange();
                        } catch (IOException e) {
                            viewModel.stateLiveData.setValue(StepBibleViewModel$State.UNKNOWN_ERROR);
                            Debug.printException(e);
                        }
                    }
                    // Runs for every real selection, including a null item.
                    viewModel.setSelectedLiveData(item);
                }
                // The setup steps are refreshed even when triggerId is not 1, so step enablement
                // follows any change of the chooser.
                SetupFragment step = view.mEventListener;
                if (step != null) {
                    step.updateSteps();
                }
                return;
            }

            default:
            {
                // Default mode: start is the storage step view model and end the chooser adapter,
                // whose data list is indexed by the spinner position.
                if (triggerId == 1) {
                    StepStorageViewModel viewModel = (StepStorageViewModel) this.start;
                    PathInfo selectedPath = (PathInfo) ((StorageLocChooserAdapter) this.end).mData.get(index);
                    viewModel.selectedPathLiveData.setValue(selectedPath);
                }
                return;
            }
        }
    }

    /**
     * Modes 13 and 14 keep their values; mode 18 only refreshes the steps; the default clears the
     * chosen storage path.
     */
    @Override
    public void onNothingSelected() {
        switch (classId) {
            case 13:
                break;
            case 14:
                break;
            case 18:
                SetupFragment step = ((StepBibleView) this.end).mEventListener;
                if (step != null) {
                    step.updateSteps();
                }
                break;
            // Publishing null tells observers that no storage location is selected.
            default:
                ((StepStorageViewModel) start).selectedPathLiveData.setValue(null);
        }
    }

    /**
     * Delegates to the library cache's own worker, with start holding the bible key and end the
     * cache. Bible structure downloads are allowed only when the auto-download setting is on.
     */
    @Override
    public CardView$1 addTask(AsyncTaskHandler$AsyncTask task) {
        IdentFactoryBible$BibleIdKeyImpl bibleKey = (IdentFactoryBible$BibleIdKeyImpl) this.start;
        LibraryInfoCache libItem = (LibraryInfoCache) this.end;

        AsyncTaskHandler asyncWorker = libItem.asyncWorker;
        // When auto-download is off, the checked Exception escapes through sneakyThrow even though
        // addTask declares none, so callers receive it unchecked.
        if (task instanceof BibleStructureDwnlTask) {
            if (libItem.mSettings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD)) {
                Log.i("LibCache", "Bible structure-data file for " + bibleKey + " does not exists, starting download now.");
                return asyncWorker.addTask(task);
            }
            Log.e("LibCache", "Automatic download is disabled, cannot download bible structure file for " + bibleKey);
            throw sneakyThrow(new Exception("Automatic download is disabled"));
        }
        // Any other task type is forwarded without checks.
        return asyncWorker.addTask(task);
    }

    /**
     * Mode 17 forwards the result and then advances the setup step; the default handles the end of
     * a bible download for the setup wizard.
     */
    @Override
    public void onLoadingFinished(Object mainInfo, Exception error) {
        switch (classId) {
            case 17:
            {
                // The forward to the optional listener in start happens before onStepChange, so
                // that listener sees the result first.
                LibraryItemIdent ident = (LibraryItemIdent) mainInfo;
                WolLoaderFactory$LoadingFinishedListener cb = (WolLoaderFactory$LoadingFinishedListener) this.start;
                if (cb != null) {
                    cb.onLoadingFinished(ident, error);
                }
                StepBaseViewModel viewmodel = (StepBaseViewModel) this.end;
                viewmodel.onStepChange();
                return;
            }
            // The default mode expects end to be the StepBibleViewModel and start the key of the
            // bible that was loaded.
            default:
            {

                StepBibleViewModel viewModel = (StepBibleViewModel) this.end;
                LiveData stateLiveData = viewModel.stateLiveData;
                // On success the loaded bible is marked "local_default" and the step advances, and
                // the list is reloaded in either case. If storage access fails, the state becomes
                // UNKNOWN_ERROR but the list is still reloaded.
                if (error == null) {
                    try {
                        IdentFactoryBible$BibleIdKeyImpl bibleIdKey = (IdentFactoryBible$BibleIdKeyImpl) this.start;
                        ((StorageInfoFactory) viewModel.tools.mLayoutParams).getBibleStorage().get(bibleIdKey)
                            .setDefaultBibleFlag("local_default");
                        viewModel.onStepChange();
                    } catch (IOException e) {
                        stateLiveData.setValue(StepBibleViewModel$State.UNKNOWN_ERROR);
                    }
                    viewModel.reloadBibleList();
                } else {
                    // A loader error skips the storage update and the list reload.
                    stateLiveData.setValue(StepBibleViewModel$State.LOADING_FAILED);
                }
            }
        }
    }

    /**
     * Builds a citation for the whole chapter: the chapter key and locale come from the identity,
     * and the end paragraph is set to -2.
     */
    public static BlCitateCreator createBl(ChpKeyIdent chpKeyIdent) {
        BlCitateCreator bl = new BlCitateCreator();
        bl.commitChpKey(chpKeyIdent.getChapterKey());
        bl.mLocale = chpKeyIdent.getLocale();
        bl.setEndParId(-2);
        return bl;
    }


    /**
     * Builds a relative path (or an absolute https URL when absolute is true) into the online
     * library for a chapter; a locale without a known code makes getWolRCode throw WolException.
     */
    public static String createWolUrl(ChpKeyIdent chpKeyIdent, int parId, boolean absolute) throws WolException {
        Locale locale = chpKeyIdent.getLocale();
        String chapterKey = chpKeyIdent.getChapterKey();
        // http(s)://wol.jw.org/<language>/wol/

        StringBuilder sb = new StringBuilder();
        sb.append(absolute ? "https://wol.jw.org" : "");
        sb.append("/").append(locale.getLanguage());
        String urlBase = sb.append("/wol/").toString();

        // Bible chapters use the "b/" form with one-based book and chapter numbers. For example,
        // English, book index 42 and chapter 3 with parId 16 give
        // "/en/wol/b/r1/lp-e/nwtsty/43/3#v=43:3:16".
        if (BibleChpContentKey.isBibleTextKey(chapterKey)) {
            // Chapter keys store a zero-based book index, while the URL uses one-based book
            // numbers.
            int bookId = BibleChpContentKey.getBookIndexOfChapterKey(chapterKey) + 1;
            int chapterInt = BibleChpContentKey.getChapterIndexOfChapterKey(chapterKey);

            // Only positive parId values add a verse anchor, so 0 and -1 both yield a chapter-only
            // link.
            String parInfo = parId > 0 ? "#v=" + bookId + ":" + chapterInt + ":" + parId : "";

            sb = new StringBuilder();
            return sb.append(urlBase).append("b/")
                .append(getWolRCode(locale))
                .append("/lp-").append(getWolLocaleKey(locale).toLowerCase())
                .append("/").append("nwtsty")
                .append("/").append(bookId)
                .append("/").append(chapterInt)
                .append(parInfo).toString();
        }


        // Other documents use the "d/" form with the chapter key as document id; here only -1
        // suppresses the "#h=" anchor, so parId 0 still produces "#h=0".
        String parInfo = parId != -1 ? "#h=" + parId : "";
        sb = new StringBuilder();
        return sb.append(urlBase).append("d/")
            .append(getWolRCode(locale))
            .append("/lp-").append(getWolLocaleKey(locale).toLowerCase())
            .append("/").append(chpKeyIdent.getChapterKey())
            .append(parInfo).toString();
    }




    /**
     * Builds a share link for the finder service: documents are addressed by docid and optional
     * paragraph, and bible chapters by a verse range.
     */
    public static String createWolShareUrl(int parId, ChpKeyIdent chpKeyIdent) {
        Locale locale = chpKeyIdent.getLocale();
        String chapterKey = chpKeyIdent.getChapterKey();
        StringBuilder sb = new StringBuilder();
        String wtLocale = DateRange.getWolLocaleKey(locale);
        // For a non-bible key, parId -1 omits "&par=" and any other value is appended as it is.
        if (!BibleChpContentKey.isBibleTextKey(chapterKey)) {
            return sb.append("https://www.jw.org/finder?srcid=jwlshare&wtlocale=")
                .append(wtLocale)
                .append("&prefer=lang")
                .append("&docid=").append(chapterKey)
                .append(parId != -1 ? "&par=" + parId : "").toString();
        } else {
            // The bible id is a zero-padded book (2 digits), chapter (3 digits) and verse (3
            // digits). For example, book 43, chapter 3, parId 16 give "43003016-43003999", which
            // runs from verse 16 to the end of the chapter.
            int bookId = BibleChpContentKey.getBookIndexOfChapterKey(chapterKey) + 1;
            // bible range: <book><chapter><verse>-<book><chapter><verse>
            String startVerse = "000";
            // Verse 999 serves as an open upper bound, and start verse 000 (used when parId is -1)
            // covers the whole chapter.
            String endVerse = "999";
            if (parId != -1) {
                startVerse = String.format(Locale.ENGLISH, "%03d", parId);
            }
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            String mainId = String.format(Locale.ENGLISH, "%02d%03d", bookId, BibleChpContentKey.getChapterIndexOfChapterKey(chapterKey));
            return sb.append("https://www.jw.org/finder?srcid=jwlshare&wtlocale=")
                .append(wtLocale)
                .append("&prefer=lang")
                .append("&bible=").append(mainId).append(startVerse).append("-")
                .append(mainId).append(endVerse)
                .append("&pub=nwtsty")
                .toString();
        }
    }


    /**
     * Inverse of getWolLocaleKey and case-insensitive, so "E" and "e" both give English;
     * unsupported keys throw IllegalStateException.
     */
    public static Locale getLocaleForWolKey(String localeKey) {
        String key = localeKey.toLowerCase();
        switch (key) {
            case "e":
                return Locale.ENGLISH;
            case "x":
                return Locale.GERMAN;
            case "tg":
                return new Locale("tl");
            default:
                throw new IllegalStateException("Not implemented for " + key);
        }
    }

    /**
     * Only English, German and Tagalog are mapped, and only the language part of the locale is
     * compared, so a regional variant maps to the same key.
     */
    public static String getWolLocaleKey(Locale locale) {
        String lang = locale.getLanguage();
        if (lang.equals("en")) {
            return "E";
        }
        if (lang.equals("de")) {
            return "X";
        }
        if (lang.equals("tl")) {
            return "TG";
        }
        throw new IllegalStateException("Not implemented for " + locale);
    }

    /**
     * Returns the per-language path segment that createWolUrl places after "b/" or "d/".
     */
    public static String getWolRCode(Locale locale) throws WolException {
        // needed for url, depending on locale
        String lang = locale.getLanguage();
        if (lang.equals("en")) {
            return "r1";
        }
        if (lang.equals("de")) {
            return "r10";
        }
        if (lang.equals("tl")) {
            return "r27";
        }
        // Unlike getWolLocaleKey, an unsupported locale is reported as the checked WolException
        // with code 3, so URL callers can handle it.
        throw new WolException(3, "Not implemented for " + locale);
    }

    /**
     * Writes the start of an HTML export: the head template from assets, one CSS rule per
     * highlight style, then the opening body and a fixed header; start must hold the Application.
     */
    public void createHead(MenuHostHelper mHighlightMap, StringWriter builder) throws IOException {
        try (InputStream inputStream = ((Application) this.start).getResources().getAssets().open("html_export_head.html");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // The template must end inside an open style element, because the generated rules
            // follow directly and "</style>" is appended afterwards.
            builder.append(reader.lines().collect(Collectors.joining("\n")));
        }
        // create highlight css styles
        for (int i = 0; i < mHighlightMap.size(); i++) {
            // Each highlight id becomes a CSS class ".S<id>", and each of its settings writes its
            // own declarations into the block.
            builder.append(".S" + mHighlightMap.getHlIdAt(i) + " {\n");
            HlStyling mode = mHighlightMap.getHlModeAt(i);
            for (int j = 0; j < mode.size(); j++) {
                ((HlSetting$TextHlSetting) mode.get(j)).exportAsCSS(builder);
            }
            builder.append("}\n");
        }
        // Closes the style and head elements that the asset template left open.
        builder.append("</style>");
        builder.append("</head>");
        builder.append("<body>");

        // The body stays open; the caller must append the content and the closing tags.
        builder.append("<header>");
        builder.append("JW_Helper");
        builder.append("</header>");
    }

    /**
     * Schedules a periodic job for serviceClass in this app's package, using the package name in
     * start and the scheduler in end.
     */
    public void createJob(int jobId, Class serviceClass, long period) {
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName((String) this.start, serviceClass.getName()));
        // The job runs only on an unmetered network while the device is idle and charging, so its
        // actual run time may be much later than period.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresDeviceIdle(true);
        builder.setRequiresCharging(true);
        builder.setPeriodic(period);

        JobInfo job = builder.build();
        // Scheduling a job id that is already in use replaces the earlier job, so calling initJob
        // again does not create duplicates.
        int val = ((JobScheduler) this.end).schedule(job);
        if (val != JobScheduler.RESULT_SUCCESS) {
            Log.e("PeriodicServices", "Job id " + jobId + " could not be scheduled!");
        }
        Objects.toString(job);
    }

    /**
     * Derives the parent identity of the publication key in start for the locale in end: annual
     * items get a year-list parent under their category, and everything else goes under the tracts
     * book.
     */
    public LibraryInfoCache$PublicationParentKey getParentIdent() {
        try {
            String pubKey = (String) this.start;
            Locale locale = (Locale) this.end;
            CatType cat = getCat();
            if (cat == null) {
                return null;
            }
            // Any category that is not annual is placed under the tracts book, whatever its own
            // category is.
            if (!cat.isAnnualItem) {
                return new IdentFactory$BookIdentKeyImp(CatType.TRACTS.appIntName, locale);
            }
            IdentFactory$BookIdentKeyImp parentAnnualIdent = new IdentFactory$BookIdentKeyImp(cat.appIntName, locale);
            // Annual items must match the year-item pattern again, because its second group
            // supplies the year used for the year-list ident.
            Matcher yearListMatcher = PublicationIdentKey.PATTERN_PUB_KEY_YEAR_ITEM.matcher(pubKey);
            if (!yearListMatcher.matches()) {
                throw new WolException(3, "No valid date section found in " + pubKey);
            }
            // Any exception, including WolException, is rethrown through sneakyThrow without being
            // wrapped or declared.
            return new IdentFactory$YearlistIdentKeyImpl(yearListMatcher.group(2), locale, parentAnnualIdent);
        } catch (Throwable thrown) {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Registers the three periodic jobs with fixed ids: update check (3) and publication download
     * (1) daily, library refresh (2) every 5 days.
     */
    public void initJob() {
        JobScheduler scheduler = (JobScheduler) this.end;
        Objects.toString(scheduler.getAllPendingJobs());
        // The ids must stay stable across releases, because the scheduler identifies and replaces
        // jobs by id.
        createJob(3, UpdateCheckJob.class, TimeUnit.DAYS.toMillis(1));
        createJob(1, PubDownloadJob.class, TimeUnit.DAYS.toMillis(1));
        createJob(2, LibRefreshJob.class, TimeUnit.DAYS.toMillis(5));
        Objects.toString(scheduler.getAllPendingJobs());
    }

    // category of the publication key held in start
    public CatType getCat() {
        // A year-item key is classified by its first regex group: "w" and "ws" map to WATCHTOWER,
        // and other suffixes are compared with each category's pubNameSuffix.
        String pubKey = (String) this.start;
        Matcher yearListMatcher = PublicationIdentKey.PATTERN_PUB_KEY_YEAR_ITEM.matcher(pubKey);
        if (yearListMatcher.matches()) {
            // A year-item key with an unknown suffix throws instead of returning null, unlike keys
            // that match neither pattern.
            String lastCat = yearListMatcher.group(1);
            if (lastCat.equals("w") || lastCat.equals("ws")) {
                return CatType.WATCHTOWER;
            }
            if (lastCat.equals(CatType.AWAKE.pubNameSuffix())) {
                return CatType.AWAKE;
            }
            if (lastCat.equals(CatType.MWB.pubNameSuffix())) {
                return CatType.MWB;
            }
            if (lastCat.equals(CatType.KM.pubNameSuffix())) {
                return CatType.KM;
            }
            throw new IllegalStateException("Not implemented for " + lastCat);

        }
        // Tract keys are checked only after the year-item pattern has failed.
        Matcher tractMatcher = PublicationIdentKey.PATTERN_PUB_KEY_TRACT.matcher(pubKey);
        if (tractMatcher.matches()) {
            return CatType.TRACTS;
        }
        // null means the key matches neither pattern; getParentIdent returns null in that case.
        return null;
    }

    /**
     * Tries the URL patterns in a fixed order, and the first match picks the splitter. Chapter
     * splitters give a chapter coder, and bible splitters give a bible coder backed by the default
     * bible lookup in end.
     */
    public WolUrlToBlCoder getCoder(String url) throws WolUrlCoder$WolUrlNotHandleableException {
        if (url == null) {
            throw new WolUrlCoder$WolUrlNotHandleableException("null");
        }
        // Typed as Object because the splitters are different classes; the instanceof checks below
        // pick the coder.
        Object splitter;
        // Finder links with a docid are tried first, so a link carrying both parameters is treated
        // as a document.
        Matcher matcher = Pattern.compile("^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})").matcher(url);
        if (matcher.find()) {
            splitter = new ChpKeyUrlSplitter(matcher, 1);
        } else if ((matcher = Pattern.compile(
                "^.*\\/finder\\\\?.*wtlocale=([A-Z]{1,3}).*bible=(\\d{8})(?:-(\\d{8}))?(?:.*pub=([a-z0-9]+))?")
                .matcher(url)).find()) {
            splitter = new BibleFinderUrlSplitter(matcher);
        } else if ((matcher = Pattern.compile("^.*/([a-z]{2})/wol/.*/([0-9]{5,14})(\\?[=\\w&]*)?(#.{3,})?$")
                .matcher(url)).find()) {
            splitter = new ChpKeyUrlSplitter(matcher, 0);
        } else if ((matcher = Pattern.compile(
                "^.*/[a-z]{2}/wol/.*/lp-([a-z]+)/([a-z]+)/(\\d+)/(\\d+)(\\?[=\\w&]*)?(#.{3,})?$")
                .matcher(url)).find()) {
            splitter = new BibleLinkUrlSplitter(matcher, (BibleStructInfoRegistry) this.start);
        } else if ((matcher = BibleListUrlSplitter.PATTERN_FINDER.matcher(url)).find()) {
            splitter = new BibleListUrlSplitter(matcher);
        } else {
            throw new WolUrlCoder$WolUrlNotHandleableException(url);
        }

        // The integer passed to ChpKeyUrlSplitter marks the pattern it came from: 1 for the finder
        // form, 0 for the online library path form.
        if (splitter instanceof ChpKeyUrlSplitter) {
            return new WolUrlCoderChapter((ChpKeyUrlSplitter) splitter);
        }
        // A splitter that is neither a chapter nor a bible splitter is rejected with the URL and
        // splitter in the message.
        if (!(splitter instanceof BibleUrlSplitter)) {
            throw new WolUrlCoder$WolUrlNotHandleableException("Url not handleable " + url + ", " + splitter);
        }
        // BibleLinkUrlSplitter received the structure registry from start above, so start and end
        // must both be set for bible links.
        return new WolUrlCoderBible((BibleUrlSplitter) splitter, (DefBibleLookup) this.end);
    }

    /**
     * The return value controls the parser: true continues with the next entry and false stops.
     */
    @Override
    public boolean onEntryFound(String entryUrl, String title, String docId, String description) throws WolUrlCoder$WolUrlNotHandleableException {
        switch (classId) {
            case 26:

                // Mode 26 resolves each entry through the DateRange in start and collects a
                // WebContentData for every entry into the list in end, never stopping early.
                WolUrlCoderChapter targetCoder = (WolUrlCoderChapter) ((DateRange) this.start).getCoder(entryUrl);

                WebContentData webContentData = new WebContentData(targetCoder.mSplitter.getChpKey(), entryUrl, title);
                ((ArrayList) this.end).add(webContentData);
                return true;
            default:
                // The default mode searches for the document id in start and uses a temporary
                // resolver with no registry or bible lookup, which is enough for chapter URLs.
                String parsingDocId = null;
                try {
                    parsingDocId = ((WolUrlCoderChapter) new DateRange(null, null, 29, false)
                        .getCoder(entryUrl)).mSplitter.getChpKey();
                    // Stays true until the entry's chapter key equals the wanted id; after that
                    // the search stops.
                    boolean weitereSuche = true;
                    if (((String) this.start).equals(parsingDocId)) {
                        weitereSuche = false;
                        //doc found
                        ChapterMeta chpMeta = ((ChapterParsingTarget) this.end).meta;
                        // On a match, the entry title is stored in the target's chapter meta, if
                        // one exists.
                        if (chpMeta != null) {
                            chpMeta.mData.mOnInvalidateMenuCallback = title;
                        }
                    }
                    return weitereSuche;
                } catch (WolException e) {
                    // A WolException while extracting the key is turned into the declared
                    // not-handleable exception with the entry URL.
                    throw new WolUrlCoder$WolUrlNotHandleableException("ChpKey could not be detected for " + entryUrl);
                }
        }
    }

    /**
     * Collects publications from the search that the library cache in start does not hold yet into
     * the list in end.
     */
    @Override
    public boolean onPubItemFound(PublicationIdentKey publicationIdentKey, GregorianCalendar publishDate) {
        // Returns true only for a newly added key, so an already cached item returns false.
        LibraryInfoCache libItem = (LibraryInfoCache) this.start;
        if (!libItem.isInCache(publicationIdentKey)) {
            Objects.toString(publicationIdentKey);
            Objects.toString(publishDate);
            ((ArrayList) this.end).add(publicationIdentKey);
            // Only items missing from the cache are added, so the list holds nothing the cache
            // already knows.
            return true;
        }
        return false;
    }

    /**
     * Reads an "extraInfo" XML document, storing the changelog HTML in start and the tips HTML in
     * end; all other elements are skipped.
     */
    public void read(ReadXML xml) throws IOException, XmlPullParserException {
        try {
            // A version mismatch only prints its stack trace, and parsing goes on with the same
            // file.
            xml.startXmlParse("extraInfo", -1, -1);
        } catch (ReadXML$FileVersionMissmatchException e1) {
            e1.printStackTrace();
        }
        // nextTag advances over the children until the closing tag of the current element; each
        // branch must consume its element fully so the loop stays in step.
        while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
            String ident = xml.mParser.getName();
            // If several "htmltext" children exist, each overwrites start, so the last one wins; a
            // missing one leaves start unchanged.
            if (ident.equals("chglognext")) {
                while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
                    if ("htmltext".equals(xml.mParser.getName())) {
                        start = xml.mParser.nextText();
                        xml.requireEndTag("htmltext");
                    } else {
                        xml.skip();
                    }
                }
                xml.requireEndTag("chglognext");
            } else if ("tips".equals(ident)) {
                // Same rule as the changelog block, but the text goes to end.
                while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
                    if ("htmltext".equals(xml.mParser.getName())) {
                        end = xml.mParser.nextText();
                        xml.requireEndTag("htmltext");
                    } else {
                        xml.skip();
                    }
                }
                xml.requireEndTag("tips");
            } else xml.skip();
        }
        // Called only after the root's end tag is reached; a malformed file raises
        // XmlPullParserException earlier.
        xml.finishXmlParse();
    }

    /**
     * Opens the mode 22 popup with its top-left corner at the anchor's top-left screen position,
     * not below the anchor.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // The dialog window's attributes are changed and then written back; changes to wmlp alone
        // do not reposition the window.
        WindowManager.LayoutParams wmlp = ((Dialog) this.start).getWindow().getAttributes();

// Gravity left and top then set x and y position to location
        wmlp.gravity = Gravity.TOP | Gravity.START;
        // Screen coordinates work here because gravity is TOP|START, which makes x and y offsets
        // from that corner.
        wmlp.x = location[0]; //x position
        wmlp.y = location[1]; //y position
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Set the dialog window layout parameters (size, position)
        ((Dialog) this.start).getWindow().setAttributes(wmlp);

        ((Dialog) this.start).show();
    }

    // LiveData observer callback
    @Override
    public void onChanged(Object object) {
        // Observer for several LiveData sources, selected by classId: developer mode label (11),
        // seek bar value (15), setup title (16), and locale chooser (default).
        switch (classId) {
            case 11:
                Boolean enabled = (Boolean) object;
                TextView labelView = (TextView) this.start;
                // The label is only ever made visible here and never hidden, so it stays shown
                // after developer mode has once been enabled.
                if (enabled && labelView.getVisibility() != View.VISIBLE) {
                    labelView.setVisibility(View.VISIBLE);
                }
                Resources res = ((Context) this.end).getResources();
                labelView.setText(res.getString(R.string.label_dev_mode,
                    res.getString(enabled ? R.string.label_enabled : R.string.label_disabled)));
                labelView.setTextColor(enabled ? res.getColor(R.color.main_warn,null) : Color.BLACK);
                return;
            case 15:
                // The seek bar is offset by 6: a value of 12 sets progress 6 and the text "12", so
                // progress 0 stands for 6.
                Integer val = (Integer) object;
                ((SeekBar) this.start).setProgress(val-6);
                ((TextView) this.end).setText(String.valueOf(val));
                return;
            case 16:
                SetupMode$Type type = (SetupMode$Type) object;
                SetupFragment setupFragment = (SetupFragment) this.end;
                // FULL and LOCALE each set their own title and description; any other setup type
                // throws.
                if (type == SetupMode$Type.FULL) {
                    setupFragment.title.setText(R.string.setup_main_title_initial_setup);
                    setupFragment.description.setText(R.string.setup_main_description_initial_setup);
                } else if (type == SetupMode$Type.LOCALE) {
                    // The locale title names the display language of the bible setup info's
                    // locale, using the Resources held in start.
                    BibleSetupInfo bibleInfo = (BibleSetupInfo) setupFragment.viewModel.setupMode.getInfo(BibleSetupInfo.class);
                    setupFragment.title.setText((((Resources) this.start)).getString(R.string.setup_main_title_locale_setup, bibleInfo.mLocaleInfo.getLocale().getDisplayLanguage()));
                    setupFragment.description.setText(R.string.setup_main_description_locale_setup);
                } else {
                    throw new IllegalStateException("Not implemented for " + setupFragment.mSetupMode.mType);
                }
                return;
            // Moves the chooser to the locale's position in the list in start; null selects the
            // first entry.
            default:
                Locale selected = (Locale) object;
                StepLocaleView view = (StepLocaleView) this.end;
                // A locale not in the list makes indexOf return -1, which is passed on to
                // setSelection.
                if (selected != null) {
                    int index = ((ArrayList) this.start).indexOf(selected);
                    view.mLocaleChooser.setSelection(index);
                } else {
                    view.mLocaleChooser.setSelection(0);
                }
        }
    }

    // image related:
    public String addMediaData(String url, String imageFormat, String description, int linkedTo) throws WolException {
        // Registers one image in the container in end and returns its file name, formed from the
        // last URL path segment plus the format.
        String nameId;
        String fileName;

        int extensionStart = url.lastIndexOf("/");
        // A trailing slash is caught by the empty-name check below.
        if (extensionStart < 5) {
            throw new WolException(3, "Seems not to be an image url " + url);
        }
        fileName = url.substring(extensionStart + 1);
        if (fileName.length() < 1) {
            throw new WolException(3, "No filename found in ImageUrl " + url);
        }
        // For example, ".../images/abc" with format "jpg" gives "abc.jpg".
        nameId = fileName + "." + imageFormat;
        // The container is created on first use, so the default constructor (mode 4) can be used
        // directly.
        if (((ImageDataContainer) this.end) == null) {
            this.end = new ImageDataContainer();
        }
        ContImageInfo imageInfo = new ContImageInfo();
        ((ImageDataContainer) this.end).addItem(((ImageDataContainer) this.end).size(), imageInfo);
        imageInfo.mImageFileName = nameId;
        // Descriptions are cleaned and trimmed, and null stays null.
        imageInfo.mText = description != null ? Trace.cleanText(description).trim() : description;
        // An empty description becomes null too, so users of mText only need a null check.
        imageInfo.mText = imageInfo.mText == null || imageInfo.mText.equals("") ? null : imageInfo.mText;
        imageInfo.mLinkedTo = linkedTo;
        imageInfo.mUrl = url;
        return nameId;
    }



    /**
     * Mode 0 prints the range as two yyyy-MM-dd dates joined by " to ", with ASCII digits; start
     * and end must be GregorianCalendar values.
     */
    @Override
    public String toString() {
        // Every other mode uses Object's default identity string.
        switch (classId) {
            case 0:
                // A new formatter is created per call, since SimpleDateFormat is not thread-safe.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                return df.format(((GregorianCalendar) this.start).getTime()) + " to " + df.format(((GregorianCalendar) this.end).getTime());
            default:
                return super.toString();
        }
    }

    /**
     * Throws any Throwable without declaring it, because the unchecked cast to T is erased at
     * runtime. The declared RuntimeException return type lets callers write "throw
     * sneakyThrow(e)", which satisfies the compiler's flow analysis; the method itself never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
