/*
 * Runs the main screen. onCreate waits for the application, and then the init steps build the view
 * models, views and observers. initStepBaseContentView must run before initStepMainViewModel,
 * because the second step reads the providers and views the first one sets. Screen state lives in
 * view models, and LiveData observers, mostly MainActivity$Callbacks told apart by a kind byte,
 * react to locale, project, fragment-mode and library changes. switchToFragment places the Start,
 * Setup or Main fragment in the main content area, tagged by class name. setUpMenu rebuilds the
 * action bar each time the options menu is created.
 */
package com.selravel.jwhelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.selravel.jwhelper.merged.Toolbar$2;
import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListTypeImpl;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.search.BibleFilter;
import com.selravel.jwhelper.search.ChapterKeyFilter;
import com.selravel.jwhelper.search.LocalTextSearchFilter;
import com.selravel.jwhelper.search.OnlineSearchAction;
import com.selravel.jwhelper.search.OnlineSearchFilter;
import com.selravel.jwhelper.search.PageFilter;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.search.PubSearchFilter;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.StaticFilter;
import com.selravel.jwhelper.search.StaticFilter$StaticFilterResults;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.setup.LocaleAdapter;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.ui.LanguageChooser$1;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.controls.search.CombinedFilterList;
import com.selravel.jwhelper.ui.controls.search.LabelFilter;
import com.selravel.jwhelper.ui.controls.search.LabelFilter$LabelResult;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchResultsAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestsWidget$ResultsListener;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.library.LibraryView;
import com.selravel.jwhelper.ui.library.LibraryViewModel;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.ChapterViewStates;
import com.selravel.jwhelper.ui.main.ChpContentAdapter;
import com.selravel.jwhelper.ui.main.ContMainAdapter;
import com.selravel.jwhelper.ui.main.ContMainView;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.ContMainViewModel;
import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.main.NotesViewModel;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl$DataObserver;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl$SettingObserver;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl$LoadingStatusListener;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel$NotConfiguredException;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchItemClickListener;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsChooser;
import com.selravel.jwhelper.ui.projects.ProjectsController$1;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode;
import com.selravel.jwhelper.ui.setup.SetupViewModelFactory;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.CloseableKt;
import com.selravel.jwhelper.merged.TextStreamsKt;
import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import com.selravel.jwhelper.merged.ConverterManager;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate. The weak reference lets static callers such as showUiMessage reach the
     * current activity without keeping a destroyed one in memory.
     */
    public static WeakReference<MainActivity> mActivityRef;
    /**
     * Controller of the current options menu. It is replaced on each setUpMenu call and stays null
     * until the first menu is built after setup completes.
     */
    public MenuBarCtrl mMenuBar;
    public Menu mMenu;
    public final FragmentManager mFragmentMng = getSupportFragmentManager();
    /**
     * Installed on the fragment manager in onCreate before super.onCreate, so restored fragments
     * are created through it; switchToFragment uses it as well.
     */
    public final MainFragmentFactory mFragmentFactory = new MainFragmentFactory();
    /**
     * Set in initStepMainViewModel. While it is false, setUpMenu leaves the menu empty.
     */
    public boolean mSetupComplete = false;
    /**
     * Created late in initStepMainViewModel; until then showUiMessage drops every message.
     */
    public UserMessageView mToastHandler;
    /**
     * Projects spinner taken from the first built menu and set into every later menu, so the same
     * view survives menu rebuilds.
     */
    public ExtendedSpinner mStudyActions;
    /**
     * Projects controller created in initStepMainViewModel. Its fields hold the projects view
     * model, the host activity and the chooser dialog, which onOptionsItemSelected casts back.
     */
    public ConverterManager mStudyProjects = null;
    public View mFragmentRootView;
    public LibraryView mLibraryView;
    public ArrayList<Intent> mPendingIntent; // intents received before the view model exists, handled once it is initialized
    /**
     * Fragment lifecycle listener registered in initStepBaseContentView. setUpMenu and
     * onPrepareOptionsMenu also ask it to set up the menu for the visible fragment.
     */
    public final CardView$1 mFragmentChangeListener = new CardView$1(this, (byte) 16);
    public ShortcutViewModel mShortcutCtrlVm;
    /**
     * Kind 0 callback, kept as a field and attached to the project key in initStepMainViewModel.
     */
    public final MainActivity$Callbacks mProjectChangeHandler = new MainActivity$Callbacks(this, (byte) 0);
    public MainActivityViewModel mActivityViewModel;
    public MenuBarViewModel menuViewModel;
    /**
     * Provider for activity-level view models, built in initStepBaseContentView from a factory
     * shared across activity instances.
     */
    public ViewModelProvider mainVmProvider;
    /**
     * Provider for content view models such as MainFragmentViewModel and ShortcutViewModel, with
     * its own shared factory. Each get for a class returns the same instance while the activity's
     * view model store lasts.
     */
    public ViewModelProvider contentVmProvider;
    public LibraryViewModel mLibViewModel;
    public Toolbar toolbar;
    /** The WebView of a chapter being printed, kept until its page has loaded and printing started. */
    public WebView mPrintWebView;

    /**
     * Null before the first onCreate and after the last activity has been collected.
     */
    public static MainActivity getActivity() {
        return (mActivityRef == null) ? null : mActivityRef.get();
    }

    /**
     * displays a short text to user as toast for UI interaction feedback
     *
     * @param msgId string resource id
     * @param param format argument for the string, or null
     */
    public static void showUiMessage(int msgId, String param) {
        // Formats the text with the application context, so resources resolve without an activity;
        // a null param selects the unformatted string.
        Resources resources = JWHelperApplication.getContext().getResources();
        showUiMessage(param != null ? resources.getString(msgId, param): resources.getString(msgId));
    }

    public static void showUiMessage(String text) {
        // Dropped when no activity or toast handler exists. Otherwise the message is logged, and
        // it is posted to the handler only when isAnimationsEnabled returns true.
        MainActivity activity = getActivity();
        if (activity != null && activity.mToastHandler != null) {
            Log.i("UserMessageView", "UI message: " + text);
            if (TextStreamsKt.isAnimationsEnabled(JWHelperApplication.getContext())) {
                activity.mToastHandler.mToastHandler.post(new Toolbar$2(text, (byte) 13));
            }
        }
    }

    public final Fragment getActiveFragment() {
        // First visible fragment in the manager's order, or null when none is visible.
        List<Fragment> fragments = mFragmentMng.getFragments();
        for (Fragment fragment: fragments) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public final ContMainViewModel getContentViewController() {
        // Looked up by the class-name tag that switchToFragment assigns. Returns null when the
        // main fragment is missing or hidden, or when its view model is not set yet.
        Fragment fragment = mFragmentMng.findFragmentByTag(MainFragment.class.getName());
        if (fragment == null || !fragment.isVisible()) {
            return null;
        }
        MainFragmentViewModel fragmentVm = ((MainFragment) fragment).fragmentViewModel;
        return fragmentVm != null ? fragmentVm.contMainViewModel : null;
    }

    public final void handleIntent(Intent intent) {
        // EXIT_APP finishes the activity, SEND with plain text opens a shared link, and SEARCH
        // with the data bookLink opens an encoded book link. Other actions and types are ignored,
        // and every request uses the AUTO target.
        String action = intent.getAction();
        final String intentType = intent.getType();

        Log.i("MainActivity", "Handle intent " + action + " type " + intentType);
        ContentLoadTarget target = ContentLoadTarget.AUTO;
        if ("EXIT_APP".equals(action)) {
            finish();
        } else if (Intent.ACTION_SEND.equals(action)) {
            if ("text/plain".equals(intentType)) {
                try {
                    String intentText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (intentText != null) {
                        BlCreator creator = new GlideExperiments((BibleStructInfoRegistry) null).getCoder(intentText)
                                .decode();
                        // A link without a chapter to open, as a Bible list link, cannot be handled.
                        if (!creator.isComplete()) {
                            // Thrown to reach the catch below, so an incomplete link is logged and
                            // reported to the user like any other text that cannot be handled.
                            throw new WolUrlNotHandleableException(intentText);
                        }
                        mActivityViewModel.showContent(new ShowContentRequest(creator, target));
                    }
                } catch (WolUrlNotHandleableException e) {
                    Log.e("MainActivity", "Intent handling exception", e);
                    showUiMessage(R.string.msg_intent_send_unhandleable, null);
                }
            }
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            Bundle extras = intent.getExtras();
            Uri uri = intent.getData();
            if (uri != null && "bookLink".equals(uri.toString())) {
                // The link arrives as XML text in the extra intent_extra_data_key; its bytes are
                // read by ReadXml and decoded into a BookLink.
                final String urlString = (String) extras.get("intent_extra_data_key");
                try {
                    BookLink link = StubCreator.decodeBookLink(new ReadXml(urlString.getBytes()));
                    if (link instanceof BlBibleCreator) {
                        BlBibleCreator creator = (BlBibleCreator) link;
                        // a bible link without bible key uses the default bible of its locale
                        if (creator.mBibleKey == null) {
                            BlKeyFactory blKeyFactory = (BlKeyFactory) mActivityViewModel.tools.blKeyFactory;
                            Locale locale = creator.getLocale();
                            BibleIdKey defBible = blKeyFactory.defBibleLookup.getDefBible(locale);
                            // Without a default bible for the link's locale, the request is
                            // dropped after logging, and the user sees nothing.
                            if (defBible == null) {
                                Log.e("MainActivityViewModel", "Cannot show bible content, no default bible found");
                                return;
                            }
                            creator.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl) defBible).mBibleKey);
                        }
                    }
                    // Non-bible links, and bible links that already had a key, go out unchanged.
                    mActivityViewModel.showContent(new ShowContentRequest(link, target));
                } catch (IllegalStateException | XmlPullParserException | IOException e) {
                    // Parse and state failures are only logged.
                    Log.e("MainActivityViewModel", "Content cannot be handled", e);
                }
            }
        }
    }

    public final void initStepBaseContentView() {
        // Both factories are static, created on first use and shared by every later activity
        // instance.
        SetupViewModelFactory mainVmFactory = SetupViewModelFactory.mainInstance;
        if (mainVmFactory == null) {
            mainVmFactory = new SetupViewModelFactory((byte) 1);
            SetupViewModelFactory.mainInstance = mainVmFactory;
        }
        // The providers are bound to this activity, so view models come from its store and survive
        // configuration changes.
        mainVmProvider = new ViewModelProvider(this, mainVmFactory);
        mActivityViewModel = mainVmProvider.get(MainActivityViewModel.class);
        ((EventEmitter) mActivityViewModel.tools.messageLiveData)
                .observe(this, new DifferentialMotionFlingController$$ExternalSyntheticLambda0((byte) 17));
        ContentViewModelFactory contentVmFactory = ContentViewModelFactory.instance;
        if (contentVmFactory == null) {
            contentVmFactory = new ContentViewModelFactory(0);
            ContentViewModelFactory.instance = contentVmFactory;
        }
        contentVmProvider = new ViewModelProvider(this, contentVmFactory);
        // register the fragment lifecycle callbacks (not recursive)
        mFragmentMng.registerFragmentLifecycleCallbacks(mFragmentChangeListener, false);
        // The layout is set after the providers exist. mFragmentRootView is the main content
        // container that switchToFragment fills, and delayed startup work is posted on it later.
        setContentView(R.layout.activity_main);
        View content = findViewById(R.id.main_root_view);
        mFragmentRootView = content.findViewById(R.id.main_content);
        this.toolbar = (Toolbar) content.findViewById(R.id.toolbar);

        // setSupportActionBar must come first, because getSupportActionBar returns null without it
        // and the next lines would fail.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        ViewGroupCompat.installCompatInsetsDispatch(content);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            // consume the insets at the decor view
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Requires initStepBaseContentView to have run, since it reads both providers,
     * mActivityViewModel and mFragmentRootView. It attaches the observers and decides whether this
     * is a fresh start. It then replays queued intents, wires the library view and handles the
     * launching intent last.
     */
    public final void initStepMainViewModel(Bundle savedInstanceState) {
        menuViewModel = mainVmProvider.get(MenuBarViewModel.class);
        // Registered before the library view and menu bar exist, which is why its branch checks
        // both for null.
        mActivityViewModel.mPublicationLocale.observe(this, new MainActivity$Callbacks(this, (byte) 5));

        // The same ShortcutViewModel instance is given to the activity view model here, kept as
        // mShortcutCtrlVm below, and set on the projects view model later.
        mActivityViewModel.mShortcutViewModel = contentVmProvider.get(ShortcutViewModel.class);
        mStudyProjects = new ConverterManager(mActivityViewModel.mProjectsViewModel, this, mActivityViewModel.tools);
        // Attached here only when setUpMenu has already fetched the spinner; otherwise setUpMenu
        // attaches it once the menu exists.
        if (mStudyActions != null) {
            mStudyProjects.setActionsView(mStudyActions);
        }

        mShortcutCtrlVm = contentVmProvider.get(ShortcutViewModel.class);
        // Receives the locale known at this point, which may be null.
        mShortcutCtrlVm.setLocale((Locale) mActivityViewModel.mPublicationLocale.getValue());
        mShortcutCtrlVm.mPendingContentRequest.observe(this, new MainActivity$Callbacks(this, (byte) 6));
        ProjectsViewModel projectsViewModel = mActivityViewModel.mProjectsViewModel;
        projectsViewModel.isEditMode.observe(this, new CardView$1(this, projectsViewModel, (byte) 14));
        mActivityViewModel.pendingActionLiveData.observe(this,
                new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 3));
        // Kind 7 switches fragments and kind 8 shows or hides the library. Once the activity is
        // started, LiveData delivers a value that is already set, which puts the first fragment in
        // place.
        mActivityViewModel.activeFragmentModeLiveData.observe(this, new MainActivity$Callbacks(this, (byte) 7));
        mActivityViewModel.libChooserShowingLiveData.observe(this, new MainActivity$Callbacks(this, (byte) 8));
        // Checked once per init; setUpMenu depends on this flag.
        mSetupComplete = SetupMode.checkOnly(mActivityViewModel.tools).isSetupComplete(getApplicationContext());
        // A first creation is always a fresh start; a restore counts as fresh only when the saved
        // state says so below.
        boolean freshStart = savedInstanceState == null;
        if (savedInstanceState != null) {
            // Read from the key that onSaveInstanceState writes.
            SavedState savedUiState = (SavedState) savedInstanceState.getParcelable("act_customstates");
            if (savedUiState != null) {
                // treat as fresh start if the state is from another day or was restored from a parcel
                if (savedUiState.mLastUsage == 0
                        || new LocalDate().compareTo(new LocalDate(savedUiState.mLastUsage, ISOChronology.getInstance())) != 0
                        || savedUiState.mIsCreatedFromParcel) {
                    // Example: a state saved at 23:50 and restored at 00:10 the next day has a
                    // different LocalDate, so the screen starts fresh, while a same-day restore
                    // kept in memory keeps the current screen. A state read from a parcel always
                    // starts fresh.
                    freshStart = true;
                }
            }
        }

        // Intents that onNewIntent queued before the view model existed are handled now, in
        // arrival order, then cleared so that none runs twice.
        if (mPendingIntent != null) {
            for (Intent intent: mPendingIntent) {
                handleIntent(intent);
            }
            mPendingIntent.clear();
        }
        mToastHandler = new UserMessageView(new Handler());
        if (freshStart) {
            Log.i("MainActivity", "FirstInit");
            // First-init work runs after a delay: 3000 ms with animations enabled, 100 ms without.
            mFragmentRootView.postDelayed(new Toolbar$2(this, (byte) 9),
                    TextStreamsKt.isAnimationsEnabled(this) ? 3000L : 100L);
        }
        // Rebuilds the options menu now that mSetupComplete and menuViewModel are set. Any menu
        // built earlier found mSetupComplete false and stayed empty.
        invalidateOptionsMenu();
        mLibraryView = (LibraryView) findViewById(R.id.bookchooser_constraint_layout);
        mLibViewModel = mActivityViewModel.mLibraryViewModel;
        // The adapter gets the current locale and library storage. A category root is registered
        // only when a locale is already known; otherwise the kind 5 observer registers one when a
        // locale arrives.
        LibraryAdapter libAdapter = new LibraryAdapter(mLibViewModel.mLib, new SearchLocaleRes(this, (byte) 2));
        Locale locale = (Locale) mActivityViewModel.mPublicationLocale.getValue();
        MetadataRepo libStorage = ((LibraryInfoCacheImpl) mLibViewModel.tools.lib).storage;
        libAdapter.mLocale = locale;
        libAdapter.mStorageLib = libStorage;
        if (locale != null) {
            libAdapter.mActiveCat.register(ConfigUtils.createCatParentIdent(locale));
        }
        mLibraryView.setAdapter(libAdapter);
        // Kinds 1 and 2 are the outside-click and library-click listeners.
        mLibraryView.setOutsideClickListener(new MainActivity$Callbacks(this, (byte) 1));
        libAdapter.mOnLibraryClickListener = new MainActivity$Callbacks(this, (byte) 2);
        Boolean isLibShowing = (Boolean) mActivityViewModel.libChooserShowingLiveData.getValue();
        // Initial visibility comes from the view model, and the kind 8 observer keeps it in step
        // afterwards.
        mLibraryView.showLibrary(isLibShowing);
        // The projects view model shares the content ShortcutViewModel and reports project changes
        // to the kind 0 handler.
        ProjectsViewModel studyProjectsViewModel = (ProjectsViewModel) mStudyProjects.iInstantConverters;
        studyProjectsViewModel.mShortcutViewModel = contentVmProvider.get(ShortcutViewModel.class);
        studyProjectsViewModel.projectKey.observe(this, mProjectChangeHandler);
        // Startup locale logging is posted with a 400 ms delay when animations are enabled, and
        // with no delay otherwise.
        mFragmentRootView.postDelayed(new MainActivity$StartupLocaleLogger(this, freshStart, (byte) 0),
                TextStreamsKt.isAnimationsEnabled(this) ? 400L : 0L);
        Intent intent = getIntent();
        // The launching intent is handled last, after the queued intents and once every observer
        // is in place.
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * saves the states of the visible chapter views and rebinds all items of the main content
     */
    public final void invalidateContentView() {
        Fragment activeFragment = getActiveFragment();
        if (activeFragment instanceof MainFragment) {
            MainFragment fragment = (MainFragment) activeFragment;
            // Does nothing unless the main fragment is the visible one and its list has an
            // adapter.
            ContMainAdapter adapter = fragment.mContMainView.getAdapter();
            if (adapter != null) {
                ContMainView contMainView = fragment.mContMainView;
                RecyclerView.LayoutManager layoutManager = contMainView.mLayoutManager;
                ChapterViewStates childStates = contMainView.getChildsStates();
                // The state of each attached child, treated as a ChapterView, is stored first so
                // that it is kept across the rebind below.
                for (int i = 0; i < layoutManager.getChildCount(); i++) {
                    childStates.saveState((ChapterView) layoutManager.getChildAt(i));
                }
                // The range from 0 to the item count marks every item as changed, which rebinds
                // all chapters.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle needs the app class loader to unparcel SavedState, which is an app class.
        savedInstanceState.setClassLoader(getClass().getClassLoader());
        SavedState savedUiState = (SavedState) savedInstanceState.getParcelable("act_customstates");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A new SavedState stamps the save time. writeToParcel writes nothing, so only a state
        // kept in memory brings that time back to initStepMainViewModel.
        SavedState savedUiState = new SavedState();
        outState.putParcelable("act_customstates", savedUiState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onBackPressed() {
        // Sends the task to the background instead of finishing. With false, this works only when
        // the activity is the root of its task.
        moveTaskToBack(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both must come before super.onCreate, which recreates saved fragments through the
        // factory. The static reference is set before any callback can call getActivity.
        mFragmentMng.setFragmentFactory(mFragmentFactory);
        mActivityRef = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
        // Everything after this line waits for the application. MainActivity$ActivityReadyCb then runs the init
        // steps or switches to setup.
        IOUtils.enableEdgeToEdge(getWindow());
        ((JWHelperApplication)getApplicationContext()).waitUntilReady(new MainActivity$ActivityReadyCb(this, this, savedInstanceState, (byte) 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Kept for later use; returning true makes the menu show.
        mMenu = menu;
        setUpMenu(menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Unregisters the menu view model from the loading status controller it joined in
        // setUpMenu. menuViewModel is null when the init steps never ran.
        if (menuViewModel != null) {
            DetailedLoader asyncTaskHandler = (DetailedLoader) mActivityViewModel.tools.mAsyncTaskHandler;
            if (asyncTaskHandler != null) {
                asyncTaskHandler.loadingStatusCtrl.remove(menuViewModel);
            }
        }
        super.onDestroy();
    }

    /**
     * handles a menu event, the event id is taken from the given line
     * @param metaLine line carrying the menu event id
     */
    public final void onMenuEvent(ChpNtPath$1 metaLine) {
        // Event ids come from parId: 1 to 3 open the active chapter externally, 4 toggles the
        // library, 5 toggles notes, 6 loads the default notes for a highlight preview and 7 opens
        // the homepage. Other ids are ignored.
        final int LOCALE_SELECTION = 4;
        final int NOTE_INDICATION = 5;
        final int OPEN_HOMEPAGE = 7;
        int menuEvent = metaLine.parId;
        if (menuEvent == LOCALE_SELECTION) {
            // Without a publication locale, the library toggle does nothing.
            if (mActivityViewModel.mPublicationLocale.getValue() != null) {
                mActivityViewModel.showLibrary(!((Boolean) mActivityViewModel.libChooserShowingLiveData.getValue()));
            }
        } else if (menuEvent == 3 || menuEvent == 2 || menuEvent == 1) {
            // open the active chapter externally, at the first visible paragraph
            MainFragment fragment = (MainFragment) mFragmentMng.findFragmentByTag(MainFragment.class.getName());
            ChpKeyIdent ident = ((MainFragmentViewModel) fragment.fragmentVmLiveData.getValue()).contMainViewModel.mActiveChp
                    .getValue();
            ChapterView chpView = fragment.mContMainView.getPrimaryChild();
            // -1 is passed on when no paragraph id is found.
            int parId = -1;
            if (chpView != null) {
                int curPos = chpView.getFirstVisiblePosition();
                // Looks at up to five positions, starting at the first visible one. Positions
                // without details are skipped, and the first one with details ends the search,
                // giving its paragraph id if it has a paragraph. Example: first visible 10,
                // positions 10 and 11 without details, and 12 holding paragraph 37 give parId 37.
                for (int tryCount = 5; tryCount > 0 ; tryCount--, curPos++) {
                    ParagraphDetailsImpl item = (ParagraphDetailsImpl) ((ChpContentAdapter) chpView.getAdapter())
                            .getPositionCtrl().getPositionDetail(curPos, ChpDataConnector.PAR_DETAILS);
                    if (item == null) {
                        continue; // count only position with real paragraphs
                    }
                    Paragraph par = item.par;
                    if (par != null) {
                        parId = par.getParagraphId();
                    }
                    break;
                }
            }
            try {
                // The event id selects how the chapter is opened; a failure is shown to the user
                // with its message.
                mActivityViewModel.openMainContInExternalApp(ident, parId, menuEvent);
            } catch (MainActivityViewModel$FailedException e) {
                showUiMessage(e.getMessage());
            }
        } else if (menuEvent == 6) {
            // load the default notes of the active chapter and pass them with a highlight preview
            MainFragment fragment = (MainFragment) getActiveFragment();
            // Works on the primary chapter view of the visible main fragment. Its data connector's
            // active list holds the chapter key used below.
            ChpDataConnectorImpl connector = (ChpDataConnectorImpl) ((ChpContentAdapter) fragment.mContMainView.getPrimaryChild()
                    .getAdapter()).getPositionCtrl().dataConnector;
            MainFragmentViewModel fragmentVm = (MainFragmentViewModel) fragment.fragmentVmLiveData.getValue();
            ChpDataConnectorImpl$SortedParListConsumer activeList = connector.activeList;
            MenuHostHelper hlStyles = fragmentVm.mHlModeViewModel.mHighlightStyles;
            // The preview, the active list, the highlight styles, the notes manager and the
            // consumer all go to ChapterPrintConsumer, which receives the default notes once the
            // request completes; any exception is logged.
            HlPreview preview = new HlPreview(mActivityViewModel.getApplication(),
                    mActivityViewModel.mLibraryViewModel.mLib, (byte) 11);
            MetadataRepo ntsManager = (MetadataRepo) mActivityViewModel.tools.ntsManager;
            // Registered with the notes manager for the chapter key to get a handle to request
            // notes through.
            MainActivityViewModel$NoOpChpNtsConsumer ntsConsumer = new MainActivityViewModel$NoOpChpNtsConsumer((byte) 0);
            ((ChpNtsHandle) ntsManager.registerChpNtsConsumer((ChpKeyIdent) activeList.mOnInvalidateMenuCallback,
                    ntsConsumer)).requestChpNts(new TypeNtPath(UserNoteListType.NOTE_TYPE_DEFAULT))
                    .thenAccept(new ChapterPrintConsumer(preview, activeList,
                            hlStyles, ntsManager, ntsConsumer))
                    .exceptionally(new MainActivityViewModel$ExceptionLogger((byte) 0));
        } else if (menuEvent == NOTE_INDICATION) {
            NotesViewModel ntsViewModel = getContentViewController().mNotesViewModel;
            // Flips note visibility and mirrors the new value into the menu view model.
            boolean switchValue = !((Boolean) ntsViewModel.mNtsVisible.getValue());
            ntsViewModel.mNtsVisible.setValue(switchValue);
            menuViewModel.isNtsFeatureEnabledLiveData.setValue(switchValue);
        } else if (menuEvent == OPEN_HOMEPAGE) {
            // The address comes from resources with an http scheme in front and is opened by
            // whatever app handles VIEW.
            Uri uri =  Uri.parse("http://" + getResources().getString(R.string.homepage_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Before initStepMainViewModel has set the view model, intents are queued and replayed
        // there.
        if (mActivityViewModel != null) {
            handleIntent(intent);
        } else {
            if (mPendingIntent == null) {
                mPendingIntent = new ArrayList<>();
            }
            mPendingIntent.add(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        MenuBarCtrl menuBar = mMenuBar;
        int itemId = item.getItemId();
        // Switches between CONT_MAIN and CONT_SEC; any other current value, including AUTO or
        // null, becomes CONT_MAIN. Returning false leaves the event unconsumed.
        if (itemId == R.id.menu_item_open_in_toggle) {
            MutableLiveData openInTarget = menuBar.mMenuViewModel.mOpenInTarget;
            Object currentTarget = openInTarget.getValue();
            ContentLoadTarget mainTarget = ContentLoadTarget.CONT_MAIN;
            openInTarget.setValue(currentTarget == mainTarget ? ContentLoadTarget.CONT_SEC : mainTarget);
            return false;
        }
        // Set at the end of setUpMenu, and every other item needs it.
        MainActivity listener = menuBar.mListener;
        if (listener != null) {
            if (itemId == R.id.menu_item_switch_language) {
                AlertDialog.Builder builder = new AlertDialog.Builder(listener);
                builder.setTitle(R.string.setup_locale_explanation);
                builder.setCancelable(true);
                // Kind 3 is handed, together with the locale list, to the click handler of the
                // dialog list.
                MainActivity$Callbacks languageListener = new MainActivity$Callbacks(listener, (byte) 3);
                ArrayList locales = MetadataRepo.getAllAvailablePublicationLocales();
                LocaleAdapter localeAdapter = new LocaleAdapter();
                localeAdapter.mData = locales;
                localeAdapter.notifyDataSetChanged();
                builder.setAdapter(localeAdapter, new LanguageChooser$1(languageListener, locales, (byte) 0));
                builder.setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener((byte) 0));
                builder.show();
            } else if (itemId == R.id.menu_item_projects) {
                // The chooser, its adapter and its project list observer are created once and
                // reused, so the observer is never registered twice. The dialog is shown on every
                // call.
                ConverterManager studyProjects = listener.mStudyProjects;
                MainActivity host = (MainActivity) studyProjects.iPartialConverters;
                ProjectsViewModel projectsViewModel = (ProjectsViewModel) studyProjects.iInstantConverters;
                if ((ProjectsChooser) studyProjects.iIntervalConverters == null) {
                    ProjectsChooser chooser = new ProjectsChooser(host);
                    studyProjects.iIntervalConverters = chooser;
                    chooser.mListener = studyProjects;
                    ProjectsAdapter projectsAdapter = new ProjectsAdapter(projectsViewModel.mRegistry);
                    projectsAdapter.mStudyItemActions = studyProjects;
                    ((ProjectsChooser) studyProjects.iIntervalConverters).mListView.setAdapter(projectsAdapter);
                    projectsViewModel.projectList.observe(host, new ProjectsController$1(studyProjects));
                }
                ((ProjectsChooser) studyProjects.iIntervalConverters).mDialog.show();
                // re-register to get a fresh project list
                ProjectListRegistry projectListRegistry = projectsViewModel.mProjectListRegistry;
                Locale locale = projectsViewModel.locale;
                // An existing registration is dropped before registering again, so the view model
                // holds one handle and shows the registry's current list.
                if (projectsViewModel.projectListHandle != null) {
                    projectListRegistry.unregisterConsumer(locale, projectsViewModel);
                    projectsViewModel.projectListHandle = null;
                }
                ArrayList projects = (projectsViewModel.projectListHandle = projectListRegistry.registerConsumer(projectsViewModel.locale,
                        projectsViewModel)).mProjects;
                projectsViewModel.projectList.setValue(projects);
            } else if (itemId != R.id.menu_item_debug_show_content && itemId != R.id.menu_item_debug_show_main_nts
                    && itemId != R.id.menu_item_debug_show_sec_nts) {
                // Items that are neither handled above nor debug items end here; only dev run 1
                // does anything, and it only logs.
                if (itemId == R.id.menu_item_dev_run1) {
                    Log.e("MainActivity", "Run1");
                }
            } else {
                // debug: open the storage folder of the active chapter content or notes
                MainActivityViewModel activityViewModel = listener.mActivityViewModel;
                Fragment activeFragment = listener.getActiveFragment();
                ChpKeyIdent chpKey;
                if (activeFragment instanceof MainFragment) {
                    chpKey = ((MainFragmentViewModel) ((MainFragment) activeFragment).fragmentVmLiveData
                            .getValue()).contMainViewModel.mActiveChp.getValue();
                } else {
                    chpKey = null;
                }
                // Acts only when a main fragment shows a chapter. The item picks the chapter's
                // text content path, its main notes path or the path from getBlNtsStorage.
                if (chpKey != null) {
                    PrimeToolsImpl tools = activityViewModel.tools;
                    LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) tools.lib;
                    String textContentPath;
                    if (itemId == R.id.menu_item_debug_show_content) {
                        textContentPath = ((HlPreview) lib.storage.mRootNode).getTextContentPath(chpKey);
                    } else {
                        UserNoteListTypeImpl noteType = UserNoteListType.NOTE_TYPE_DEFAULT;
                        if (itemId == R.id.menu_item_debug_show_main_nts) {
                            textContentPath = ((NtsFileRegistry) ((MetadataRepo) tools.ntsManager).mMetadataList).storage
                                    .getChapterNtsPath(chpKey, noteType);
                        } else {
                            textContentPath = ((NtsFileRegistry) ((MetadataRepo) tools.ntsManager).mMetadataList).storage
                                    .getBlNtsStorage(chpKey, noteType);
                        }
                    }
                    if (textContentPath != null) {
                        File file = new File(textContentPath);
                        showUiMessage("Key " + chpKey.getChapterKey());
                        // A file path opens its parent folder; any other path is opened as it is.
                        Uri uri = Uri.parse(file.isFile() ? file.getParent() : file.getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A VIEW intent with the folder type resource/folder and NEW_TASK; the
                        // chapter key is shown as a message first.
                        intent.setDataAndType(uri, "resource/folder");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        listener.startActivity(intent);
                    }
                }
            }
            try {
                // Every item except the open-in toggle is also passed to the menu bar, including
                // those handled above. Of its configuration errors, only a missing second locale
                // is reported, with a message and the settings screen; the others are ignored.
                listener.mMenuBar.onOptionsItemClicked(itemId, listener);
            } catch (MenuBarViewModel$NotConfiguredException e) {
                if (e.incompleteSetting == AppSettings.SET_SECOND_LOCALE) {
                    showUiMessage(R.string.error_configure_second_locale_first, null);
                    listener.startActivity(new Intent(listener.getBaseContext(), SettingsActivity.class));
                }
            }
        }
        // Normal menu processing continues, because nothing is reported as consumed.
        return false;
    }

    /**
     * Carries only its creation time and whether it came from a parcel. Nothing is written to the
     * parcel, so a parceled copy keeps neither value from the saved instance.
     */
    protected static class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        /**
         * Milliseconds at construction; for a parceled copy this is the time of unparceling, not
         * the time of saving.
         */
        public final long mLastUsage = System.currentTimeMillis();
        /**
         * True if this instance is created from parcel, that means the activity was restored after the app had been stopped
         */
        public final boolean mIsCreatedFromParcel;

        public SavedState() {
            mIsCreatedFromParcel = false;
        }

        /**
         * The int argument only selects this constructor, which marks the instance as read from a
         * parcel.
         */
        public SavedState(int unused) {
            mIsCreatedFromParcel = true;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Override
    public final void onPause() {
        View view = getWindow().getDecorView();
        if (view != null) {
            view.requestFocus(); // move focus away from any focused child view
        }
        super.onPause();
    }


    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Runs only once a menu bar exists. The debug and dev groups follow their settings each
        // time the menu is prepared, and then the fragment listener adjusts the menu for the
        // visible fragment.
        if (mMenuBar != null) {
            Menu optionsMenu = mMenuBar.mMenu;
            MenuBarViewModel barViewModel = mMenuBar.mMenuViewModel;
            optionsMenu.setGroupVisible(R.id.menu_group_debug, barViewModel.tools.getSettings().getBoolean(AppSettings.SET_DEBUG_MODE));
            optionsMenu.setGroupVisible(R.id.menu_group_dev, barViewModel.tools.getSettings().getBoolean(AppSettings.SET_DEV_MODE)); //hide menu items for developers only

            mFragmentChangeListener.initMenuForFragment(getActiveFragment(), true);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    public final void setUpMenu(Menu menu) {
        // Leaves the menu empty until setup is complete; initStepMainViewModel invalidates the
        // menu afterwards so that this runs again.
        if (!mSetupComplete) {
            return;
        }
        // A new controller is made on every call; the previous one is kept only to remove its
        // navigation view from the toolbar.
        MenuBarCtrl previousBar = mMenuBar;
        mMenuBar = new MenuBarCtrl(menuViewModel, this);
        SearchSuggestView suggestView = (SearchSuggestView) findViewById(R.id.search_suggest_overlay_view);
        MenuInflater menuInflater = getMenuInflater();
        mMenuBar.mMenu = menu;
        // Both menu resources are inflated into the same Menu.
        menuInflater.inflate(R.menu.actionbar_loading_status, menu);
        menuInflater.inflate(R.menu.actionbar_main, menu);
        MenuBarCtrl menuBar = mMenuBar;
        MenuBarViewModel barViewModel = menuBar.mMenuViewModel;
        menuBar.mItemToggleOpenIn = menuBar.mMenu.findItem(R.id.menu_item_open_in_toggle);
        menuBar.mItemToggleSimplified = menuBar.mMenu.findItem(R.id.menu_item_switch_alternative_content);
        menuBar.mItemToggleSecLocale = menuBar.mMenu.findItem(R.id.OptionsMenuItemSwitchSecondLanguage);
        menuBar.mItemHideNotes = menuBar.mMenu.findItem(R.id.menu_item_switch_notes_visibility);
        menuBar.mMenu.setGroupVisible(R.id.menu_group_publication_actions, false);

        // search menu item and suggestion overlay
        MetadataRepo searchMenuCtrl = menuBar.searchMenuCtrl;
        MenuItem searchItem = menuBar.mMenu.findItem(R.id.menu_item_search);
        // The search controller stores the menu item, the menu view model and the item's search
        // view in these fields, and later lines cast them back.
        searchMenuCtrl.mMetadataList = searchItem;
        searchMenuCtrl.mRootNode = menuViewModel;
        searchMenuCtrl.mTypeface = (MainSearchView) searchItem.getActionView();
        menuViewModel.searchModeLiveData.observe(this, new SearchMenuCtrl$SearchListener(searchMenuCtrl));
        menuViewModel.activeContentLiveData.observe(this,
                new StringsKt__StringsKt$$ExternalSyntheticLambda0(searchMenuCtrl, (byte) 13));
        searchItem.setOnMenuItemClickListener(new SearchMenuCtrl$SearchItemClickListener(searchMenuCtrl));
        // IndexTaskManager serves as the suggestions widget here. It takes the menu view model and
        // the overlay view, and its fields then hold the results adapter and the pre-filter
        // adapter.
        IndexTaskManager suggestsWidget = new IndexTaskManager((MenuBarViewModel) searchMenuCtrl.mRootNode);
        searchMenuCtrl.mEmojiCharArray = suggestsWidget;
        suggestsWidget.ntsManager = suggestView;
        suggestView.setOnOutsideClickListener(new Toolbar$4(suggestsWidget, (byte) 5));
        ((IndexTaskManager) searchMenuCtrl.mEmojiCharArray).contentHelper = new SearchMenuCtrl$SearchListener(searchMenuCtrl);
        ((MainSearchView) searchMenuCtrl.mTypeface).setMainSearchListener(new SearchMenuCtrl$SearchListener(searchMenuCtrl));
        IndexTaskManager widget = (IndexTaskManager) searchMenuCtrl.mEmojiCharArray;
        MenuBarViewModel searchViewModel = (MenuBarViewModel) widget.asyncLoader;
        SearchResultsAdapter resultsAdapter = new SearchResultsAdapter(((SearchSuggestView) widget.ntsManager)
                .getContext(), searchViewModel);
        resultsAdapter.mListener = (SearchSuggestsWidget$ResultsListener) widget.writerHandles;
        widget.indexRegistry = resultsAdapter;
        PreFilterAdapter preFilterAdapter = new PreFilterAdapter();
        SearchSuggestView widgetView = (SearchSuggestView) widget.ntsManager;
        widgetView.mSuggestsListView.setAdapter(resultsAdapter);
        widgetView.mPreFilterListView.setAdapter(preFilterAdapter);
        widget.storageFactory = preFilterAdapter;
        PrimeToolsImpl tools = searchViewModel.tools;
        MutableLiveData filterListLiveData = searchViewModel.searchFilterListLiveData;
        // build the search filter list only once
        if (!filterListLiveData.isInitialized()) {
            CombinedFilterList filterList = new CombinedFilterList();
            SearchLocaleRes localeRes = new SearchLocaleRes(JWHelperApplication.getContext(), (byte) 2);
            LabelFilter labelFilter = new LabelFilter(0);
            LabelFilter$LabelResult label = new LabelFilter$LabelResult();
            StaticFilter$StaticFilterResults labelResults = labelFilter.mFilterResults;
            ArrayList labelResultList = labelResults.mResults;
            labelResultList.add(label);
            // The count is set from the list size, 1 here, before runSearch runs with the filter's
            // current constraint.
            labelResults.owner.mFilterResults.count = labelResultList.size();
            labelFilter.runSearch(labelFilter.mConstraint);
            // Filters are added in this order: label, bible, chapter key, publication, local text
            // and page, with online search and extra actions last.
            filterList.addFilter(labelFilter);
            filterList.addFilter(new BibleFilter(searchViewModel, localeRes));
            filterList.addFilter(new ChapterKeyFilter(searchViewModel, 2));
            filterList.addFilter(new PubSearchFilter(searchViewModel));
            filterList.addFilter(new LocalTextSearchFilter(searchViewModel, (MetadataRepo) tools.indexManager));
            PageFilter pageFilter = new PageFilter(searchViewModel, 1);
            pageFilter.pageSearch = new PageSearch((LibraryInfoCacheImpl) tools.lib);
            filterList.addFilter(pageFilter);
            OnlineSearchFilter onlineFilter = new OnlineSearchFilter(searchViewModel, 2);
            // The online filter starts inactive and invisible. After onSettingChanged, a search
            // runs if none is done yet; otherwise the finished listener, if any, is told directly.
            onlineFilter.setActive(false);
            searchViewModel.mOnlineSearchFilter = onlineFilter;
            onlineFilter.mIsVisible = false;
            onlineFilter.onSettingChanged();
            if (!onlineFilter.mSearchDone) {
                onlineFilter.runSearch(onlineFilter.mConstraint);
            } else {
                CombinedFilterList finishedListener = onlineFilter.mFinishedListener;
                if (finishedListener != null) {
                    finishedListener.onFinished(onlineFilter);
                }
            }
            // Extra actions hold one online search action in state 0; the filter runs once and is
            // then made inactive.
            StaticFilter extraActions = new StaticFilter(5);
            searchViewModel.mExtraActions = extraActions;
            OnlineSearchAction onlineAction = new OnlineSearchAction();
            onlineAction.mState = 0;
            StaticFilter$StaticFilterResults actionResults = extraActions.mFilterResults;
            ArrayList actionResultList = actionResults.mResults;
            actionResultList.add(onlineAction);
            actionResults.owner.mFilterResults.count = actionResultList.size();
            extraActions.runSearch(extraActions.mConstraint);
            searchViewModel.mExtraActions.setActive(false);
            filterList.addFilter(searchViewModel.mOnlineSearchFilter);
            filterList.addFilter(searchViewModel.mExtraActions);
            filterListLiveData.setValue(filterList);
        }
        // A new results listener observes the filter list on every rebuild.
        filterListLiveData.observe(this, new SearchSuggestsWidget$ResultsListener(widget));

        // action bar navigation
        ActionBar actionBar = getSupportActionBar();
        // Inflated without a parent; its size comes from the layout params given when it is added.
        View navigationView = ((LayoutInflater) toolbar.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionbar_main_navigation, null);
        // The menu is created anew on each invalidateOptionsMenu: the previous menu bar's
        // navigation view goes, so the toolbar holds one.
        if (previousBar != null) {
            toolbar.removeView(previousBar.mActionBarMainNavigation);
        }
        // -1 for both sizes is MATCH_PARENT.
        toolbar.addView(navigationView, new ActionBar.LayoutParams(-1, -1));
        menuBar.mActionBarMainNavigation = navigationView;
        // Title and home icon are hidden, which leaves the toolbar to the navigation view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        View libraryBtn = toolbar.findViewById(R.id.library_btn);
        libraryBtn.setOnClickListener(new Toolbar$4(menuBar, (byte) 9));
        menuBar.libBtnLabel = (TextView) libraryBtn.findViewById(R.id.library_btn_subtitle);
        // The locale label is observed only when the navigation layout contains one.
        if (menuBar.libBtnLabel != null) {
            barViewModel.selectedLocaleLiveData.observe(this, new MenuBarCtrl$SettingObserver(menuBar, (byte) 5));
        }
        MenuHostHelper chpChooserCtrl = menuBar.chpChooserCtrl;
        // The chooser from the toolbar gets an adapter whose chapter listener comes from the
        // controller's mProviderToLifecycleContainers.
        chpChooserCtrl.mOnInvalidateMenuCallback = (ChapterChooser) toolbar.findViewById(R.id.chp_chooser);
        ChapterChooserAdapter chooserAdapter = new ChapterChooserAdapter();
        chooserAdapter.mOnChapterSelectedListener = (ContMainView$3) chpChooserCtrl.mProviderToLifecycleContainers;
        ((ChapterChooser) chpChooserCtrl.mOnInvalidateMenuCallback).setAdapter(chooserAdapter);
        // Kinds 0 to 2 of the data observer follow the active chapter, the chapter list and the
        // notes feature flag.
        barViewModel.activeContentLiveData.observe(this,
                new MenuBarCtrl$DataObserver(menuBar, (byte) 0));
        barViewModel.activeChpListLiveData.observe(this,
                new MenuBarCtrl$DataObserver(menuBar, (byte) 1));
        barViewModel.isNtsFeatureEnabledLiveData.observe(this,
                new MenuBarCtrl$DataObserver(menuBar, (byte) 2));
        menuBar.mItemLoadingStatus = menuBar.mMenu.findItem(R.id.menu_item_loading_status);
        // Loading status events pass through a filter with maxLines 2 before they reach the menu
        // bar listener.
        LoadingStatusFilter statusFilter = new LoadingStatusFilter(this);
        statusFilter.maxLines = 2;
        statusFilter.mListeners.add(new MenuBarCtrl$LoadingStatusListener(menuBar, (byte) 0));
        barViewModel.loadingStatusEventLiveData.observe(this, statusFilter);
        barViewModel.simultaneousLanguageEnabledLiveData.observe(this, new MenuBarCtrl$SettingObserver(menuBar, (byte) 0));
        barViewModel.simultaneousAlternativeContentEnabledLiveData.observe(this,
                new MenuBarCtrl$SettingObserver(menuBar, (byte) 1));
        barViewModel.mOpenInTarget.observe(this, new MenuBarCtrl$SettingObserver(menuBar, (byte) 2));
        menuBar.mItemToggleAutoDwnl = menuBar.mMenu.findItem(R.id.menu_item_switch_autodownload);
        barViewModel.mAutoDownloadEnabledLiveData.observe(this, new MenuBarCtrl$SettingObserver(menuBar, (byte) 3));
        barViewModel.projectsLiveData.observe(this, new MenuBarCtrl$SettingObserver(menuBar, (byte) 4));
        // Kind 4 mirrors the publication locale into the menu view model.
        mActivityViewModel.mPublicationLocale.observe(this, new MainActivity$Callbacks(this, (byte) 4));
        DetailedLoader asyncTaskHandler = (DetailedLoader) mActivityViewModel.tools.mAsyncTaskHandler;
        if (asyncTaskHandler != null) {
            // Joined here and removed again in onDestroy.
            asyncTaskHandler.loadingStatusCtrl.add(menuViewModel);
        }
        // Enables item handling in onOptionsItemSelected, which checks this listener.
        mMenuBar.mListener = this;
        mMenuBar.chpChooserCtrl.mMenuProviders = this;
        // A new observer is added on each rebuild. Its first delivery only stores the target, so a
        // rebuild shows no open-in message.
        menuViewModel.mOpenInTarget.observe(this, new MainActivity$OpenInTargetObserver(this));
        // The spinner is fetched once. It is attached here if the projects controller already
        // exists, otherwise in initStepMainViewModel; a rebuilt menu shows that same spinner.
        if (mStudyActions == null) {
            mStudyActions = (ExtendedSpinner) menu.findItem(R.id.menu_item_projects_spinner).getActionView();
            if (mStudyProjects != null) {
                mStudyProjects.setActionsView(mStudyActions);
            }
        } else {
            // Later menus get the stored spinner as the action view of their projects item.
            menu.findItem(R.id.menu_item_projects_spinner).setActionView(mStudyActions);
        }
        // Called with false here and with true from onPrepareOptionsMenu.
        mFragmentChangeListener.initMenuForFragment(getActiveFragment(), false);
    }

    /**
     * shows the fragment of the given class in the main content area
     * an existing instance is reused if its fragment manager is neither state saved nor stopped
     * @param fragmentClass class of the fragment to show
     * @param extra setup mode for SetupFragment, or null (SetupFragment then gets the full setup)
     * @return fragment that is active now
     */
    public final Fragment switchToFragment(Class fragmentClass, Object extra) {
        Fragment fragment = null;
        // The tag is the class name; getContentViewController and onMenuEvent look up the main
        // fragment by it.
        String fragmentTag = fragmentClass.getName();
        fragment = mFragmentMng.findFragmentByTag(fragmentTag);

        FragmentTransaction transaction = mFragmentMng.beginTransaction();
        if (fragment != null) {
            // An existing instance is reused only while its manager is neither state-saved nor
            // stopped (Fragment.isStateSaved covers both). Otherwise a new instance replaces it.
            if (!fragment.isStateSaved()) {
                if (!fragment.isVisible()) {
                    transaction.show(fragment);
                }
                // Committed even when nothing was added to the transaction; the existing instance
                // is returned.
                transaction.commit();
                return fragment;
            }
        }
        // Created through the factory set in onCreate.
        fragment = mFragmentFactory.instantiate(getClassLoader(), fragmentClass.getName());
        // check if it is setup fragment, must be initialized by parameter
        if (fragment instanceof SetupFragment) {
            SetupMode setupMode = extra != null ? (SetupMode) extra : SetupMode.fullSetup(mActivityViewModel.tools);
            ((SetupFragment) fragment).mSetupMode = setupMode;
        }
        // replace removes the fragments the container holds and adds the new one under the tag.
        transaction.replace(R.id.main_content, fragment, fragmentTag);
        // Once state is saved, commit would throw IllegalStateException, so the transaction is
        // allowed to be lost instead.
        if (mFragmentMng.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        return fragment;
    }
}
