/*
 * Routes LiveData updates and view callbacks from the main screen to MainActivity, and the byte
 * given at construction picks the branch of onChanged. The activity creates a separate instance
 * for each use and registers it either as an observer of a view-model LiveData or as a listener on
 * a view. Each kind casts the incoming value to the type it expects, without checking it first.
 * Every branch reads and updates state through the held activity: its fragment manager, its view
 * models, the library view and the menu bar.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$HlTypeRegistration;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.LanguageChooser$OnLanguageSelectedListener;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnChangesListener;
import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.library.LibraryView;
import com.selravel.jwhelper.ui.library.LibraryView$OutsideClickListener;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.main.NotesViewModel;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.start.StartFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * One class for several callbacks, with classId selecting the behaviour. 0 handles a project
 * change. 4 passes the locale to the menu, 5 handles a publication locale change and 6 handles a
 * shortcut request. 7 handles the fragment mode, and every other kind shows or hides the library.
 */
public final class MainActivity$Callbacks implements LibraryView$OutsideClickListener, LanguageChooser$OnLanguageSelectedListener, Observer {
    /**
     * Kind chosen at construction and read on each onChanged call. Kinds 1 to 3 and every value
     * not listed in the switch share the library branch.
     */
    public final byte classId;
    /**
     * Activity whose fragments, view models and views every branch reads and updates.
     */
    public final MainActivity activity;

    public MainActivity$Callbacks(MainActivity mainActivity, byte kind) {
        classId = kind;
        this.activity = mainActivity;
    }

    /**
     * Dispatches the value by kind, and every branch returns after its work. A null value means no
     * active project for kind 0, and kinds 5 and 6 ignore it. For kind 7, null is neither setup
     * nor content mode, so it leads to the start fragment.
     */
    @Override
    public final void onChanged(Object o) {
        final byte kind = classId;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                // active project changed: swap the project highlights and notes of the main fragment
                final ProjectKeyImpl project = (ProjectKeyImpl) o;
                // Stays null unless the main fragment exists and is visible. In that case neither
                // highlights nor notes are touched, and only the menu flag at the end is updated.
                MainFragmentViewModel mainFragmentViewModel = null;
                Fragment mainFragment = mainActivity.mFragmentMng.findFragmentByTag(MainFragment.class.getName());
                if (mainFragment != null && mainFragment.isVisible()) {
                    mainFragmentViewModel = (MainFragmentViewModel) ((MainFragment) mainFragment).fragmentVmLiveData.getValue();
                }
                if (mainFragmentViewModel != null) {
                    UserNoteListType$ProjectNoteType registeredProject = mainFragmentViewModel.registeredProject;
                    if (registeredProject != null) {
                        MenuHostHelper mHighlightStyles = mainFragmentViewModel.mHlModeViewModel.mHighlightStyles;
                        ArrayList mProviderToLifecycleContainers = (ArrayList) mHighlightStyles.mProviderToLifecycleContainers;
                        // Searches the registrations one by one for the one whose type is, by
                        // identity, the current project note type; i ends at -1 when none matches.
                        // Example: with three registrations and the match at index 1, the loop
                        // breaks with i = 1.
                        int i = 0;
                        while (true) {
                            if (i >= mProviderToLifecycleContainers.size()) {
                                i = -1;
                                break;
                            }
                            if (((HlGroupsCombinedList$HlTypeRegistration) mProviderToLifecycleContainers.get(i)).type == registeredProject) {
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (i >= 0) {
                            // The group start is read while the registration is still in the list.
                            // Example: with start 4 and 3 styles, every listener adapter is told
                            // that rows 4 to 6 were removed.
                            int groupStartPos = mHighlightStyles.getGroupStartPos(registeredProject);
                            HlGroupsCombinedList$HlTypeRegistration registration = (HlGroupsCombinedList$HlTypeRegistration) mProviderToLifecycleContainers.remove(i);
                            int size = registration.handle.getStyles().size();
                            ((HlInfoRegistry) mHighlightStyles.mOnInvalidateMenuCallback).unregisterConsumer(registeredProject, registration);
                            for (HighlightBtnChangesListener listener : (ArrayList<HighlightBtnChangesListener>) mHighlightStyles.mMenuProviders) {
                                listener.adapter.notifyItemRangeRemoved(groupStartPos, size);
                            }
                        }
                        // The old project type also leaves the notes load list. A copy is set
                        // instead of changing the held list, so the LiveData carries a new list
                        // object.
                        NotesViewModel notesViewModel = mainFragmentViewModel.mNotesViewModel;
                        if (notesViewModel != null) {
                            UserNoteListType$ProjectNoteType oldProject = mainFragmentViewModel.registeredProject;
                            MutableLiveData liveData = notesViewModel.mDataToBeLoaded;
                            ArrayList loadList = new ArrayList((Collection) liveData.getValue());
                            loadList.remove(oldProject);
                            liveData.setValue(loadList);
                        }
                        // Cleared last, because the notes step above still reads it.
                        mainFragmentViewModel.registeredProject = null;
                    }
                    // A non-null project gets a new note type wrapping it, which is added to the
                    // highlight styles and the notes load list and remembered for the next change.
                    // A null project leaves the fragment with no project group.
                    if (project != null) {
                        final UserNoteListType$ProjectNoteType newProject = new UserNoteListType$ProjectNoteType(project);
                        mainFragmentViewModel.mHlModeViewModel.mHighlightStyles.add(newProject);
                        NotesViewModel notesViewModel = mainFragmentViewModel.mNotesViewModel;
                        if (notesViewModel != null) {
                            MutableLiveData liveData = notesViewModel.mDataToBeLoaded;
                            ArrayList loadList = new ArrayList((Collection) liveData.getValue());
                            loadList.add(newProject);
                            liveData.setValue(loadList);
                        }
                        mainFragmentViewModel.registeredProject = newProject;
                    }
                }
                MenuBarViewModel menuBarViewModel = mainActivity.menuViewModel;
                // Updated whether or not a main fragment is visible: true exactly when a project
                // is now active.
                menuBarViewModel.projectsLiveData.setValue(project != null);
                return;
            case 1:
            case 2:
            case 3:
            default:
                // Reached by kinds 1 to 3 and by every unlisted kind, 8 included; the value is the
                // wanted library visibility. Nothing happens while the library view has not been
                // looked up yet.
                LibraryView libraryView = mainActivity.mLibraryView;
                if (libraryView != null) {
                    libraryView.showLibrary((Boolean) o);
                    return;
                }
                return;
            case 4:
                // Mirrors the publication locale into the menu view model, which the library
                // button label observes when the label exists.
                mainActivity.menuViewModel.selectedLocaleLiveData.setValue((Locale) o);
                return;
            case 5:
                // A null locale is ignored. Otherwise the main content is reset with
                // openInContMain(null, null, false) before its view model gets the new locale. The
                // library adapter then gets the new locale, the current storage and the category
                // root of that locale. The menu locale is set only when a menu bar exists.
                Locale newLocale = (Locale) o;
                if (newLocale != null) {
                    Fragment activeFragment = mainActivity.getActiveFragment();
                    if (activeFragment instanceof MainFragment) {
                        ((MainFragmentViewModel) ((MainFragment) activeFragment).fragmentVmLiveData.getValue()).contMainViewModel.openInContMain(null, null, false);
                        ((MainFragmentViewModel) ((MainFragment) activeFragment).fragmentVmLiveData.getValue()).contMainViewModel.mLocale.setValue(newLocale);
                    }
                    if (mainActivity.mLibraryView != null) {
                        MainActivityViewModel mainActivityViewModel = mainActivity.mActivityViewModel;
                        LibraryAdapter libAdapter = mainActivity.mLibraryView.getLibAdapter();
                        MetadataRepo libStorage = ((LibraryInfoCacheImpl) mainActivityViewModel.tools.lib).storage;
                        libAdapter.mLocale = newLocale;
                        libAdapter.mStorageLib = libStorage;
                        IdentFactory$CatParentKeyImpl catParentIdent = ConfigUtils.createCatParentIdent(newLocale);
                        libAdapter.mActiveCat.register(catParentIdent);
                    }
                    if (mainActivity.mMenuBar != null) {
                        mainActivity.menuViewModel.selectedLocaleLiveData.setValue(newLocale);
                    }
                }
                return;
            case 6:
                // Passes on a new request built from the same ident and target; a null request is
                // ignored.
                ShowContentRequest showContentRequest = (ShowContentRequest) o;
                if (showContentRequest != null) {
                    ContentIdent contentIdent = showContentRequest.mIdent;
                    ContentLoadTarget contentLoadTarget = showContentRequest.mTarget;
                    ShowContentRequest newRequest = new ShowContentRequest(contentIdent, contentLoadTarget);
                    mainActivity.mActivityViewModel.showContent(newRequest);
                    return;
                }
                return;
            case 7:
                // Setup mode shows SetupFragment with the mode's setup info. Any mode that is
                // neither setup nor content, null included, shows StartFragment unless one is
                // already visible. Content mode hides the library, makes sure MainFragment is
                // shown and loads the pending request.
                MainActivityViewModel$MainActivityFragmentMode fragmentMode = (MainActivityViewModel$MainActivityFragmentMode) o;
                if (fragmentMode instanceof MainActivityViewModel$SetupFragmentMode) {
                    mainActivity.switchToFragment(SetupFragment.class, ((MainActivityViewModel$SetupFragmentMode) fragmentMode).setupInfo);
                    return;
                }
                if (!(fragmentMode instanceof MainActivityViewModel$ContentFragmentMode)) {
                    if (mainActivity.getActiveFragment() instanceof StartFragment) {
                        return;
                    }
                    Fragment activeFragment = mainActivity.getActiveFragment();
                    // isAssignableFrom is true when the active fragment's class is StartFragment
                    // or a supertype of it; a switch happens only otherwise.
                    if (activeFragment == null || !activeFragment.getClass().isAssignableFrom(StartFragment.class)) {
                        mainActivity.switchToFragment(StartFragment.class, null);
                        return;
                    }
                    return;
                }
                MainActivityViewModel$ContentFragmentMode contentFragmentMode = (MainActivityViewModel$ContentFragmentMode) fragmentMode;
                mainActivity.mActivityViewModel.showLibrary(false);
                Fragment activeFragment = mainActivity.getActiveFragment();
                if (activeFragment == null || !activeFragment.getClass().isAssignableFrom(MainFragment.class)) {
                    mainActivity.switchToFragment(MainFragment.class, null);
                }
                // the pending request is consumed only once
                ShowContentRequest pendingRequest = contentFragmentMode.request;
                // Nulled before loading, so a later delivery of the same mode object, such as to
                // an observer registered by a recreated activity, does not load the chapter twice.
                contentFragmentMode.request = null;
                if (pendingRequest != null) {
                    mainActivity.contentVmProvider.get(MainFragmentViewModel.class).loadChapter(pendingRequest);
                }
                return;
        }
    }

    /**
     * Gets the locale list shown by the dialog and the tapped position. The library is hidden
     * first, and then the publication locale is set on the activity view model.
     */
    @Override
    public final void onLanguageSelected(ArrayList localeList, int selectedLocalePos) {
        Locale locale = (Locale) localeList.get(selectedLocalePos);
        MainActivity mainActivity = this.activity;
        mainActivity.mActivityViewModel.showLibrary(false);
        mainActivity.mActivityViewModel.setPubLocale(locale);
    }
}
