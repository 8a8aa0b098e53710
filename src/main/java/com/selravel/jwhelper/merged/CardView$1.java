package com.selravel.jwhelper.merged;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.selravel.jwhelper.merged.LruHashMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MenuStateObserver;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.container.BlFile;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.actions.NtChangeAction;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.bible.structure.BibleStructureDwnlTask;

import java.io.File;
import java.io.IOException;

/**
 * One class serving several roles, picked by classId. this$0 and mCardBackground hold what each
 * role works on.
 * <ul>
 * <li>ENV (0): the app environment: application in this$0, storage location, app version.
 * core.AppEnvInfo is this role.</li>
 * <li>NOTE_LISTENER (1): note event listener of a chapter's notes handle (mCardBackground) and
 * its preview (this$0).</li>
 * <li>EDIT_TEXT (2): holds an EditText (this$0).</li>
 * <li>EDIT_MODE (14): observes the projects edit mode for MainActivity (this$0) and its
 * ProjectsViewModel (mCardBackground).</li>
 * <li>MENU_CONTENT (15): follows a MainFragment's view model for the menu; this$0 is the
 * FRAGMENT_CYCLE role, mCardBackground the fragment's view lifecycle owner.</li>
 * <li>FRAGMENT_CYCLE (16): fragment lifecycle callbacks of MainActivity (this$0), with its main
 * fragment observer (MetadataRepo classId 5) in mCardBackground.</li>
 * <li>DATE_RANGE (19): from (mCardBackground) and to (this$0) calendars of a search.</li>
 * <li>BIBLE_DATA (20): bible structure data of the file whose path is this$0.</li>
 * <li>BIBLE_STRUCT_LOADED (21): marks the bible structure handle (this$0) usable once its
 * download finished.</li>
 * <li>IMAGE_LIST_CB (23): image list change callback of an image list handle (this$0), with its
 * worker (mCardBackground).</li>
 * <li>BIBLE_STRUCT_CREATOR (24): creates the bible structure handles from the bible storage
 * (mCardBackground) and the library's text loader (this$0).</li>
 * <li>BL_FILE_CREATOR (25): creates the book link file descriptions from the key factory
 * (mCardBackground) and the chapter storage (this$0).</li>
 * <li>LIB_SETTINGS (26): library settings (this$0), with the lazily created auto download
 * settings in mCardBackground.</li>
 * <li>NOTE_CHANGE (28): a note change: path (mCardBackground) and its NtChangeAction (this$0).</li>
 * <li>HL_CHANGE (29): NtChangeAction of a highlight request (this$0) on an existing highlight of
 * the note path (mCardBackground).</li>
 * </ul>
 */
public class CardView$1 extends FragmentManager.FragmentLifecycleCallbacks implements Observer,
        DataFileRegistry$ContentDescCreator, ConsumerRegistration$HandleCreator, NtChangeAction, TaskOnResult {
    public static final int ENV = 0;
    public static final int NOTE_LISTENER = 1;
    public static final int EDIT_TEXT = 2;
    public static final int EDIT_MODE = 14;
    public static final int MENU_CONTENT = 15;
    public static final int FRAGMENT_CYCLE = 16;
    public static final int DATE_RANGE = 19;
    public static final int BIBLE_DATA = 20;
    public static final int BIBLE_STRUCT_LOADED = 21;
    public static final int IMAGE_LIST_CB = 23;
    public static final int BIBLE_STRUCT_CREATOR = 24;
    public static final int BL_FILE_CREATOR = 25;
    public static final int LIB_SETTINGS = 26;
    public static final int NOTE_CHANGE = 28;
    public static final int HL_CHANGE = 29;

    /** Search mode observer id of LruHashMap (its onChanged turns search mode off). */
    private static final byte SEARCH_OFF_OBSERVER = 13;

    public final int classId;
    public Object this$0;
    public Object mCardBackground;
    /** ENV: storage location, set by the application once the settings are known. */
    public MetadataRepo storageLocation;
    /** ENV: app version code, read on first use. */
    private int mAppVersion = -1;

    /** ENV role. */
    public CardView$1(Application app) {
        this.classId = ENV;
        this.this$0 = app;
    }

    /** NOTE_LISTENER role; its preview is set into this$0 afterwards. */
    public CardView$1(AllNtsHandleImpl handle) {
        this.classId = NOTE_LISTENER;
        this.mCardBackground = handle;
    }

    /** EDIT_TEXT role. */
    public CardView$1(EditText editText) {
        this.classId = EDIT_TEXT;
        this.this$0 = editText;
    }

    public CardView$1(Object obj, byte classId) {
        this.classId = classId;
        this.this$0 = obj;
        if (classId == BIBLE_DATA) {
            // the structure file is read on first request and kept
            this.mCardBackground = new DecoderWorker(obj, 26);
        } else if (classId == FRAGMENT_CYCLE) {
            // MainActivity's main fragment observer: a main content list that is gone (Home) shows the start screen
            this.mCardBackground = new MetadataRepo((MainActivity) obj);
        }
    }

    public CardView$1(Object obj, Object obj2, byte classId) {
        this.classId = classId;
        this.this$0 = obj;
        this.mCardBackground = obj2;
    }

    public CardView$1(Object obj, Object obj2, byte classId, boolean unused) {
        this.classId = classId;
        this.mCardBackground = obj;
        this.this$0 = obj2;
    }

    // ---------------------------------------------------------------- ENV

    public MetadataRepo getStorageLocation() {
        return storageLocation;
    }

    /**
     * The version code of the installed app, read from its package info on first call (the
     * application must have its base context then). -1 if it cannot be read.
     */
    public int getAppVersion() {
        if (mAppVersion < 0) {
            Context context = (Context) this$0;
            try {
                mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppEnvInfo", "App version not readable", e);
                return -1;
            }
        }
        return mAppVersion;
    }

    // ---------------------------------------------------------------- FRAGMENT_CYCLE

    /**
     * A MainFragment's view model is followed for the menu as long as its view exists, and by
     * the activity's main fragment observer.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        if (classId == FRAGMENT_CYCLE && f instanceof MainFragment) {
            LifecycleOwner viewOwner = f.getViewLifecycleOwner();
            ((MainFragment) f).fragmentVmLiveData.observe(viewOwner, new CardView$1(this, viewOwner, (byte) MENU_CONTENT));
            ((MainFragment) f).fragmentVmLiveData.observe((MainActivity) this$0, (Observer) ((MetadataRepo) mCardBackground).mEmojiCharArray);
        }
    }

    /**
     * The menu is rebuilt for the fragment that became active.
     */
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if (classId == FRAGMENT_CYCLE) {
            ((MainActivity) this$0).invalidateOptionsMenu();
        }
    }

    /**
     * Shows the publication actions only while a MainFragment is the active fragment with an
     * active chapter. When the menu is created anew
     * (isPrepare false) outside the content fragment, the menu's content state is cleared.
     */
    public void initMenuForFragment(Fragment fragment, boolean isPrepare) {
        MainActivity activity = (MainActivity) this$0;
        MenuBarCtrl menuBar = activity.mMenuBar;
        if (menuBar == null) {
            return;
        }
        boolean isContent = fragment instanceof MainFragment;
        if (!isContent && !isPrepare) {
            activity.menuViewModel.activeContentLiveData.setValue(null);
            activity.menuViewModel.activeChpListLiveData.setValue(null);
        }
        Menu menu = menuBar.mMenu;
        if (menu != null) {
            menu.setGroupVisible(R.id.menu_group_publication_actions,
                    isContent && activity.menuViewModel.activeContentLiveData.getValue() != null);
        }
    }

    // ---------------------------------------------------------------- Observer

    @Override
    public void onChanged(Object value) {
        switch (classId) {
            case EDIT_MODE: {
                // While a project is open its shortcuts are writable in edit mode only.
                MainActivity activity = (MainActivity) this$0;
                ProjectsViewModel projects = (ProjectsViewModel) mCardBackground;
                boolean editMode = value != null && (Boolean) value;
                if (projects.projectKey.getValue() != null && projects.mShortcutViewModel != null) {
                    projects.mShortcutViewModel.mShortcutsWriteProtected.setValue(!editMode);
                }
                activity.invalidateOptionsMenu();
                return;
            }
            case MENU_CONTENT: {
                // The menu follows the active chapter and chapter list of the fragment's content;
                // a chapter change ends a running search.
                MainFragmentViewModel vm = (MainFragmentViewModel) value;
                if (vm == null) {
                    return;
                }
                LifecycleOwner owner = (LifecycleOwner) mCardBackground;
                vm.contMainViewModel.mActiveChp.observe(owner, new MenuStateObserver(this, 0));
                vm.contMainViewModel.mActiveChp.observe(owner, new LruHashMap(this, SEARCH_OFF_OBSERVER));
                vm.contMainViewModel.mActiveContentList.mPrimeListLiveData.observe(owner, new MenuStateObserver(this, 1));
                return;
            }
            case IMAGE_LIST_CB: {
                // The consumers registered for the chapter get the handle whose lists changed.
                ContImageRegistry$ContImageListHandleImpl handle = (ContImageRegistry$ContImageListHandleImpl) this$0;
                MetadataRepo registry = handle.registry;
                Object key = value;
                UpdateInfoParser parser = (UpdateInfoParser) registry.mTypeface;
                if (parser != null) {
                    key = parser.wrap(key);
                }
                for (Object consumer : ((ConsumerRegistration) registry.mEmojiCharArray).getRegisteredConsumer(key)) {
                    ((Observer) consumer).onChanged(handle);
                }
                return;
            }
            default:
                throw new IllegalStateException("Not an observer: " + classId);
        }
    }

    // ---------------------------------------------------------------- BIBLE_DATA

    public BibleBooks getBibleData() throws IOException {
        return ((DecoderWorker) mCardBackground).getBibleData();
    }

    public void getBiblePositionData(BlBibleCreator creator, int bookParagraph, int bookPosition, boolean setStart) throws LibraryException {
        ((DecoderWorker) mCardBackground).getBiblePositionData(creator, bookParagraph, bookPosition, setStart);
    }

    // ---------------------------------------------------------------- BIBLE_STRUCT_LOADED

    @Override
    public void onComplete(Object result, Throwable throwable) {
        BibleStructHandleImpl handle = (BibleStructHandleImpl) this$0;
        if (throwable != null) {
            Log.e("BibleStructHandle", "Bible structure download failed", throwable);
        }
        handle.state = throwable == null ? 1 : 3;
    }

    // ---------------------------------------------------------------- creators

    /**
     * BIBLE_STRUCT_CREATOR: the structure handle of a bible. A missing structure file is
     * downloaded; the handle is usable (state 1) once the file exists, state 2 while loading.
     */
    @Override
    public Object createHandle(Object key) {
        BibleIdKey bibleId = (BibleIdKey) key;
        StorageBibleImpl storage = ((HlPreview) mCardBackground).get(bibleId);
        String structureFilePath = storage.getTranslationDir().concat("biblestructdata.dat");
        BibleStructHandleImpl handle = new BibleStructHandleImpl(structureFilePath);
        File structureFile = new File(structureFilePath);
        if (structureFile.exists()) {
            handle.state = 1;
        } else {
            handle.state = 2;
            BibleStructureDwnlTask download = new BibleStructureDwnlTask(structureFile,
                    ConfigUtils.serverUrl("https://appdata.example/app_data/bible_info/structure_") + ((IdentFactoryBible$BibleIdKeyImpl) bibleId).mBibleKey + ".dat");
            AsyncTaskHandler worker = ((PageSearch) this$0).library.asyncWorker;
            worker.addTask(download).thenOnMainThread(new CardView$1(handle, (byte) BIBLE_STRUCT_LOADED));
        }
        return handle;
    }

    /**
     * BL_FILE_CREATOR: the book link file of a chapter, with the default bible of its locale.
     */
    @Override
    public ObservableProperty createXmlInfo(Object key) {
        ChpKeyIdent chpKey = key instanceof UniqueChpKey ? ((UniqueChpKey) key).chpKey : (ChpKeyIdent) key;
        BlKeyFactory keyFactory = (BlKeyFactory) mCardBackground;
        String filePath = ((HlPreview) this$0).getBookLinkContentPath(chpKey);
        return new BlFile(filePath, keyFactory, keyFactory.getDefBible(chpKey.getLocale()));
    }

    // ---------------------------------------------------------------- HL_CHANGE

    /**
     * Request 1 adds its range to the highlight, request 2 removes its range from it, request 3
     * removes the whole highlight. A highlight without spans and text is removed.
     */
    @Override
    public void commit(ChapterNts chpNts, DiskLruCache$Editor editor) {
        HlRequest request = (HlRequest) this$0;
        ChpNtPath$1 path = (ChpNtPath$1) mCardBackground;
        NtInfoImpl noteInfo = (NtInfoImpl) request.refBlKey;
        ParagraphNtsContainer parNts = NtChangeAction.getParNts(chpNts, path.parId, request.getType());
        UserNoteTextHighlight note = (UserNoteTextHighlight) parNts.getItem((Object) Integer.valueOf(noteInfo.id), false);
        switch (request.parId) {
            case 1: {
                SpanList spans = note.mSpanList;
                if (spans == null) {
                    spans = new SpanList();
                    note.mSpanList = spans;
                }
                spans.addSpan(Math.min(request.startPos, request.endPos), Math.max(request.startPos, request.endPos));
                break;
            }
            case 2:
                removeRange(note, Math.min(request.startPos, request.endPos), Math.max(request.startPos, request.endPos));
                break;
            case 3:
                note.mSpanList = null;
                note.mNoteText = null;
                break;
            default:
                throw new IllegalStateException("Not implemented for " + request.parId);
        }
        editor.entry = note;
        editor.written = noteInfo;
        SpanList spans = note.mSpanList;
        if ((spans == null || spans.isEmpty()) && note.mNoteText == null) {
            parNts.remove(Integer.valueOf(noteInfo.id));
            editor.committed = true;
        }
    }

    /**
     * Cuts start..stop out of the highlight's spans: spans inside are dropped, overlapped ones
     * shortened, a span around the range split in two.
     */
    private static void removeRange(UserNoteTextHighlight note, int start, int stop) {
        SpanList spans = note.mSpanList;
        if (spans == null) {
            return;
        }
        for (int i = 0; i < spans.size(); i += 2) {
            int spanStart = (Integer) spans.get(i);
            int spanStop = (Integer) spans.get(i + 1);
            if (start <= spanStart && stop >= spanStop) {
                spans.remove(i);
                spans.remove(i);
                i -= 2;
            } else if (start <= spanStart && stop > spanStart && stop < spanStop) {
                spans.set(i, stop);
            } else if (start > spanStart && start < spanStop && stop >= spanStop) {
                spans.set(i + 1, start);
            } else if (start > spanStart && stop < spanStop) {
                spans.set(i + 1, start);
                spans.add(stop);
                spans.add(spanStop);
            }
        }
        if (spans.isEmpty()) {
            note.mSpanList = null;
        }
    }

    // ---------------------------------------------------------------- notes lookups

    /**
     * The notes of the path's paragraph, read only; null if there are none.
     */
    public static ParagraphNtsContainer getParNts(TypeNtPath path, int parId, AllNtsHandleImpl nts) {
        try {
            ChapterNts chpNts = nts.getChpNts(path);
            return chpNts != null ? chpNts.getItem(Integer.valueOf(parId), false) : null;
        } catch (WriteProtectedException e) {
            Log.e("NtsHandle", "Notes not readable " + path, e);
            return null;
        }
    }

    /**
     * The pointer to the highlight at the text range, searched in all note types of the chapter
     * (for book link notes without the permanent type); null if there is none.
     */
    public static NtInfoImpl getNoteInfoForTextPos(TypeNtPath path, int parId, int start, int end, AllNtsHandleImpl nts) {
        if (parId == -1) {
            return null;
        }
        for (UserNoteListType type : nts.getAllUserNoteTypes()) {
            TypeNtPath typedPath;
            if (path instanceof BlNotePath) {
                typedPath = type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT ? null : ((BlNotePath) path).copyFor(type);
            } else {
                typedPath = path.copyFor(type);
            }
            if (typedPath != null) {
                ParagraphNtsContainer parNts = getParNts(typedPath, parId, nts);
                if (parNts != null) {
                    int id = parNts.findNoteIdForTextPosition(start, end);
                    if (id != -1) {
                        return new NtInfoImpl(id, type);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (classId) {
            case DATE_RANGE:
                return "DateRange{" + mCardBackground + " - " + this$0 + "}";
            case NOTE_CHANGE:
                return "NoteChange{" + mCardBackground + ", " + this$0 + "}";
            default:
                return super.toString();
        }
    }
}
