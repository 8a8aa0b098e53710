/*
 * Serves several MainActivity UI roles from one class, with the type code passed to the
 * constructor choosing the behaviour. As an Observer, onChanged hands the value to a handler for
 * that code. The handlers move the active project into the visible main fragment's highlight
 * styles and notes list, copy locale and chapter state into the menu view model, switch fragments
 * by mode, show or hide the library view, and reset views after a publication-locale notification.
 * The listener keeps no state of its own beyond the code and the activity; everything it changes
 * lives in the activity and its view models.
 */
package com.selravel.jwhelper;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$HlTypeRegistration;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.states.ContentLoadTarget;
import com.selravel.jwhelper.ui.LanguageChooser$OnLanguageSelectedListener;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnChangesListener;
import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.library.LibraryView;
import com.selravel.jwhelper.ui.library.LibraryView$OutsideClickListener;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.main.NotesViewModel;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.start.StartFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public final class MainActivityListener implements LibraryView$OutsideClickListener, LanguageChooser$OnLanguageSelectedListener, Observer {
	/**
	 * Of these codes, onChanged has its own branch only for 0, 4, 5, 6, 7 and 8; the other codes,
	 * and any unknown value, fall into the Boolean library-visibility branch.
	 */
	public static final int PROJECT_CHANGED = 0;
	public static final int OUTSIDE_CLICK = 1;
	public static final int OPEN_LIB = 2;
	public static final int LANCHOSER = 3;
	public static final int PUBL_LOCALE_CHANGED = 4;
	public static final int SHOW_CONTENT_IN = 5;
	public static final int NOTIFICATION = 6;
	public static final int OPEN_CHP = 7;
	public static final int SHOW_FRAGMENT = 8;
	public static final int LIB_CHOOSER_SHOWN = 9;

	/**
	 * Fixed for the life of the instance, and it decides which cast onChanged applies, so the
	 * observed LiveData must carry the matching type or the cast throws ClassCastException.
	 */
	final private int classId;
	final private MainActivity activity;

	public MainActivityListener(int type, MainActivity activity) {
		this.classId = type;
		this.activity = activity;
	}

	@Override
	public void onChanged(Object var) {
		if (classId == PROJECT_CHANGED) {
			onChangedProject((ProjectKeyImpl) var);
		}
		else if (classId == PUBL_LOCALE_CHANGED) {
			onChangedLocale((Locale) var);
		}
		else if (classId == SHOW_CONTENT_IN) {
			onChangedShowContentTarget((ContentLoadTarget) var);
		}
		else if (classId == NOTIFICATION) {
			// NOTIFICATION carries a Locale just as PUBL_LOCALE_CHANGED does, but it goes to the
			// heavier reset handler.
			onChangedNotification((Locale) var);
		}
		else if (classId == OPEN_CHP) {
			onChangedChapter((ShowContentRequest) var);
		}
		else if (classId == SHOW_FRAGMENT) {
			onChangedActiveFragmentMode((MainActivityViewModel$MainActivityFragmentMode) var);
		}
		else {
			onChangedLibChooserVisible((Boolean) var);
		}
	}
	@Override
	public void onLanguageSelected(ArrayList localeList, int selectedLocalePos) {
		// get throws IndexOutOfBoundsException if the position is outside the list; the library is
		// hidden before the new locale is set.
		final Locale newLocale = (Locale) localeList.get(selectedLocalePos);
		Log.d("MainActivity", "Language changed to " + newLocale);
		activity.mActivityViewModel.showLibrary(false);
		activity.mActivityViewModel.setPubLocale(newLocale);
	}


	/**
	 * Touches the fragment only when a MainFragment is found under its class-name tag and is
	 * visible; otherwise only the menu's project flag at the end is updated.
	 */
	private void onChangedProject(ProjectKeyImpl projectKey) {
		MainActivity activity = this.activity;
		Fragment frag = activity.mFragmentMng.findFragmentByTag(MainFragment.class.getName());
		MainFragmentViewModel fragmentVm = frag != null && frag.isVisible() ? (MainFragmentViewModel) ((MainFragment)frag).fragmentVmLiveData.getValue() : null;
		if (fragmentVm != null) {
			// first remove old project (if exists)
			UserNoteListType$ProjectNoteType oldProject = fragmentVm.registeredProject;
			if (oldProject != null) {
				MenuHostHelper hlStylesCtrl = fragmentVm.mHlModeViewModel.mHighlightStyles;
				if (hlStylesCtrl != null) {
					// Linear search for the registration whose type is the very same object as the
					// old project (identity, not equals).
					ArrayList registrations = (ArrayList) hlStylesCtrl.mProviderToLifecycleContainers;
					int index = -1;
					for (int i = 0; i < registrations.size(); i++) {
						if (((HlGroupsCombinedList$HlTypeRegistration) registrations.get(i)).type == oldProject) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						// The start position is read while the registration is still in the list,
						// and the range size comes from the removed handle's styles; for example,
						// a group starting at 5 with 3 styles gives notifyItemRangeRemoved(5, 3)
						// to each listener.
						int groupStartPos = hlStylesCtrl.getGroupStartPos(oldProject);
						HlGroupsCombinedList$HlTypeRegistration registration = (HlGroupsCombinedList$HlTypeRegistration) registrations.remove(index);
						int size = registration.handle.getStyles().size();
						((HlInfoRegistry) hlStylesCtrl.mOnInvalidateMenuCallback).unregisterConsumer(oldProject, registration);
						for (HighlightBtnChangesListener listener : (ArrayList<HighlightBtnChangesListener>) hlStylesCtrl.mMenuProviders) {
							listener.this$0.notifyItemRangeRemoved(groupStartPos, size);
						}
					}
				}
				NotesViewModel notesVm = fragmentVm.mNotesViewModel;
				if (notesVm != null) {
					LiveData dataToBeLoaded = notesVm.mDataToBeLoaded;
					// A new list is built from the current value and then set, so observers
					// receive a fresh list; a null current value would make the ArrayList
					// constructor throw NullPointerException.
					ArrayList notesTypes = new ArrayList<>((Collection) dataToBeLoaded.getValue());
					notesTypes.remove(fragmentVm.registeredProject);
					dataToBeLoaded.setValue(notesTypes);
				}
				// Cleared so that a later change to no project does not try to remove the same
				// entry again.
				fragmentVm.registeredProject = null;
			}
			// now add new project, if not null
			if (projectKey != null) {
				// One wrapper object is shared by the highlight styles, the notes list and
				// registeredProject, and the identity search above finds it again on the next
				// change.
				UserNoteListType$ProjectNoteType project = new UserNoteListType$ProjectNoteType(projectKey);
				MenuHostHelper hlStylesCtrl = fragmentVm.mHlModeViewModel.mHighlightStyles;
				if (hlStylesCtrl != null) {
					hlStylesCtrl.add(project);
				}
				NotesViewModel notesVm = fragmentVm.mNotesViewModel;
				if (notesVm != null) {
					LiveData dataToBeLoaded = notesVm.mDataToBeLoaded;
					ArrayList notesTypes = new ArrayList<>((Collection) dataToBeLoaded.getValue());
					notesTypes.add(project);
					dataToBeLoaded.setValue(notesTypes);
				}
				fragmentVm.registeredProject = project;
			}
		}
		// Runs whether or not the fragment was found; true means a project is active.
		activity.menuViewModel.projectsLiveData.setValue(projectKey != null);
	}

	private void onChangedLocale(Locale newLocale) {
		activity.menuViewModel.selectedLocaleLiveData.setValue(newLocale);
	}

	private void onChangedActiveFragmentMode(MainActivityViewModel$MainActivityFragmentMode mode) {

		final MainActivity activity = this.activity;
		if (mode instanceof MainActivityViewModel$SetupFragmentMode) {
			// switch to setup fragment, if not open already
			activity.switchToFragment(SetupFragment.class, ((MainActivityViewModel$SetupFragmentMode)mode).setupInfo);

		}
		else if (mode instanceof MainActivityViewModel$ContentFragmentMode) {
			final MainActivityViewModel$ContentFragmentMode contEvent = (MainActivityViewModel$ContentFragmentMode) mode;
			// The library is hidden before any fragment switch happens.
			activity.mActivityViewModel.showLibrary(false);
			final Fragment currentFrag = activity.getActiveFragment();
			// switch to content fragment, if not open already
			if (currentFrag == null || !currentFrag.getClass().isAssignableFrom(MainFragment.class)) {
				activity.switchToFragment(MainFragment.class, null);
			}
			ShowContentRequest request;
			// The request is taken and the field nulled in finally, so if the same mode object is
			// delivered again the chapter is not loaded a second time.
			try {
				request = contEvent.request;
			} finally {
				contEvent.request = null;
			}
			if (request != null) {
				MainFragmentViewModel fragmentVm = (MainFragmentViewModel) activity.contentVmProvider.get(MainFragmentViewModel.class);
				fragmentVm.loadChapter(request);
			}
		}
		else {
			final Fragment currentFrag = activity.getActiveFragment();
			// switch to start fragment, if not open already
			if (!(activity.getActiveFragment() instanceof StartFragment)) {
				if (currentFrag == null || !currentFrag.getClass().isAssignableFrom(StartFragment.class)) {
					activity.switchToFragment(StartFragment.class, null);
				}
			}
		}
	}

	/**
	 * Null requests are ignored; otherwise ident and target are copied into a new request before
	 * it is forwarded.
	 */
	private void onChangedChapter(ShowContentRequest request) {
		if (request != null) {
			ContentIdent ident = request.mIdent;
			ContentLoadTarget target = request.mTarget;
			ShowContentRequest newRequest = new ShowContentRequest(ident, target);
			activity.mActivityViewModel.showContent(newRequest);
		}
	}

	private void onChangedLibChooserVisible(final Boolean visible) {
		final MainActivity activity = this.activity;
		final LibraryView libView = activity.mLibraryView;
		// The library view may not exist yet, in which case the visibility change is dropped.
		if (libView != null) {
			libView.showLibrary(visible);
		}
	}

	private void onChangedNotification(Locale newPubLocale) {
		// Null locales are ignored. Otherwise the main content is closed, the library adapter is
		// pointed at the new locale, the common storage and that locale's category parent, and the
		// menu is updated only when a menu bar exists.
		if (newPubLocale != null) {
			final MainActivity activity = this.activity;
			Log.d("MainActivity", "Language changed to " + newPubLocale);
			// close chapter views
			final Fragment contentFragment = activity.getActiveFragment();
			if (contentFragment instanceof MainFragment) {
				MainFragment content = (MainFragment) contentFragment;
				((MainFragmentViewModel) content.fragmentVmLiveData.getValue()).contMainViewModel.openInContMain(null, null, false);
			}

			final LibraryView libView = activity.mLibraryView;
			if (libView != null) {
				LibraryAdapter libAdapter = (LibraryAdapter) libView.getLibAdapter();
				LibraryInfoCacheImpl publRepo = (LibraryInfoCacheImpl) activity.mActivityViewModel.tools.lib;
				MetadataRepo commonRepo = publRepo.storage;
				libAdapter.mLocale = newPubLocale;
				libAdapter.mStorageLib = commonRepo;
				libAdapter.mActiveCat.register(ZipUtil.createCatParentIdent(newPubLocale));
			}
			if (activity.mMenuBar != null) {
				activity.menuViewModel.selectedLocaleLiveData.setValue(newPubLocale);
			}
		}
	}

	private void onChangedShowContentTarget(ContentLoadTarget target) {
		final MainActivity activity = this.activity;
		// The target is stored only when a content view controller exists, but the message is
		// always shown; CONT_SEC selects the secondary-area text, and any other value, null
		// included, selects the main-area text.
		if (activity.getContentViewController() != null) {
			((MainFragmentViewModel) activity.contentVmProvider.get(MainFragmentViewModel.class)).mSelectedContentTarget = target;
		}
		if (target == ContentLoadTarget.CONT_SEC) {
			MainActivity.showUiMessage(activity.getString(R.string.message_show_content_in_sec_area));
		}
		else {
			MainActivity.showUiMessage(activity.getString(R.string.message_show_content_in_main_area));
		}
	}
}
