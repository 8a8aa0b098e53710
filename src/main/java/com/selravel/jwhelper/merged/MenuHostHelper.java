/*
 * Gives one class many unrelated jobs, chosen by the constructor that sets classId and fills the
 * three untyped fields. The jobs are: passing adapter events on with paragraph details, sharing
 * image download tasks per target file, caching user note lists per type, and flattening the
 * highlight style groups of several note types into one indexed list. Other jobs build note file
 * paths and move old note files, search publications by date range, hold a chapter's paragraphs,
 * and wrap a TypedArray for color lookups. Each method casts the fields to the types its job
 * needs, so it must be called on an instance built by the constructor for that job. Static helpers
 * convert bible chapter keys, join paragraph texts and delete emoji spans.
 */
package com.selravel.jwhelper.merged;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.content.chapter.TextParagraph;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.loader.ItemStatesImpl;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$HlTypeRegistration;
import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$MissingHlStyle;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.styles.Background;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.Foreground;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoDate;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaInfoYear;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.notes.registry.NtsHandle;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.search.PubDateSearch$OnPubItemFoundCb;
import com.selravel.jwhelper.search.SearchException;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.ContAdapterEventListener;
import com.selravel.jwhelper.ui.main.ContEvent;
import com.selravel.jwhelper.ui.main.ContEvent$NoteSelectRequest;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsObserver;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.styles.HlTypeEditorAdapter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.TranslationsLoadingTask;
import com.selravel.jwhelper.wol.WolImageLoader$ImageDownloadTask;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public class MenuHostHelper implements AsyncTaskHandler, ConsumerRegistration$HandleCreator, ContAdapterEventListener, Observer {
    public static MenuHostHelper sInstance;
    // Selects which of the merged roles this instance plays
    public byte classId;
    /**
     * Holds an object that depends on the constructor used. It can be a registration ArrayList, a
     * HashMap cache, a paragraph list, a renamer, a spinner, a checkbox, a downstream listener or
     * a callback.
     */
    public Object mProviderToLifecycleContainers;
    /**
     * Usually the collaborator that a job reads from. It can be a MetadataRepo, an HlInfoRegistry,
     * a note handle, a ViewHolder, a chapter ident, a Context, a view model or an adapter.
     */
    public Object mOnInvalidateMenuCallback;
    /**
     * Third slot that depends on the constructor used. It can be a Set of note types, a
     * TypedArray, an AsyncTaskHandler, StorageProjects, a LibraryInfoCacheImpl, a PositionCtrl, a
     * spinner or a status value.
     */
    public Object mMenuProviders;

    /**
     * Fills in the paragraph and chapter at the holder's current adapter position before passing
     * the event on. A note path with no chapter ident gets this chapter's ident.
     */
    @Override
    public boolean onEvent(ContEvent event) {
        if (event instanceof ContEvent.ParagraphEvent) {
            ContEvent.ParagraphEvent parEvent = (ContEvent.ParagraphEvent) event;
            // Reads the details for the position the holder is bound to at this moment, so a
            // recycled row reports its current paragraph. This needs a PositionCtrl in
            // mMenuProviders and a ViewHolder in mOnInvalidateMenuCallback.
            ParagraphDetailsImpl notifier = (ParagraphDetailsImpl) ((PositionCtrl) this.mMenuProviders).getPositionDetail(getAdapterPos(), ChpDataConnector.PAR_DETAILS);
            parEvent.mParagraph = notifier.par;
            ChpDataConnector chapter = parEvent.mChapter = notifier.chapter;
            if (event instanceof ContEvent$NoteSelectRequest) {
                TypeNtPath notePath = ((ContEvent$NoteSelectRequest) event).notePath;
                if (notePath.chpAndTypeKey.chpIdent == null) {
                    notePath.setChpIdent(chapter.getIdent());
                }
            }
        }
        // Every event is forwarded to the listener in mProviderToLifecycleContainers, whether or
        // not it was a paragraph event, and that listener's result is returned.
        return ((ContAdapterEventListener) this.mProviderToLifecycleContainers).onEvent(event);
    }

    /**
     * Returns the load task for an image and shares one task per target file, so repeated requests
     * for the same image reuse it. Chapter content uses the last URL segment as the file name;
     * publications use their internal name.
     */
    public final DetailedLoader$TaskFutureImpl onImageFound(LibraryItemIdent contentId, String url) {
        // The outer instance holds the loader's parts: mMenuProviders is the task handler,
        // mProviderToLifecycleContainers the map of target path to future, and
        // mOnInvalidateMenuCallback the MetadataRepo that gives base paths.
        MenuHostHelper imageLoader = (MenuHostHelper) this.mProviderToLifecycleContainers;
        AsyncTaskHandler asyncHandler = (AsyncTaskHandler) imageLoader.mMenuProviders;
        HashMap taskMap = (HashMap) imageLoader.mProviderToLifecycleContainers;
        // The URL is made absolute first, so the file name and the download both use the same
        // form.
        String url2 = ConfigUtils.toAbsWolUrl(url);
        try {
            String filename;
            if (contentId instanceof ChpKeyIdent) {
                int index = url2.lastIndexOf("/");
                // Rejects URLs whose last slash lies within the first five characters, and URLs
                // that end in a slash.
                if (index < 5) {
                    throw new WolUrlNotHandleableException("Seems not to be an image url " + url2);
                }
                // Example: for a URL ending in "/img/a.jpg", the text after the last slash,
                // "a.jpg", becomes the file name.
                filename = url2.substring(index + 1);
                if (filename.length() < 1) {
                    throw new WolUrlNotHandleableException("No filename found in ImageUrl " + url2);
                }
            } else {
                if (!(contentId instanceof PublicationIdentKey)) {
                    throw new LibraryException(104, "Image handling not implemented for " + contentId);
                }
                // For publications the file name comes from the ident and not from the URL.
                filename = ((PublicationIdentKey) contentId).getIntName();
            }
            String filePath = ((MetadataRepo) imageLoader.mOnInvalidateMenuCallback).getImageBasePath(contentId, "");
            // one task per target file: the same name in another folder (language, chapter) is another image
            String target = filePath.concat(filename);
            // A hit returns the stored future and no second download task is created.
            if (taskMap.containsKey(target)) {
                return (DetailedLoader$TaskFutureImpl) taskMap.get(target);
            }
            DetailedLoader$TaskFutureImpl future = asyncHandler.addTask(new WolImageLoader$ImageDownloadTask(imageLoader, url2, filePath, filename));
            // The future is stored under the full target path before it is returned, so the next
            // request for the same file finds it.
            taskMap.put(target, future);
            return future;
        } catch (LibraryException | WolUrlNotHandleableException ex2) {
            // A failure is wrapped in a task that carries the exception and is queued on the same
            // handler, so the caller still gets a future. This future is not put in the map, so a
            // later request for the URL runs the checks again.
            return asyncHandler.addTask(new TranslationsLoadingTask(ex2, (byte) 2));
        }
    }

    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage taskFuture) {
        // Passes the task unchanged to the handler in mProviderToLifecycleContainers and returns
        // that handler's future.
        return ((AsyncTaskHandler) this.mProviderToLifecycleContainers).addTask(taskFuture);
    }

    public MenuHostHelper(BibleStructInfoRegistry structInfo) {
        this.classId = (byte) 27;
        // Only the registry is stored here, and the other two slots stay null.
        this.mOnInvalidateMenuCallback = structInfo;
    }

    /**
     * Null results are cached too, so a missing list is not requested again. Without a handle,
     * every type maps to null.
     */
    public final ChapterNts getUserNotes(UserNoteListType type) throws WriteProtectedException {
        // The HashMap created by the ChpNtsHandle constructor, keyed by note type.
        HashMap notesCache = (HashMap) this.mProviderToLifecycleContainers;
        if (notesCache.containsKey(type)) {
            return (ChapterNts) notesCache.get(type);
        }
        ChapterNts notes = null;
        NtsHandle handle = (ChpNtsHandle) this.mOnInvalidateMenuCallback;
        if (handle != null) {
            // Only the type is set in the new path. If getChpNts throws WriteProtectedException,
            // nothing is cached, so the next call for that type tries again.
            notes = handle.getChpNts(new TypeNtPath(type));
        }
        notesCache.put(type, notes);
        return notes;
    }

    public MenuHostHelper(MetadataRepo metadataRepo) {
        this.classId = (byte) 19;
        // Builds the note-path job. prepareChpNtsFilePath later casts this object and reads its
        // target as the provider of the notes base path. StorageProjects gives the project folders
        // used for project note lists.
        this.mProviderToLifecycleContainers = new ContMainView$3(this, (byte) 14);
        this.mOnInvalidateMenuCallback = metadataRepo;
        this.mMenuProviders = new StorageProjects(metadataRepo);
    }

    public static boolean isGenerated(LibraryItemIdent ident) {
        // True for a bible book ident, a bible book publication key or a bible chapter ident. Any
        // other ident, and null, gives false because instanceof fails.
        return (ident instanceof BookIdentBible) || (ident instanceof IdentFactoryBible$BookPubIdentKeyImpl) || (ident instanceof BibleChapterIdent);
    }

    public MenuHostHelper(HlInfoRegistry hlInfoRegistry) {
        this.classId = (byte) 14;
        this.mMenuProviders = new ArrayList();
        // The registration list read by size, getHlIdAt, getHlModeAt and getGroupStartPos. Its
        // order fixes the flattened positions.
        this.mProviderToLifecycleContainers = new ArrayList();
        this.mOnInvalidateMenuCallback = hlInfoRegistry;
    }

    /**
     * The registration is stored before the current styles are pushed, so onChanged already finds
     * it in the list. With no styles yet, nothing is pushed here.
     */
    public final void add(UserNoteListType userNoteType) {
        HlGroupsCombinedList$HlTypeRegistration currentRegistration = new HlGroupsCombinedList$HlTypeRegistration(this, userNoteType);
        // registerConsumer subscribes the registration and returns the handle used for every later
        // style lookup. Adding the same type twice gives two registrations, and its styles are
        // then counted twice in size and positions.
        currentRegistration.handle = (HlInfoRegistry$HlGroupHandleImpl) ((HlInfoRegistry) this.mOnInvalidateMenuCallback).registerConsumer(userNoteType, currentRegistration);
        ((ArrayList) this.mProviderToLifecycleContainers).add(currentRegistration);
        HlStyleGroup group = currentRegistration.handle.getStyles();
        if (group != null) {
            currentRegistration.onChanged(userNoteType, group);
        }
    }

    /**
     * classId 12 builds a file handle and needs a content-description creator; without one, an
     * error is reported and null is returned. Every other classId builds an image list handle for
     * the chapter key.
     */
    @Override
    public final Object createHandle(Object key) {
        switch (this.classId) {
            case 12: {
                // The DataFileRegistry whose content-description creator must have been set before
                // any handle is requested.
                DataFileRegistry$ContentDescCreator creator = ((DataFileRegistry) this.mProviderToLifecycleContainers).mCreator;
                FileHandle handle = null;
                if (creator != null) {
                    ObservableProperty fileInfo = creator.createXmlInfo(key);
                    PrimeToolsImpl wolFactory = new PrimeToolsImpl((byte) 1);
                    // The created file info serves as the content source and also feeds the loader
                    // parameters, together with the CardView$1 in mOnInvalidateMenuCallback.
                    ConverterManager loaderParamsProvider = new ConverterManager(fileInfo, (CardView$1) this.mOnInvalidateMenuCallback);
                    wolFactory.setContentSrc(loaderParamsProvider, fileInfo);
                    AsyncTaskHandler taskHandler = (AsyncTaskHandler) this.mMenuProviders;
                    // The same task handler goes to the tools object and to its index task
                    // manager, so both queue work on one handler.
                    wolFactory.appEnvInfo = taskHandler;
                    ((IndexTaskManager) wolFactory.mWolFactory).asyncLoader = taskHandler;
                    handle = new FileHandle(wolFactory);
                } else {
                    LocalDate$ThrowHelper.illegalState("You must call setDataFileCreator");
                }
                return handle;
            }
            default: {
                // Any classId other than 12 lands here. So key must be a UniqueChpKey,
                // mOnInvalidateMenuCallback an HlPreview and mProviderToLifecycleContainers a
                // ContImageRegistry.
                UniqueChpKey ident = (UniqueChpKey) key;
                Objects.toString(ident);
                // The media base path is taken from the chapter key part of the ident only.
                String basePath = ((HlPreview) this.mOnInvalidateMenuCallback).getMediaBasePath(ident.chpKey);
                return new ContImageRegistry$ContImageListHandleImpl((ContImageRegistry) this.mProviderToLifecycleContainers, ident, basePath, (AsyncTaskHandler) this.mMenuProviders);
            }
        }
    }

    /**
     * Positions run across all registered types in registration order, each type adding its style
     * count; null styles count as 0. Example: sizes 3 and 2 give positions 0-4, and position 4 is
     * entry 1 of the second type. Throws when position is at or past size().
     */
    public final int getHlIdAt(int position) {
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int offset = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration type = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl styleGroups = type.handle.getStyles();
            int currentSize = styleGroups != null ? styleGroups.size() : 0;
            int nextOffset = offset + currentSize;
            if (nextOffset > position) {
                // The key at the local index is the style id. For a position of 0 or more, a null
                // group never gets here, because its size of 0 leaves the offset unchanged and the
                // check was already false.
                return ((Integer) styleGroups.keyAt(position - offset)).intValue();
            }
            offset = nextOffset;
        }
        // Also reached when no types are registered. The message calls size(), which reads every
        // group again.
        throw new IllegalStateException("Invalid index " + position + ", size is " + size());
    }

    /**
     * Gives the start offset of a type in the flattened positions by summing the sizes of the
     * types before it. An unregistered type is reported and gives 0.
     */
    public final int getGroupStartPos(UserNoteListType type) {
        ArrayList<HlGroupsCombinedList$HlTypeRegistration> lists = (ArrayList) this.mProviderToLifecycleContainers;
        // Example: with type A holding 3 styles and type B holding 2, A starts at 0 and B at 3.
        int offset = 0;
        for (int i = 0; i < lists.size(); i++) {
            HlGroupsCombinedList$HlTypeRegistration next = lists.get(i);
            // Types are compared by identity here, while get(mode, type) compares them with
            // equals.
            if (next.type == type) {
                return offset;
            }
            NotifyKeyValueListImpl styleGroups = next.handle.getStyles();
            offset += styleGroups != null ? styleGroups.size() : 0;
        }
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(type, "Group not existing ");
        return 0;
    }

    public MenuHostHelper(MetadataRepo metadataRepo, Transition$1 layoutLoader, AsyncTaskHandler handler) {
        // Image loader job: the HashMap maps target file paths to download futures for
        // onImageFound, the repo gives base paths and the handler runs the downloads.
        this.classId = (byte) 29;
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = metadataRepo;
        this.mMenuProviders = handler;
    }

    public MenuHostHelper(ChpKeyIdent ident) {
        // Paragraph list of one chapter: addPar appends paragraphs built with this ident, and get
        // and getPositionByParagraphId read them by list index.
        this.classId = (byte) 10;
        this.mProviderToLifecycleContainers = new ArrayList();
        this.mOnInvalidateMenuCallback = ident;
    }

    public final Paragraph get(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException from the ArrayList.
        return (Paragraph) ((ArrayList) this.mProviderToLifecycleContainers).get(index);
    }

    /**
     * Linear scan that returns -1 when no paragraph has the id.
     */
    public final int getPositionByParagraphId(int parId) {
        for (int i = 0; i < ((ArrayList) this.mProviderToLifecycleContainers).size(); i++) {
            // The first match is returned, so with duplicate ids the earlier paragraph wins.
            if (get(i).getParagraphId() == parId) {
                return i;
            }
        }
        return -1;
    }

    public MenuHostHelper(Context context) {
        this.classId = (byte) 24;
        // Inflated with a null parent, so the root view's layout params from the XML are not
        // applied until it is placed in a dialog.
        View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.study_project_settings_dialog, (ViewGroup) null);
        this.mOnInvalidateMenuCallback = layout;
        this.mMenuProviders = (TextView) layout.findViewById(R.id.project_settings_name_label);
        this.mProviderToLifecycleContainers = (CheckBox) layout.findViewById(R.id.study_check_default_readonly);
    }

    /**
     * Without a handle no note types are known, so both hasNts checks return false.
     */
    public MenuHostHelper(ChpNtsHandle ntsHandle) {
        this.classId = (byte) 9;
        // Cache used by getUserNotes, keyed by note type. It also stores null results.
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = ntsHandle;
        // With the empty immutable set, both hasNts loops end at once.
        this.mMenuProviders = ntsHandle != null ? ntsHandle.getAllUserNoteTypes() : Collections.EMPTY_SET;
    }

    /**
     * Only keys matching the bible key pattern are rewritten. Example: a segment "nwtsty-E-2019"
     * becomes "nwtsty-E-2017", and "nwt-X-2015" becomes "nwt-X-2018". The lazy ".*?" takes the
     * shortest text between "nwt" and the language part.
     */
    public static String convertToFileChapterKey(String chpKey) {
        if (IdentFactoryBible.PATTERN_BIBLE_KEY_BASE.matcher(chpKey).matches()) {
            String chpKey2 = chpKey.replaceAll("nwt.*?-E-20[1-3][0-9]", "nwtsty-E-2017");
            return chpKey2.replaceAll("nwt.*?-X-20[1-3][0-9]", "nwt-X-2018");
        }
        return chpKey;
    }

    /**
     * Moves notes stored under older file names to the current path before use; chpKey is the full
     * target file path. It runs only for bible text keys.
     */
    public final void prepareChpNtsFilePath(String chpKey, ChpKeyIdent ident, String typeKey) {
        if (BibleChapterIdent.isBibleTextKey(ident.getChapterKey())) {
            ContMainView$3 renamer = (ContMainView$3) this.mProviderToLifecycleContainers;
            Locale language = ident.getLocale();
            String chpKeyForLegacyFilename = ident.getChapterKey();
            // The book and chapter numbers are taken from the chapter key to rebuild the old flat
            // file name.
            int bookIndex = BibleChapterIdent.getBookIndexOfChapterKey(chpKeyForLegacyFilename);
            int chapterIndex = BibleChapterIdent.getChapterIndexOfChapterKey(chpKeyForLegacyFilename);
            // Example: book 1, chapter 3 and typeKey "_UserParagraphNotes" give
            // "bible01003_UserParagraphNotes.xml.gz".
            String legacyBibleChpKey = new StringBuilder("bible").append(String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bookIndex))).append(String.format(Locale.ENGLISH, "%03d", Integer.valueOf(chapterIndex))).append(typeKey).append(".xml.gz").toString();
            MenuHostHelper pathProvider = (MenuHostHelper) renamer.target;
            // The old file is looked for directly in the notes folder of the ident's locale.
            File legacyNotesFile = new File(pathProvider.getNotesBasePath(language) + legacyBibleChpKey);
            // When an old file is found it is moved and the method ends, so the nwtsty check below
            // runs only when there is no such file.
            if (legacyNotesFile.exists()) {
                File newNotesFile = new File(chpKey);
                // The parent directory must exist for renameTo to succeed.
                if (!newNotesFile.getParentFile().exists()) {
                    newNotesFile.getParentFile().mkdirs();
                }
                Log.i("LegacyBibleNtsFileRenamer", "Bible legacy notes filename conversion " + legacyNotesFile + " to " + chpKey);
                // renameTo can fail, for example when the target already exists or lies on another
                // file system. The old file then stays where it is and the failure is only logged.
                if (!legacyNotesFile.renameTo(newNotesFile)) {
                    Log.e("LegacyBibleNtsFileRenamer", "Error on previous notes conversion! (3422)");
                    return;
                }
                Log.i("LegacyBibleNtsFileRenamer", "Usernotes successfully converted! (1)");
                return;
            }
            String chapterKey = ident.getChapterKey();
            // indexOf finds only the first occurrence, so only that segment is looked at.
            int index = chapterKey.indexOf("nwtsty-E-201");
            // With no "nwtsty-E-201" segment, or when it is already the 2017 one, there is nothing
            // to move.
            if (index < 0 || chapterKey.startsWith("nwtsty-E-2017", index)) {
                return;
            }
            // Replace the whole "nwtsty-E-201x" segment by the 2018 variant
            String newChapterKey = new StringBuilder(chapterKey.substring(0, index)).append("nwtsty-E-2018").append(chapterKey.substring(index + 13)).toString();
            // index + 13 skips "nwtsty-E-201" and its final digit. Example: "x_nwtsty-E-2019"
            // yields "x_nwtsty-E-2018", and a file under that name is moved to the 2017 name.
            File oldNotesFile = new File(pathProvider.getNotesBasePath(language) + newChapterKey + "_UserParagraphNotes.xml.gz");
            if (oldNotesFile.exists()) {
                // Only a "BK_nwtsty-E-2018" segment in the absolute path is changed to 2017. If
                // there is no such segment, the target is the same file, it exists, and the else
                // branch logs.
                File newNotesFile2 = new File(oldNotesFile.getAbsolutePath().replace("BK_nwtsty-E-2018", "BK_nwtsty-E-2017"));
                // An existing 2017 file is never overwritten; both files are kept and the conflict
                // is logged.
                if (!newNotesFile2.exists()) {
                    if (oldNotesFile.renameTo(newNotesFile2)) {
                        Log.i("LegacyBibleNtsFileRenamer", "Renamed " + oldNotesFile + " to " + newNotesFile2);
                    }
                } else {
                    Log.e("LegacyBibleNtsFileRenamer", "Two file for " + chapterKey + " existing. This needs to be merged in future release!");
                }
            }
        }
    }

    public final int size() {
        // Recounted on every call by asking each handle for its styles. Null groups add 0, and an
        // empty list gives 0.
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int res = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration next = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl group = next.handle.getStyles();
            res += group != null ? group.size() : 0;
        }
        return res;
    }

    public static MenuHostHelper obtainStyledAttributes(int id, int pid, Context c, AttributeSet set, int[] ids) {
        // id is passed as the default style attribute and pid as the default style resource. The
        // Context and the TypedArray are kept under classId 2 for getColorStateList, and recycle
        // must be called when done.
        return new MenuHostHelper(c, c.obtainStyledAttributes(set, ids, id, pid), (byte) 2);
    }

    public MenuHostHelper(Object onInvalidateMenuCallback, Object menuProviders, byte classId) {
        // Two-slot form: classId picks the job, and the caller must pass objects of the types that
        // job's methods cast to.
        this.classId = classId;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
    }

    /**
     * Concatenates the texts of paragraphs keyed fromPos to toPos inclusive, stopping once toPos
     * is reached. The result is empty when no key matches.
     */
    public static String getString(ChapterTextContainer chapterText, int fromPos, int toPos) {
        String text = "";
        for (int i = 0; i < chapterText.size(); i++) {
            ParagraphMutualData p = (ParagraphMutualData) chapterText.mInnerList.valueAt(i);
            int key = ((Integer) chapterText.keyAt(i)).intValue();
            // Paragraph keys are compared, not list indices. Example: keys 1, 2, 3, 5 with fromPos
            // 2 and toPos 4 give the texts of 2 and 3, and with no key 4 the scan runs to the end.
            // If fromPos is greater than toPos, nothing matches and the result is empty.
            if (key >= fromPos && key <= toPos) {
                text = text.concat(p.getParagraphText());
                // Ends the scan as soon as the paragraph keyed toPos has been added.
                if (key == toPos) {
                    break;
                }
            }
        }
        return text;
    }

    public MenuHostHelper(ViewGroup entry, MeetingSettingsViewModel viewModel, BasicFragment lifecycleScope) {
        this.classId = (byte) 25;
        this.mOnInvalidateMenuCallback = viewModel;
        Context context = entry.getContext();
        // getWeekdays() returns eight entries with index 0 empty, so copying 1 to 8 gives the
        // seven day names. Both spinners share this adapter.
        ArrayAdapter<String> directionAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_base, Arrays.copyOfRange(new DateFormatSymbols().getWeekdays(), 1, 8));
        ExtendedSpinner midweekSpinner = (ExtendedSpinner) entry.findViewById(R.id.settings_basic_spinner_midweek);
        this.mMenuProviders = midweekSpinner;
        midweekSpinner.setAdapter(directionAdapter);
        // Position 0 shows getWeekdays()[1], the name for Calendar.SUNDAY, so position p stands
        // for Calendar day p+1 in both spinners. Each listener carries the setting key it writes.
        midweekSpinner.setExtendedOnItemSelectedListener(new HlPreview(this, AppSettings.SET_MEETING_MIDWEEK, (byte) 19, false));
        ExtendedSpinner weekendSpinner = (ExtendedSpinner) entry.findViewById(R.id.settings_basic_spinner_weekend);
        this.mProviderToLifecycleContainers = weekendSpinner;
        weekendSpinner.setAdapter(directionAdapter);
        weekendSpinner.setExtendedOnItemSelectedListener(new HlPreview(this, AppSettings.SET_MEETING_WEEKEND, (byte) 19, false));
        // The observers follow the fragment's view lifecycle, so they stop when the view is
        // destroyed. The last argument, 0 or 1, tells apart the midweek and weekend observer.
        viewModel.midweekDayLiveData.observe(lifecycleScope.getViewLifecycleOwner(), new MeetingSettingsObserver(this, (byte) 0));
        viewModel.weekendDayLiveData.observe(lifecycleScope.getViewLifecycleOwner(), new MeetingSettingsObserver(this, (byte) 1));
    }

    public final HlStyling getHlModeAt(int position) {
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int offset = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration type = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl group = type.handle.getStyles();
            int currentSize = group != null ? group.size() : 0;
            int nextOffset = offset + currentSize;
            if (nextOffset > position) {
                // Same position walk as getHlIdAt, but returns the styling value instead of its
                // key.
                return (HlStyling) group.mInnerList.valueAt(position - offset);
            }
            offset = nextOffset;
        }
        throw new IllegalStateException("Invalid index " + position + ", size is " + size());
    }

    /**
     * Looks up style mode in the registration for this type. When it is missing, a placeholder
     * labelled "???" is returned instead of null, so callers always get a style.
     */
    public final HlStyling get(int mode, UserNoteListType type) {
        HlGroupsCombinedList$HlTypeRegistration currentRegistration;
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        while (true) {
            if (!it.hasNext()) {
                currentRegistration = null;
                break;
            }
            HlGroupsCombinedList$HlTypeRegistration liveInfo = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            // equals is called on the argument, so a null type throws NullPointerException once at
            // least one type is registered.
            if (type.equals(liveInfo.type)) {
                currentRegistration = liveInfo;
                break;
            }
        }
        HlStyling style = null;
        if (currentRegistration != null) {
            NotifyKeyValueListImpl group = currentRegistration.handle.getStyles();
            // The lookup is by style id as the key, not by position.
            style = group != null ? (HlStyling) group.getItem((Object) Integer.valueOf(mode), false) : null;
        }
        if (style == null) {
            Log.e("HlGroupsCombinedList", "User styleId is not defined! " + mode + " in " + type);
            // The requested mode and type are passed into the placeholder. A new placeholder is
            // built on every miss and is not cached.
            HlGroupsCombinedList$MissingHlStyle missingStyle = new HlGroupsCombinedList$MissingHlStyle(new AlertDialog$Builder(mode, type, (byte) 4));
            missingStyle.mLabel = "???";
            ColorHlSetting foreground = new Foreground();
            // -256 is opaque yellow (0xFFFFFF00), and -65536 below is opaque red (0xFFFF0000).
            foreground.color = -256;
            missingStyle.add(foreground);
            ColorHlSetting background = new Background();
            background.color = -65536;
            missingStyle.add(background);
            return missingStyle;
        }
        return style;
    }

    @Override
    public final void onChanged(Object value) {
        HlStyleGroup item = (HlStyleGroup) value;
        // Observer job for the style editor: mOnInvalidateMenuCallback is the adapter and
        // mMenuProviders the note type being edited.
        HlTypeEditorAdapter adapter = (HlTypeEditorAdapter) this.mOnInvalidateMenuCallback;
        UserNoteListType type = (UserNoteListType) this.mMenuProviders;
        NotifyKeyValueListImpl previousSettings = adapter.styleSettings;
        if (previousSettings != null) {
            // The old rows are reported removed before the lists are swapped, so RecyclerView
            // first drops rows 0 to old size, then gets rows 0 to new size inserted.
            adapter.notifyItemRangeRemoved(0, previousSettings.size());
        }
        adapter.userNoteType = type;
        adapter.styleSettings = item;
        if (item != null) {
            // A null group leaves the adapter with no rows after the removal.
            adapter.notifyItemRangeInserted(0, item.size());
        }
        // A new listener is set on every change and replaces the one before.
        adapter.listener = new GlideExperiments(this, (byte) 8);
    }

    public final void addPar(int position, int mode, ParagraphMutualData data) {
        // Paragraphs are kept in the order of the calls, not sorted by position. mode is stored in
        // the paragraph's mIsBonus field.
        TextParagraph newParagraph = new TextParagraph(position, data, (ChpKeyIdent) this.mOnInvalidateMenuCallback);
        newParagraph.mIsBonus = mode;
        ((ArrayList) this.mProviderToLifecycleContainers).add(newParagraph);
    }

    public int getAdapterPos() {
        // getBindingAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder is not
        // bound to the adapter, and onEvent passes that value on to getPositionDetail.
        return ((RecyclerView.ViewHolder) this.mOnInvalidateMenuCallback).getBindingAdapterPosition();
    }

    /**
     * True when a non-permanent note list has an entry for the paragraph. Any exception ends the
     * check and returns false.
     */
    public final boolean hasNts(int parId) {
        try {
            for (UserNoteListType type : (Set<UserNoteListType>) this.mMenuProviders) {
                // The permanent list is skipped, so a note kept only there does not count.
                if (type != UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    // Goes through the cache, so lists loaded here are reused by later checks and
                    // by the other hasNts.
                    ChapterNts notes = getUserNotes(type);
                    if (notes != null && notes.getItem(parId, false) != null) {
                        return true;
                    }
                }
            }
        } catch (WriteProtectedException e) {
            // Notes that can't be opened count as absent
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * True when any non-permanent note type has a list. A write-protected type is logged and the
     * next type is tried.
     */
    public final boolean hasNts() {
        Iterator<UserNoteListType> it = ((Set<UserNoteListType>) this.mMenuProviders).iterator();
        while (it.hasNext()) {
            UserNoteListType type = it.next();
            if (type != UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                try {
                    // Only whether the list exists counts here. A list with no entries still gives
                    // true.
                    if (getUserNotes(type) != null) {
                        return true;
                    }
                } catch (WriteProtectedException e) {
                    Log.e("NtsChecker", e.getMessage());
                }
            }
        }
        return false;
    }

    public final String getNotesBasePath(Locale locale) {
        // The result always ends with "usernotes/", so callers append file names directly.
        // mOnInvalidateMenuCallback must be the MetadataRepo.
        return new StringBuilder(((MetadataRepo) this.mOnInvalidateMenuCallback).getBaseUserPath()).append(MetadataRepo.getLocaleSegment(locale)).append("usernotes/").toString();
    }

    /**
     * Default and permanent lists use the converted chapter key. Project lists use the key
     * unchanged under the project base. Other types are reported and give null. Legacy notes are
     * moved to the returned path before it is returned; the permanent list has no legacy file.
     */
    public final String getChapterNtsPath(ChpKeyIdent contentKey, UserNoteListType noteType) {
        String result;
        if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            String chapterKey = convertToFileChapterKey(contentKey.getChapterKey());
            // Default and permanent lists share the folder and differ only in the file-name
            // suffix.
            result = getNotesBasePath(contentKey.getLocale()) + chapterKey + "_UserParagraphNotes.xml.gz";
        } else if (noteType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
            String chapterKey2 = convertToFileChapterKey(contentKey.getChapterKey());
            result = getNotesBasePath(contentKey.getLocale()) + chapterKey2 + "_nts-perm.xml.gz";
        } else if (noteType instanceof UserNoteListType$ProjectNoteType) {
            UserNoteListType$ProjectNoteType pnt = (UserNoteListType$ProjectNoteType) noteType;
            result = ((StorageProjects) this.mMenuProviders).getProjectBase(pnt.projectKey.intName, contentKey.getLocale()) + "usernotes/" + contentKey.getChapterKey() + "_UserParagraphNotes.xml.gz";
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(noteType, "Not implemented ");
            return null;
        }
        // The suffix passed here must match the one used in the name above, because
        // prepareChpNtsFilePath rebuilds the old file name from it. Project paths go through the
        // same step.
        prepareChpNtsFilePath(result, contentKey, noteType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT ? "_nts-perm" : "_UserParagraphNotes");
        return result;
    }

    /**
     * Same rules as getChapterNtsPath, except that there is no permanent variant.
     */
    public final String getBlNtsStorage(ChpKeyIdent mContentKey, UserNoteListType noteType) {
        String result;
        if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            String chapterKey = convertToFileChapterKey(mContentKey.getChapterKey());
            // Linked-books notes sit in the same folder as paragraph notes and differ only in the
            // suffix.
            result = getNotesBasePath(mContentKey.getLocale()) + chapterKey + "_UserLinkedBooksNotes.xml.gz";
        } else if (noteType instanceof UserNoteListType$ProjectNoteType) {
            UserNoteListType$ProjectNoteType pnt = (UserNoteListType$ProjectNoteType) noteType;
            result = ((StorageProjects) this.mMenuProviders).getProjectBase(pnt.projectKey.intName, mContentKey.getLocale()) + "usernotes/" + mContentKey.getChapterKey() + "_UserLinkedBooksNotes.xml.gz";
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(noteType, "Not implemented ");
            return null;
        }
        // For book 1, chapter 3, the old name rebuilt from this suffix is
        // "bible01003_UserLinkedBooksNotes.xml.gz".
        prepareChpNtsFilePath(result, mContentKey, "_UserLinkedBooksNotes");
        return result;
    }

    /**
     * Finds publications of the book whose date lies in the range and reports each to the callback
     * until it returns true. Each meta list is unregistered right after it is read. An empty book
     * list throws SearchException.
     */
    public final void search(CardView$1 range, IdentFactory$BookIdentKeyImp bookIdent) throws SearchException {
        LibraryInfoCacheImpl libraryInfoCache = (LibraryInfoCacheImpl) this.mMenuProviders;
        PubDeleteTask$2$NoOpMetaListConsumer consumer = (PubDeleteTask$2$NoOpMetaListConsumer) this.mOnInvalidateMenuCallback;
        // Each meta list is fetched by registering the same consumer and is released at once by
        // the paired unregisterMetaList, so no registration outlives the read.
        MetaInfoList bookList = libraryInfoCache.mMetaListRegistry.registerConsumer(bookIdent, consumer).getMetaList(true);
        libraryInfoCache.unregisterMetaList(bookIdent, consumer);
        if (bookList == null || bookList.size() == 0) {
            throw new SearchException("Library seems to be incomplete! (No item found for " + bookIdent + ")");
        }
        for (int i = 0; i < bookList.size(); i++) {
            LibraryRootItemIdent yearIdent = (LibraryRootItemIdent) bookList.keyAt(i);
            MetaInfo yearInfo = bookList.valueAt(i);
            // Only year entries are looked at; other kinds of entries in the book list are
            // skipped.
            if (yearInfo instanceof MetaInfoYear) {
                int year = ((MetaInfoYear) yearInfo).mYear;
                // range holds the start calendar in mCardBackground and the end calendar in
                // this$0.
                GregorianCalendar calendarMin = (GregorianCalendar) range.mCardBackground;
                GregorianCalendar calendarMax = (GregorianCalendar) range.this$0;
                // Whole years outside the range are skipped without loading their lists.
                if (year >= calendarMin.get(Calendar.YEAR) && year <= calendarMax.get(Calendar.YEAR)) {
                    MetaInfoList pubList = libraryInfoCache.mMetaListRegistry.registerConsumer(yearIdent, consumer).getMetaList(true);
                    libraryInfoCache.unregisterMetaList(yearIdent, consumer);
                    for (int j = 0; j < pubList.size(); j++) {
                        MetaInfo dateInfo = pubList.valueAt(j);
                        // Entries that are not dates, or that have no date set, are skipped.
                        if (dateInfo instanceof MetaInfoDate && ((MetaInfoDate) dateInfo).date != null) {
                            GregorianCalendar fileCal = ((MetaInfoDate) dateInfo).date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            GregorianCalendar rangeCalFrom = (GregorianCalendar) range.mCardBackground;
                            rangeCalFrom.equals(fileCal);
                            long millis = rangeCalFrom.getTimeInMillis();
                            long fileTime = fileCal.getTimeInMillis();
                            String formattedFile = sdf.format(fileCal.getTime());
                            String fromStr = sdf.format(rangeCalFrom.getTime());
                            // A date counts when it is strictly inside the range or equal to
                            // either end.
                            boolean validDate = (!fileCal.after(rangeCalFrom) || !fileCal.before(calendarMax)) ? millis == fileTime || calendarMax.equals(fileCal) : true;
                            // Example: for the range 2020-01-01 to 2020-12-31, a file dated
                            // 2020-06-01 is strictly inside and counts. A file dated exactly
                            // 2020-12-31 fails the strict test but equals the end, so it counts
                            // too.
                            if (validDate) {
                                LibraryRootItemIdent pubRoot = (LibraryRootItemIdent) pubList.keyAt(j);
                                MetaInfo pubInfo = pubList.valueAt(j);
                                // Only publications whose book parent equals the searched book are
                                // reported.
                                if (ConfigUtils.isLibraryIdentEqual(ConfigUtils.getBookParent(pubRoot), bookIdent)) {
                                    String intName = Objects.toString(pubRoot);
                                    String fileDateStr = fileCal.toString();
                                    PubDateSearch$OnPubItemFoundCb cb = (PubDateSearch$OnPubItemFoundCb) this.mProviderToLifecycleContainers;
                                    // Returning true from the callback ends the whole search,
                                    // including the outer year loop. With no callback set, the
                                    // scan still runs but reports nothing.
                                    if (cb != null && cb.onPubItemFound((PublicationIdentKey) pubRoot, fileCal)) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Output depends on classId: 7 shows the child bucket and hidden count, 10 a paragraph list,
     * and 11 a loading job. Other ids use Object.toString.
     */
    @Override
    public final String toString() {
        byte b = this.classId;
        if (b == 10) {
            return "SortedParListImpl@" + Integer.toHexString(hashCode()) + "{, cnt:" + ((ArrayList) this.mProviderToLifecycleContainers).size() + ", avail: " + ((DataStatus) this.mMenuProviders) + '}';
        } else if (b != 11) {
            return super.toString();
        } else {
            // Shows the item states and the stored error, which stays null unless something set it
            // after construction.
            return "LoadingJobInfo{tagToLoad=" + ((ItemStatesImpl) this.mOnInvalidateMenuCallback) + ", withError=" + ((Exception) this.mProviderToLifecycleContainers) + '}';
        }
    }

    /**
     * Handles a plain delete key at a collapsed cursor. It removes a whole emoji span when the
     * cursor is inside it or at the edge being deleted toward: the span start for forward delete,
     * the span end for backspace. Any modifier key or a selection returns false.
     */
    public static boolean delete(Editable editable, KeyEvent event, boolean forwardDelete) {
        // Any modifier such as Shift or Alt sends the key to normal handling.
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // -1 means the text has no selection. A range selection is left to the normal delete.
        if (start != -1 && end != -1 && start == end) {
            // With start equal to end, getSpans also returns spans that only begin or end at the
            // cursor, which the edge checks below need.
            TypefaceEmojiSpan[] spans = editable.getSpans(start, end, TypefaceEmojiSpan.class);
            if (spans != null && spans.length > 0) {
                for (TypefaceEmojiSpan span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    // Example: span 4 to 6 with the cursor at 6. Backspace matches because spanEnd
                    // equals the cursor, and 4 to 6 is deleted. Forward delete at 6 does not
                    // match, since spanStart is 4 and 6 is not inside the span.
                    boolean adjacent = forwardDelete ? spanStart == start : spanEnd == start;
                    if (adjacent || (start > spanStart && start < spanEnd)) {
                        // Only the first matching span is removed, whole, and true tells the
                        // caller the key was handled.
                        editable.delete(spanStart, spanEnd);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * After recycle, the TypedArray must not be read again.
     */
    public final void recycle() {
        ((TypedArray) this.mMenuProviders).recycle();
    }

    /**
     * Prefers the value resolved from the resource id. Falls back to the TypedArray's own value
     * when there is no id or no result.
     */
    public final ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.mMenuProviders;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            // 0 means the attribute holds an inline value rather than a reference, so the
            // TypedArray's own value is used.
            if (resourceId != 0) {
                ColorStateList value = ConfigUtils.getColorStateList((Context) this.mOnInvalidateMenuCallback, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Also reached when hasValue is false, and TypedArray.getColorStateList then returns null
        // for an undefined attribute.
        return typedArray.getColorStateList(index);
    }

    public MenuHostHelper(Object onInvalidateMenuCallback, Object menuProviders, Object providerToLifecycleContainers, byte classId) {
        this.classId = classId;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
        // Three-slot form: each slot takes the argument with the matching name.
        this.mProviderToLifecycleContainers = providerToLifecycleContainers;
    }

    // The boolean only selects this argument order
    public MenuHostHelper(Object providerToLifecycleContainers, Object onInvalidateMenuCallback, Object menuProviders, byte classId, boolean swapped) {
        this.classId = classId;
        this.mProviderToLifecycleContainers = providerToLifecycleContainers;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
    }

    /**
     * Only ids 22 and 23 set up fields here; other ids leave the fields null.
     */
    public MenuHostHelper(byte classId) {
        this.classId = classId;
        switch (classId) {
            case 22:
                // The no-argument Handler binds to the calling thread's Looper, so this job must
                // be built on a thread that has one.
                this.mOnInvalidateMenuCallback = new Handler();
                this.mProviderToLifecycleContainers = new ArrayList();
                break;
            case 23:
                this.mProviderToLifecycleContainers = new ContMainView$3(this, (byte) 23);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty map means the state is REQUESTED with empty item states. Otherwise the state
     * stays null.
     */
    public MenuHostHelper(HashMap tagsToLoad) {
        this.classId = (byte) 11;
        // Set to null first, so the state is set only on the empty-map branch.
        this.mMenuProviders = null;
        if (tagsToLoad != null && !tagsToLoad.isEmpty()) {
            this.mOnInvalidateMenuCallback = new ItemStatesImpl(tagsToLoad);
        } else {
            this.mMenuProviders = ItemState.REQUESTED;
            this.mOnInvalidateMenuCallback = new ItemStatesImpl();
        }
    }

    public MenuHostHelper(UserMessageView messageView) {
        this.classId = (byte) 13;
        // The deque is unbounded and thread-safe, so items can be added from other threads.
        this.mOnInvalidateMenuCallback = new LinkedBlockingDeque();
        this.mMenuProviders = messageView;
    }

    public MenuHostHelper(SearchLocaleRes localeRes, ContMainView$3 listener) {
        this.classId = (byte) 17;
        ConsumerRegistration registration = new ConsumerRegistration((byte) 0);
        this.mOnInvalidateMenuCallback = registration;
        this.mProviderToLifecycleContainers = localeRes;
        // The handle creator wraps this instance and is set on the registration before the
        // constructor returns.
        registration.mHandleCreator = new ContMainView$3(this, (byte) 6);
        this.mMenuProviders = listener;
    }

    public MenuHostHelper(GlideExperiments experiments, HlPreview preview) {
        this.classId = (byte) 28;
        this.mOnInvalidateMenuCallback = preview;
        this.mMenuProviders = experiments;
        // The fields above are set before the nested object is built, so the instance it receives
        // already holds the preview and experiments.
        this.mProviderToLifecycleContainers = new GlideExperiments(new Option$1((byte) 6), this, (byte) 19);
    }

    public MenuHostHelper(LibraryInfoCacheImpl libraryInfoCache) {
        this.classId = (byte) 20;
        this.mOnInvalidateMenuCallback = new PubDeleteTask$2$NoOpMetaListConsumer((byte) 1);
        // No callback yet, so search reports nothing until mProviderToLifecycleContainers is set
        // to a PubDateSearch$OnPubItemFoundCb.
        this.mProviderToLifecycleContainers = null;
        this.mMenuProviders = libraryInfoCache;
    }

    public MenuHostHelper(Runnable runnable) {
        this.classId = (byte) 0;
        // CopyOnWriteArrayList can be iterated while entries are added or removed, with no
        // ConcurrentModificationException.
        this.mMenuProviders = new CopyOnWriteArrayList();
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = runnable;
    }
}
