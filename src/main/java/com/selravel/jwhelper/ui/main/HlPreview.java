/*
 * Bundles several separate roles into one class, and the byte classId set by each constructor
 * chooses the role. The two Object fields hold different things in each role, and each method
 * casts them to the types its role expects. The roles include a popup dialog whose vertical list
 * of caption/description entries keeps a cancel button at the bottom, and scheduling of three
 * periodic background jobs. Others build chapter text, book-link and media paths under a locale
 * folder, with a two-storage fallback for classId 8. Further roles commit note-text edits, write
 * the HTML export head, and handle LiveData and spinner callbacks for settings and setup screens.
 * A method gives meaningful results only on an instance built for its own role, because its casts
 * assume that role's field contents.
 */
package com.selravel.jwhelper.ui.main;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.text.style.BackgroundColorSpan;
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.library.meta.PageConfigInfo$PageConfig;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.actions.NtChangeAction;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.other.periodic.LibRefreshJob;
import com.selravel.jwhelper.other.periodic.PubDownloadJob;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.search.PubDateSearch$OnPubItemFoundCb;
import com.selravel.jwhelper.setup.BaseContentStoreSetupInfo;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageCached;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter$2;
import com.selravel.jwhelper.ui.projects.ProjectActionsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.basic.ManualReportClickListener;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode$Type;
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
import com.selravel.jwhelper.wol.NamedThreadFactory;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.xml.FileVersionMissmatchException;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.selravel.jwhelper.merged.IOUtils;
import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements five callback interfaces at once. Inside each callback a switch on classId picks the
 * behavior, and a default branch covers every id not listed.
 */
public class HlPreview implements NtChangeAction, PubDateSearch$OnPubItemFoundCb, StorageChpContent, Observer, ExtendedSpinner$ExtendedOnItemSelectedListener {
    /**
     * Role-dependent slot. Depending on classId it holds the dialog's vertical LinearLayout, the
     * JobScheduler, a map of bible storages, a note TextRequest, a fragment or view, or the tips
     * text read by read().
     */
    public Object viewWithPreviewHl;
    /**
     * Second role-dependent slot. It holds the Dialog, the package name for job components, the
     * MetadataRepo for base paths, a thread pool, a highlight span, the changelog text from
     * read(), or the last chapter key seen by onChanged.
     */
    public Object removeSpan;
    /**
     * Selects the role that the switch statements dispatch on, so it has to match what the
     * constructor stored in the two fields.
     */
    public final byte classId;

    /**
     * Builds one of three roles from a Context. Id 12 wraps this instance in a ContMainView$3, id
     * 26 builds the popup dialog, and any other id prepares job scheduling with the package name
     * and the system JobScheduler.
     */
    public HlPreview(final Context context, byte type) {
        classId = type;
        switch (type) {
            case 12:
                viewWithPreviewHl = new ContMainView$3(this, (byte)18);
                break;
            case 26:
                // The dialog has no title bar and a transparent window background, so only the
                // LinearLayout content, with its own colors, is visible.
                removeSpan = new Dialog(context);
                ((Dialog) removeSpan).requestWindowFeature(Window.FEATURE_NO_TITLE);
                ((Dialog) removeSpan).getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Entries are stacked in this vertical layout, which is created from the dialog's
                // context. It is set as the dialog content at 250 dp wide with wrap-content
                // height.
                viewWithPreviewHl = new LinearLayout(((Dialog) removeSpan).getContext());
                ((LinearLayout)viewWithPreviewHl).setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
                ((LinearLayout)viewWithPreviewHl).setOrientation(LinearLayout.VERTICAL);
                ((Dialog)removeSpan).setContentView(((LinearLayout) viewWithPreviewHl), new ViewGroup.LayoutParams(Trace.convertDpInPx(250), ViewGroup.LayoutParams.WRAP_CONTENT));
                // The cancel button is added first. addCaptionWithDescriptionButton recognizes it
                // by its CustomContextMenuDialog$CancelButton type and inserts later entries in
                // front of it, which keeps it at the bottom.
                CustomContextMenuDialog$CancelButton cancelButton = new CustomContextMenuDialog$CancelButton(((Dialog) removeSpan).getContext(), null);
                cancelButton.setPadding(0,5,0,0);
                cancelButton.setBackgroundColor(cancelButton.getContext().getColor(R.color.main_very_dark_color));
                cancelButton.setMinHeight(Trace.convertDpInPx(50));
                cancelButton.setText(R.string.dialogbutton_cancel);
                cancelButton.setTextColor(0xFFFFFFFF);
                cancelButton.setGravity(Gravity.CENTER);
                // The same StepStorageView$2 type with id 10 also wraps each entry's click
                // listener in addCaptionWithDescriptionButton; here it is given a null listener.
                cancelButton.setOnClickListener(new StepStorageView$2(this, null, (byte)10));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 2, 0, 0);
                ((LinearLayout) viewWithPreviewHl).addView(cancelButton, -1, params);
                break;
            default:
                // Job role: the package name becomes the package part of the ComponentName for
                // every job built in createJob.
                removeSpan = context.getPackageName();
                viewWithPreviewHl = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
    }

    /**
     * Role 16 pairs the ProjectsAdapter with an empty HashMap kept in removeSpan.
     */
    public HlPreview(ProjectsAdapter projectsAdapter) {
        super();
        classId = 16;
        viewWithPreviewHl = projectsAdapter;
        removeSpan = new HashMap<>();
    }

    /**
     * Role 28 keeps the PageConfigInfo that add() appends to in removeSpan, and starts
     * viewWithPreviewHl as an empty SparseArray.
     */
    public HlPreview(PageConfigInfo pageConfigInfo) {
        classId = 28;
        this.viewWithPreviewHl = new SparseArray<>();
        this.removeSpan = pageConfigInfo;
    }

    /**
     * Generic constructor. The first argument goes to removeSpan and the second to
     * viewWithPreviewHl.
     */
    public HlPreview(Object view, Object model, byte type) {
        classId = type;
        removeSpan = view;
        viewWithPreviewHl = model;
    }

	/**
	 * Only viewWithPreviewHl is set. removeSpan stays null until a method such as read() or
	 * onChanged in role 14 assigns it.
	 */
	public HlPreview(Object model, byte type) {
		classId = type;
		viewWithPreviewHl = model;
	}

    // the flag only tells this argument order apart from the one above
    public HlPreview(Object model, Object view, byte type, boolean reverse) {
        // Here the model goes to viewWithPreviewHl and the view to removeSpan, the reverse of the
        // three-argument constructor.
        classId = type;
        viewWithPreviewHl = model;
        removeSpan = view;
    }

    /**
     * Byte-only constructor. Id 5 leaves both fields null, id 27 sets up a thread pool and an
     * empty list, and any other id creates one BackgroundColorSpan with a fixed ARGB color.
     */
    public HlPreview(byte type) {
        classId = type;
        switch (type) {
            case 5:
                break;
            case 27:
                // The queue is bounded to 1000 waiting tasks. Once it is full, further submissions
                // are rejected (default abort policy).
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(1000);
                NamedThreadFactory threadFactory = new NamedThreadFactory((byte) 0);
                // Core and maximum size are both 5, so the pool never grows past five threads.
                // Further tasks wait in the bounded queue, and the 180-second keep-alive only
                // applies to threads above the core size.
                removeSpan = new ThreadPoolExecutor(5, 5, 180, TimeUnit.SECONDS, workQueue, threadFactory);
                viewWithPreviewHl = new ArrayList<>();
                break;
            default:
                removeSpan = new BackgroundColorSpan(0xB4FF7800);
        }
    }

    /**
     * Role 9 keeps the MetadataRepo that getBasePath builds on; with id 9 the base path gains a
     * bible/ subfolder. get() also passes it to each new StorageBibleImpl.
     */
    public HlPreview(MetadataRepo rootNode) {
        classId = 9;
        removeSpan = rootNode;
    }

    public HlPreview(ContMainView$3 contMainView, UpdateInfoParser updateInfoParser, UniqueChpKey lastKnownNewsKey) {
        classId = 2;
        viewWithPreviewHl = contMainView;
        removeSpan = lastKnownNewsKey;
    }

    /**
     * Role 15 hides the spinner at once and gives it a ProjectActionsAdapter. Selections go to a
     * ContMainView$3 listener built around this instance.
     */
    public HlPreview(ExtendedSpinner projectsSpinner) {
        classId = 15;
        removeSpan = projectsSpinner;
        projectsSpinner.setVisibility(View.GONE);
        projectsSpinner.setAdapter(new ProjectActionsAdapter());
        projectsSpinner.setExtendedOnItemSelectedListener(new ContMainView$3(this, (byte)24));
    }

    /**
     * Role 18 wires the basic-settings debug controls. The checkbox and report button are kept in
     * the two fields, the view model's debug-mode LiveData is observed, and the reindex button
     * gets its own listener tied to the settings activity.
     */
    public HlPreview(ViewGroup rootView, DebugSettingsViewModel viewModel, SettingsActivity settingsActivity, BasicFragment basicFragment) {
        classId = 18;

        removeSpan = (CheckBox) rootView.findViewById(R.id.settings_basic_checkbox_debugmode);
        viewWithPreviewHl = (Button) rootView.findViewById(R.id.settings_basic_btn_send_debug_report);

        // Observing with the view lifecycle owner stops updates once the fragment's view is
        // destroyed, so the stored checkbox and button are not touched after that.
        viewModel.debugModeLiveData.observe(basicFragment.getViewLifecycleOwner(), new ContMainView$3(this, (byte)28));

        ((CheckBox) removeSpan).setOnCheckedChangeListener(new PreFilterAdapter$2(viewModel, (byte)2));
        ((Button) viewWithPreviewHl).setOnClickListener(new ManualReportClickListener(viewModel));

        Button reIndexButton = (Button) rootView.findViewById(R.id.settings_basic_btn_reindex);
        reIndexButton.setOnClickListener(new ParagraphItemAdapter$2(this, viewModel, settingsActivity, (byte) 3));
    }

    /**
     * Builds a book-link creator from the chapter key and locale of the ident, with the end
     * paragraph id set to -2. It is static and uses no instance state.
     */
    public static BlCitateCreator createBl(ChpKeyIdent keyIdent) {
        BlCitateCreator linkKey = new BlCitateCreator();
        linkKey.commitChpKey(keyIdent.getChapterKey());
        linkKey.mLocale = keyIdent.getLocale();
        linkKey.setEndParId(-2);
        return linkKey;
    }

    /**
     * Applies a note-text change to a highlight note. The note is found in the chapter notes by
     * the paragraph id from the ChpNtPath$1 in removeSpan and the note id from the TextRequest in
     * viewWithPreviewHl. The request's parId field serves as the action code: 3 clears the text, 1
     * sets it, and any other value raises an illegal-state error. The editor then receives the
     * note and its pointer. A note left with no spans and no text is removed from its paragraph
     * container, and the editor is marked committed.
     */
    @Override
    public final void commit(ChapterNts chpNts, DiskLruCache$Editor parNts) {
        TextRequest origin = (TextRequest) viewWithPreviewHl;
        // The action code comes from origin.parId, while the paragraph used for the lookup comes
        // from ntPath.parId.
        int action = origin.parId;
        ChpNtPath$1 ntPath = (ChpNtPath$1) removeSpan;
        UserNoteTextHighlight note = (UserNoteTextHighlight) NtChangeAction.getParNts(chpNts, ntPath.parId, origin.getType())
                .getItem((Object) Integer.valueOf(((NtInfoImpl) origin.refBlKey).id), false);

        if (action == 3) {
            note.mNoteText = null;
        } else if (action == 1){
            String origText = origin.noteText;
            String newText;
            // Nothing changes when both texts are non-null and equal; otherwise the request text
            // replaces the note text, and an empty string is stored as null. Example: request ""
            // with note "a" gives null. Request "b" with note null gives "b".
            if (origText == null || (newText = note.mNoteText) == null || !origText.contentEquals(newText)) {
                if (origText == null || origText.length() == 0) {
                    note.mNoteText = null;
                } else {
                    note.mNoteText = origText;
                }
            }
        } else {
            // An unknown action code is reported with its enum text and returns before the editor
            // or container is touched.
            LocalDate$ThrowHelper.illegalState("Not implemented for "
                    .concat(DataSource$IntEnumAndStringHelpers.enumValueText(action)));
            return;
        }

        // The editor receives the note for both handled actions, even when the text was already
        // equal.
        parNts.entry = note;
        parNts.written = (NtInfo) origin.refBlKey;

        // if noteinfo is empty remove completely from container
        AbstractCollection spans = note.mSpanList;
        // Empty request text was normalized to null above, so this check also catches a note whose
        // text was cleared to "" and that has no highlight spans left.
        if ((spans == null || spans.isEmpty()) && note.mNoteText == null) {
            chpNts.getItem(ntPath.parId, false).remove(((NtInfoImpl) origin.refBlKey).id);
            parNts.committed = true;
        }
    }

    /**
     * Writes the start of an HTML export. It copies the asset html_export_head.html read as UTF-8,
     * adds one CSS class per highlight style, closes the style and head elements, and opens the
     * body with a fixed header. The asset has to end inside an open style element, because this
     * method appends rules and then </style> without opening one. removeSpan must be the
     * JWHelperApplication used for the asset lookup.
     */
    public final void createHead(MenuHostHelper styleProvider, StringWriter out) throws IOException {
        String headContent;
        try (InputStream headerStream = ((JWHelperApplication)removeSpan).getResources().getAssets().open("html_export_head.html");
             BufferedReader headReader = new BufferedReader(new InputStreamReader(headerStream, StandardCharsets.UTF_8))) {
            // Lines are joined with \n and no trailing newline is added, so the first CSS rule
            // starts on the asset's last line.
            headContent = headReader.lines().collect(Collectors.joining("\n"));
        }
        out.append(headContent);

        for (int i = 0; i < styleProvider.size(); i++) {
            // Each style becomes a class named S plus its id; for example, id 4 gives ".S4 {".
            // Every TextHlSetting of that style then writes its own declarations inside the
            // braces.
            out.append(".S" + styleProvider.getHlIdAt(i) + " {\n");
            HlStyling styling = styleProvider.getHlModeAt(i);
            for (int j = 0; j < styling.size(); j++) {
                TextHlSetting setting = styling.get(j);
                setting.exportAsCSS(out);
            }
            out.append("}\n");
        }
        out.append("</style>");
        out.append("</head>");
        out.append("<body>");
        out.append("<header>");
        out.append("JW_Helper");
        out.append("</header>");
    }

    /**
     * Appends a page config for pos and the book-link key to the PageConfigInfo of role 28. There
     * is no ordering or duplicate check, so entries stay in call order.
     */
    public final void add(int pos, BlCitateCreator blKey) {
        final PageConfigInfo pageConfigInfo = ((PageConfigInfo)removeSpan);
        final PageConfigInfo$PageConfig blItem = new PageConfigInfo$PageConfig(pageConfigInfo, pos, blKey);
        pageConfigInfo.mPages.add(blItem);
    }

	/**
	 * Resolves both string resources with the dialog's context and delegates to the String
	 * overload. This variant does not return the created entry.
	 */
	public final void addCaptionWithDescriptionButton(int captionRes, int descriptionRes, View.OnClickListener onClickListener) {
        Context context = ((Dialog)removeSpan).getContext();
        Resources resources = context.getResources();
        addCaptionWithDescriptionButton(resources.getString(captionRes), resources.getString(descriptionRes), onClickListener);
    }

    /**
     * Inflates a caption/description list item, fills both text views and inserts it into the
     * dialog's layout. The caller's click listener is wrapped in a StepStorageView$2 with id 10,
     * the same type given to the cancel button.
     */
    public final ViewGroup addCaptionWithDescriptionButton(String caption, String description, View.OnClickListener onClickListener) {
        LinearLayout parentView = (LinearLayout) viewWithPreviewHl;
        int viewIndex = parentView.getChildCount();
        // Example: two entries plus the cancel button make 3 children, so index 3 becomes 2 and
        // the new entry lands just above the cancel button. In an empty layout the index stays 0.
        if (viewIndex > 0 && parentView.getChildAt(viewIndex - 1) instanceof CustomContextMenuDialog$CancelButton) {
            // keep the cancel button as last item
            viewIndex--;
        }
        // The item is inflated with a null parent, so its root layout attributes are dropped. The
        // params below give it full width, wrap-content height and a 2-pixel top margin, like the
        // cancel button.
        ViewGroup actionButton = (ViewGroup) ((Dialog)removeSpan).getLayoutInflater().inflate(R.layout.listitem_cap_desc, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 2, 0, 0);
        ((LinearLayout)viewWithPreviewHl).addView(actionButton, viewIndex, params);

        TextView captionView = actionButton.findViewById(R.id.listitem_caption);
        captionView.setText(caption);
        TextView description1View = actionButton.findViewById(R.id.listitem_content);
        description1View.setText(description);
        actionButton.setOnClickListener(new StepStorageView$2(this, onClickListener, (byte)10));
        return actionButton;
    }

    /**
     * Role 8 deletes the chapter in both wrapped storages and reports success only if both
     * succeed. Both calls run before the results are combined, so a failure in the first does not
     * skip the second. Other roles remove the text file, the book-link file and the media folder
     * in turn. They log each failure, keep going with the rest, and return false if any removal
     * failed.
     */
    @Override
    public final boolean deleteChapter(ChpKeyIdent chapterKeyIdent) {
        boolean success = true;
        switch (classId) {
            case 8:
                boolean deletedInternal = ((HlPreview) removeSpan).deleteChapter(chapterKeyIdent);
                boolean deletedExternal = ((StorageCached)viewWithPreviewHl).deleteChapter(chapterKeyIdent);
                return deletedExternal && deletedInternal;
            default:
                if (!IOUtils.removeFileOrFolder(getTextContentPath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterContent file could not be deleted");
                    success = false;
                }
                if (!IOUtils.removeFileOrFolder(getBookLinkContentPath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterLinkedBooks file could not be deleted");
                    success = false;
                }
                if (!IOUtils.removeFileOrFolder(getMediaBasePath(chapterKeyIdent))) {
                    Log.e("StorageDefault", "ChapterMedia file could not be deleted");
                    success = false;
                }
        }
        return success;
    }

    /**
     * Removes the content folder of a locale. A folder that does not exist counts as already
     * cleared; a plain file at this path is left in place and reported as a failure.
     */
    public final boolean clearContentCache(Locale locale) {
        // The folder comes from getBasePath, which ends in bible/ for role 9, so in that role only
        // the locale's bible folder is removed.
        File path = new File(getBasePath(locale));
        if (!path.exists()) {
            return true;
        }
        if (!path.isDirectory()) {
            return false;
        }
        return IOUtils.removeFileOrFolder(path.getAbsolutePath());
    }

    /**
     * Returns the bible storage cached for a key. The map is created on first use, and a missing
     * entry gets a new StorageBibleImpl built with the MetadataRepo from removeSpan. Lookups rely
     * on BibleIdKey equality and hashing, so equal keys built separately share one storage. A null
     * key fails in requireNonNull when nothing is cached for it.
     */
    public final StorageBibleImpl get(BibleIdKey bibleKey) {
        HashMap<BibleIdKey, StorageBibleImpl> bibleMap = (HashMap<BibleIdKey, StorageBibleImpl>)viewWithPreviewHl;
        if (bibleMap == null) {
            bibleMap = new HashMap<>();
            viewWithPreviewHl = bibleMap;
        }
        StorageBibleImpl storage = bibleMap.get(bibleKey);
        if (storage == null) {
            storage = new StorageBibleImpl(Objects.requireNonNull(bibleKey), (MetadataRepo) removeSpan);
            ((HashMap<BibleIdKey, StorageBibleImpl>) viewWithPreviewHl).put(bibleKey, storage);
        }
        return storage;
    }

    /**
     * Joins the MetadataRepo base path, library_content/ and the locale segment. Role 9 appends
     * bible/, which keeps bible content in its own subfolder of the locale folder.
     */
    public String getBasePath(Locale locale) {
        switch (classId) {
            case 9:
                return ((MetadataRepo)removeSpan).getBasePath() + "library_content/" + MetadataRepo.getLocaleSegment(locale) + "bible/";
            default:
                return ((MetadataRepo)removeSpan).getBasePath() + "library_content/" + MetadataRepo.getLocaleSegment(locale);
        }
    }

    /**
     * Builds the bible key from the chapter key's bible ident plus its locale. It then asks the
     * HlPreview in viewWithPreviewHl, which must hold the bible-storage map, for the matching
     * storage.
     */
    public final StorageBibleImpl getBibleStorage(ChpKeyIdent chpKey) {
        BibleIdKey bibleKey = new IdentFactoryBible$BibleIdKeyImpl(IdentFactoryBible.getBibleIdentKey(chpKey.getChapterKey()), chpKey.getLocale());
        return ((HlPreview) viewWithPreviewHl).get(bibleKey);
    }

    /**
     * Role 8 prefers the path from the HlPreview in removeSpan. It switches to the StorageCached
     * path only when the first file is missing and the second exists, and returns the first path
     * when neither exists. Other roles delegate bible chapters to their bible storage. For other
     * chapters they use <chapterKey>_linkedBooks.xml.gz in the chapter text folder.
     */
    @Override
    public final String getBookLinkContentPath(ChpKeyIdent chapterKey) {
        switch (classId) {
            case 8:
                String path = ((HlPreview) removeSpan).getBookLinkContentPath(chapterKey);
                if (!exists(path)) {
                    String alternativePath = ((StorageCached) viewWithPreviewHl).getBookLinkContentPath(chapterKey);
                    if (exists(alternativePath)) {
                        path = alternativePath;
                    }
                }
                return path;
            default:
                if (IdentFactoryBible.isBibleContent(chapterKey)) {
                    return getBibleStorage(chapterKey).getBookLinkContentPath(chapterKey);
                } else {
                    return getChapterTextBase(chapterKey) + chapterKey.getChapterKey() + "_linkedBooks.xml.gz";
                }
        }
    }

    /**
     * Chapter files live in chapterText/ below the locale base path; for role 9 that folder sits
     * below bible/.
     */
    public final String getChapterTextBase(ChpKeyIdent chapterKey) {
        String basePath = getBasePath(chapterKey.getLocale());
        return basePath + "chapterText/";
    }

    /**
     * Role 8 uses the same two-storage fallback as the book-link path. Otherwise media of
     * non-bible chapters go in a <chapterKey>_Media/ folder next to the chapter text.
     */
    @Override
    public final String getMediaBasePath(ChpKeyIdent chapterKey) {
        switch (classId) {
            case 8:
                String path = ((HlPreview) removeSpan).getMediaBasePath(chapterKey);
                if (!exists(path)) {
                    String alternativePath = ((StorageCached) viewWithPreviewHl).getMediaBasePath(chapterKey);
                    if (exists(alternativePath)) {
                        path = alternativePath;
                    }
                }
                return path;
            default:
                if (IdentFactoryBible.isBibleContent(chapterKey)) {
                    return getBibleStorage(chapterKey).getMediaBasePath(chapterKey);
                } else {
                    String chapterBase = getChapterTextBase(chapterKey);
                    return chapterBase + chapterKey.getChapterKey() + "_Media/";
                }
        }
    }

    /**
     * The index file MediaIndex.xml.gz sits inside the media folder. In role 8 its existence is
     * checked on its own, so the index and the media folder can come from different storages.
     */
    @Override
    public final String getMediaIndexFile(ChpKeyIdent chapterKey) {
        switch (classId) {
            case 8:
                String path = ((HlPreview) removeSpan).getMediaIndexFile(chapterKey);
                if (!exists(path)) {
                    String alternativePath = ((StorageCached) viewWithPreviewHl).getMediaIndexFile(chapterKey);
                    if (exists(alternativePath)) {
                        path = alternativePath;
                    }
                }
                return path;
            default:
                if (IdentFactoryBible.isBibleContent(chapterKey)) {
                    return getBibleStorage(chapterKey).getMediaIndexFile(chapterKey);
                } else {
                    return getMediaBasePath(chapterKey) + "MediaIndex.xml.gz";
                }
        }
    }

    /**
     * The content file is named <chapterKey>_content.xml.gz. Role 8 keeps the first storage's path
     * unless that file is missing and the cached one exists. It leaves the switch with break and
     * returns at the end.
     */
    @Override
    public final String getTextContentPath(ChpKeyIdent chapterKey) {
        String path = null;
        switch (classId) {
            case 8:
                path = ((HlPreview) removeSpan).getTextContentPath(chapterKey);
                if (!exists(path)) {
                    String alternativePath = ((StorageCached) viewWithPreviewHl).getTextContentPath(chapterKey);
                    if (exists(alternativePath)) {
                        path = alternativePath;
                    }
                }
                break;
            default:
                if (IdentFactoryBible.isBibleContent(chapterKey)) {
                    return getBibleStorage(chapterKey).getTextContentPath(chapterKey);
                }
                String textBase = getChapterTextBase(chapterKey);
                path = textBase + chapterKey.getChapterKey() + "_content.xml.gz";
        }
        return path;
    }

    /**
     * Returns true when the file needs no indexing, which is when it is missing or was not
     * modified after lastIndexed. Action 1 checks the chapter content file via the MetadataRepo's
     * root storage, and action 2 the default chapter notes file. Any other action raises an
     * illegal-state error and returns false. Example: with lastIndexed 1000, a lastModified of
     * 1500 gives false, while 900 or no file gives true.
     */
    public final boolean isFileChangedSinceTs(long lastIndexed, ChpKeyIdent chpKeyIdent, int actionType) {
        String filePath;
        switch (actionType) {
            case 1:
                // Casts the MetadataRepo's mRootNode to HlPreview to reuse its content path logic.
                filePath = ((HlPreview) ((MetadataRepo) removeSpan).mRootNode).getTextContentPath(chpKeyIdent);
                break;
            case 2:
                filePath = ((MenuHostHelper)viewWithPreviewHl).getChapterNtsPath(chpKeyIdent, UserNoteListType.NOTE_TYPE_DEFAULT);
                break;
            default:
                LocalDate$ThrowHelper.illegalState("Not implemented for "
                        .concat(DataSource$IntEnumAndStringHelpers.indexTypeName(actionType)));
                return false;
        }

        File contentFile = new File(filePath);
        // The comparison is strictly greater, so a file modified exactly at lastIndexed counts as
        // already indexed.
        if (contentFile.exists() && contentFile.lastModified() > lastIndexed) {
            return false;
        }
        // skip content that doesn't require indexing
        Log.i("LocalContentHelper", "Skipping file " + filePath + ", already indexed and unchanged");
        return true;
    }

    /**
     * Dispatches LiveData updates by role. Role 14 follows the active chapter key in the main
     * fragment, 17 updates the developer-mode label, and 21 syncs a seek bar and its value label.
     * Role 22 sets the setup title and description for the setup mode, and any other role selects
     * the observed locale in a locale chooser.
     */
    @Override
    public final void onChanged(Object value) {
        switch (classId) {
            case 14: {
                ChpKeyIdent newChpKey = (ChpKeyIdent) value;
                final MainFragment fragment = (MainFragment) viewWithPreviewHl;
                // Scrolls only when the key's index differs from the visible position, so repeated
                // notifications for the chapter already shown cause no scroll.
                int visibleChapterIndex = fragment.mContMainView.getPosition();
                ActivePublicationData chpKeyList = fragment.fragmentViewModel.contMainViewModel.mActiveContentList;
                int chapterIndex = chpKeyList.indexOfChpKey(newChpKey);
                if (chapterIndex != visibleChapterIndex) {
                    chpKeyList.mSubLists.getFlatSize();
                    fragment.mContMainView.scrollToPosition(chapterIndex);
                }

                // A null key is still looked up and scrolled to above; in addition, the image
                // mover is moved back to 0 when one exists.
                if (newChpKey == null) {
                    if (fragment.mImageMover != null) {
                        fragment.mImageMover.moveTo(0);
                    }
                }
                // The last handled key is kept in removeSpan.
                removeSpan = newChpKey;
                break;
            }
            case 17: {
                Boolean devMode = (Boolean) value;
                TextView devModeLabel = (TextView) viewWithPreviewHl;
                // The label becomes visible once dev mode is on, and this method never hides it
                // again. When dev mode is off, the label keeps its visibility and shows the
                // disabled text in black.
                if (devMode && devModeLabel.getVisibility() != View.VISIBLE) {
                    devModeLabel.setVisibility(View.VISIBLE);
                }
                Resources resources = ((Context) removeSpan).getResources();
                devModeLabel.setText(resources.getString(R.string.label_dev_mode,
                        resources.getString(devMode ? R.string.label_enabled : R.string.label_disabled)));
                devModeLabel.setTextColor(devMode ? resources.getColor(R.color.main_warn, null) : 0xFF000000);
                break;
            }
            case 21: {
                // The seek bar is offset by 6: a size of 14 gives progress 8, and size 6 maps to
                // progress 0.
                Integer size = (Integer) value;
                ((SeekBar) removeSpan).setProgress(size - 6);
                ((TextView) viewWithPreviewHl).setText(String.valueOf(size));
                break;
            }
            case 22: {
                SetupMode$Type type = (SetupMode$Type) value;
                SetupFragment setupFragment = (SetupFragment) viewWithPreviewHl;
                if (type == SetupMode$Type.FULL) {
                    setupFragment.title.setText(R.string.setup_main_title_initial_setup);
                    setupFragment.description.setText(R.string.setup_main_description_initial_setup);
                } else if (type == SetupMode$Type.LOCALE) {
                    // In locale mode the title includes the display language of the setup locale,
                    // named in the device's default language; for example, Locale.GERMAN on an
                    // English device gives "German".
                    BaseContentStoreSetupInfo info = (BibleSetupInfo) setupFragment.viewModel.setupMode.getInfo(BibleSetupInfo.class);
                    Resources resources = (Resources) removeSpan;
                    setupFragment.title.setText(resources.getString(R.string.setup_main_title_locale_setup,
                            info.mLocaleInfo.getLocale().getDisplayLanguage()));
                    setupFragment.description.setText(R.string.setup_main_description_locale_setup);
                } else {
                    // Any other setup mode is reported as not implemented, together with the
                    // current mode type.
                    LocalDate$ThrowHelper.illegalState(setupFragment.mSetupMode.mType, "Not implemented for ");
                }
                break;
            }
            default: {
                Locale locale = (Locale) value;
                AdapterView localeChooser = ((StepLocaleView) viewWithPreviewHl).mLocaleChooser;
                // A null locale selects position 0. A locale missing from the list in removeSpan
                // gives indexOf -1, which is passed to setSelection unchanged.
                if (locale != null) {
                    localeChooser.setSelection(((ArrayList) removeSpan).indexOf(locale));
                } else {
                    localeChooser.setSelection(0);
                }
            }
        }
    }

    /**
     * Handles spinner selections by role, where fromUser == 1 marks a selection made by the user.
     * Roles 19, 23 and the default write settings or live data only in that case, while role 20
     * reacts to every selection.
     */
    @Override
    public final void onItemSelected(AdapterView parent, int position, long id, int fromUser) {
        switch (classId) {
            case 19:
                if (fromUser == 1) {
                    final MeetingSettingsViewModel meetingSettingsViewModel = (MeetingSettingsViewModel) ((MenuHostHelper)viewWithPreviewHl).mOnInvalidateMenuCallback;
                    final AppSettings weekday = (AppSettings) removeSpan;
                    // Spinner positions start at 0, but the stored setting value is position + 1:
                    // position 0 saves 1 and position 6 saves 7.
                    meetingSettingsViewModel.tools.getSettings().set(weekday, position + 1);
                }
                break;
            case 20:
                final BibleSettingsViewModel model = (BibleSettingsViewModel) removeSpan;
                // The locale is read from the spinner held in the BibleDownloader's parser field
                // rather than from parent, and the bible list is then refreshed for it.
                final Locale value = (Locale) ((ExtendedSpinner)((BibleDownloader)viewWithPreviewHl).parser).getSelectedItem();
                model.selectedLocaleLiveData.setValue(value);
                model.updateBibleList();
                break;
            case 23:
                final StepBibleView stepSettingsFragment = (StepBibleView) viewWithPreviewHl;
                if (fromUser == 1) {
                    TranslationInfo translationInfo = (TranslationInfo) stepSettingsFragment.mBibleChooser.getSelectedItem();
                    final StepBibleViewModel viewModel = (StepBibleViewModel) removeSpan;
                    // The default bible is saved only for an entry with a bible key.
                    if (translationInfo != null && translationInfo.mBibleKey != null) {
                        // The key combines the translation's bible key with the locale chosen in
                        // setup. onStepChange runs only after the setting is written.
                        Locale locale = ((BibleSetupInfo) viewModel.setupInfo).mLocaleInfo.getLocale();
                        IdentFactoryBible$BibleIdKeyImpl key = new IdentFactoryBible$BibleIdKeyImpl(translationInfo.mBibleKey, locale);
                        viewModel.tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, key);
                        viewModel.onStepChange();
                    }
                    // The selection is published even when it has no bible key or is null.
                    viewModel.setSelectedLiveData(translationInfo);
                }
                // Steps are refreshed on every selection, whether made by the user or not.
                if (stepSettingsFragment.mEventListener != null) {
                    stepSettingsFragment.mEventListener.updateSteps();
                }
                break;
            default:
                if (fromUser == 1) {
                    StepStorageViewModel storageViewModel = (StepStorageViewModel) removeSpan;
                    PathInfo path = (PathInfo) ((StorageLocChooserAdapter)viewWithPreviewHl).mData.get(position);
                    storageViewModel.selectedPathLiveData.setValue(path);
                }
        }
    }

	/**
	 * Roles 19 and 20 ignore an empty selection, role 23 only refreshes the steps, and the default
	 * role clears the selected storage path to null.
	 */
	@Override
    public final void onNothingSelected() {
        switch (classId) {
            case 19:
                return;
            case 20:
                return;
            case 23:
                final StepBibleView stepSettingsFragment = (StepBibleView) viewWithPreviewHl;
                if (stepSettingsFragment.mEventListener != null) {
                    stepSettingsFragment.mEventListener.updateSteps();
                }
                return;
            default:
                StepStorageViewModel storageViewModel = (StepStorageViewModel) removeSpan;
                storageViewModel.selectedPathLiveData.setValue(null);
        }
    }

    /**
     * Collects publications whose key is not in the library cache into the list in removeSpan,
     * returning true for them and false for cached ones. A key reported twice while still uncached
     * is added twice.
     */
    @Override
    public final boolean onPubItemFound(PublicationIdentKey pubIdentKey, GregorianCalendar lastChange) {
        if (! ((LibraryInfoCacheImpl)((AutoPubDownloader)viewWithPreviewHl).library).isInCache(pubIdentKey)) {
            ((ArrayList) removeSpan).add(pubIdentKey);
            return true;
        }
        return false;
    }

    /**
     * Parses an extraInfo XML document. The htmltext under chglognext goes to removeSpan, the
     * htmltext under tips goes to viewWithPreviewHl, and other elements are skipped. A later
     * htmltext in the same section replaces an earlier one. A file version mismatch at the start
     * is only printed, and parsing continues.
     */
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        try {
            reader.startXmlParse("extraInfo", -1.0F, -1.0F);
        } catch (FileVersionMissmatchException fileVersionMissmatchException) {
            fileVersionMissmatchException.printStackTrace();
        }
        // nextTag stops at the enclosing end tag, so the loop sees only the root's direct
        // children. Each branch must consume its element through the end tag before the next pass.
        while ((((XmlPullParser) reader.mParser).nextTag()) != XmlPullParser.END_TAG) {
            String name = ((XmlPullParser) reader.mParser).getName();
            if (name.equals("chglognext")) {
                while ((((XmlPullParser) reader.mParser).nextTag()) != XmlPullParser.END_TAG) {
                    if ("htmltext".equals(((XmlPullParser) reader.mParser).getName())) {
                        // nextText leaves the parser on the htmltext end tag, which requireEndTag
                        // then checks.
                        removeSpan = ((XmlPullParser) reader.mParser).nextText();
                        reader.requireEndTag("htmltext");
                    } else {
                        reader.skip();
                    }
                }
                reader.requireEndTag("chglognext");
            } else if ("tips".equals(name)) {
                while ((((XmlPullParser) reader.mParser).nextTag()) != XmlPullParser.END_TAG) {
                    if ("htmltext".equals(((XmlPullParser) reader.mParser).getName())) {
                        viewWithPreviewHl = ((XmlPullParser) reader.mParser).nextText();
                        reader.requireEndTag("htmltext");
                    } else {
                        reader.skip();
                    }
                }
                reader.requireEndTag("tips");
            } else {
                reader.skip();
            }
        }
        reader.finishXmlParse();
    }

    /**
     * Places the dialog window at the view's screen position using START|TOP gravity, so the
     * popup's left and top edges line up with the view, and sizes it to its content width. Entries
     * should be added before this call, since it only positions and shows the dialog.
     */
    public final void show(View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        // configure popupwindow, to align with left border of parent view and to keep the same vertical y.
        Dialog popup = (Dialog) removeSpan;
        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = viewLocation[0];
        params.y = viewLocation[1];
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popup.getWindow().setAttributes(params);

        // Displaying the popup with the pre configured position coordinates
        popup.show();
    }

    /**
     * Role 13 prints the pending DiffUtil result held in removeSpan; other roles use Object's
     * default text.
     */
    @Override
    public final String toString() {
        switch (classId) {
            case 13:
                return "OffsetDiffResult{" +
                        "mPendingResult=" + (DiffUtil.DiffResult) removeSpan +
                        '}';
            default:
                return super.toString();
        }
    }

    /**
     * Schedules three periodic jobs: update check (id 3) and publication download (id 1) daily,
     * and library refresh (id 2) every five days, all with createJob's constraints. JobScheduler
     * replaces a pending job with the same id, so repeated calls do not add duplicates.
     */
    public void initJob() {
        JobScheduler scheduler = (JobScheduler) this.viewWithPreviewHl;
        Objects.toString(scheduler.getAllPendingJobs());
        createJob(3, UpdateCheckJob.class, TimeUnit.DAYS.toMillis(1));
        createJob(1, PubDownloadJob.class, TimeUnit.DAYS.toMillis(1));
        createJob(2, LibRefreshJob.class, TimeUnit.DAYS.toMillis(5));
        Objects.toString(scheduler.getAllPendingJobs());
    }

    /**
     * Builds a job for jobClass in this package that runs only on an unmetered network while the
     * device is idle and charging, repeating every timeout milliseconds. A failed schedule is only
     * logged. Example: TimeUnit.DAYS.toMillis(1) gives 86400000 ms.
     */
    public final void createJob(int jobId, Class jobClass, long timeout) {
        JobInfo.Builder builder = new JobInfo.Builder(
                jobId,
                new ComponentName((String)removeSpan, jobClass.getName()));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresDeviceIdle(true); // device should be idle
        builder.setRequiresCharging(true); // device should be charging

        // schedule periodic job
        builder.setPeriodic(timeout);

        JobInfo info = builder.build();
        int resultCode = ((JobScheduler) viewWithPreviewHl).schedule(info);
        if (resultCode != JobScheduler.RESULT_SUCCESS) {
            Log.e("PeriodicServices","Job id " + jobId + " could not be scheduled!");
        }
    }

    /**
     * Existence check used by the role 8 fallbacks; a null path counts as missing.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
