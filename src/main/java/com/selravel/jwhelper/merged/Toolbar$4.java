/*
 * Dispatches one view click to one of many unrelated actions, chosen by the integer given at
 * construction, and applies it to the stored target object. The actions cover toolbar and
 * action-mode dismissal, search prefilter toggling, library and chapter popups, project creation
 * and read-only toggling, settings toggles, and the setup steps. The constructor only stores the
 * two values, and onClick reads them again on every click. Some cases also read the clicked view
 * itself: case 11 reads it as a CheckBox and case 20 uses its adapter position. Those listeners
 * must therefore be attached to a view of the matching kind.
 */
package com.selravel.jwhelper.merged;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainActivity$Callbacks;
import com.selravel.jwhelper.MainActivityViewModel$$ExternalSyntheticLambda2;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.core.worker.MultiModeAsyncTask;
import com.selravel.jwhelper.core.worker.DetailedLoader$2;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.shortcut.ShortcutList;
import com.selravel.jwhelper.ui.controls.search.PreFilterAdapter$FilterSelectVh;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;
import com.selravel.jwhelper.ui.library.LibEvent$LocaleLibEvent;
import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.library.LibraryView;
import com.selravel.jwhelper.ui.library.LibraryView$OutsideClickListener;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.ui.menu.MenuBarCtrl;
import com.selravel.jwhelper.ui.projects.ProjectCreateDialog$OkButtonAttacher;
import com.selravel.jwhelper.ui.projects.ProjectsChooser;
import com.selravel.jwhelper.ui.projects.ProjectsController$1;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.projects.NoOpProjectConsumer;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.display.TextSettingsViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.SetupMode;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel$State;
import com.selravel.jwhelper.ui.setup.StepLibraryView;
import com.selravel.jwhelper.ui.setup.StepLibraryViewModel;
import com.selravel.jwhelper.ui.setup.StepPermissionViewModel;
import com.selravel.jwhelper.ui.setup.StepPermissionsView;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.ui.start.InformationView;
import com.selravel.jwhelper.ui.start.NotificationMessage;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.tasks.SavePubInfoTask;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ConverterManager;

/**
 * One click listener shared by many views. classId picks the behaviour, and this$0 holds the
 * object that behaviour acts on. Each case casts this$0 to its own type, so the object passed in
 * must match the id.
 */
public final class Toolbar$4 implements View.OnClickListener {
    /**
     * Set once at construction and final, so a given listener instance always runs the same case
     * on every click.
     */
    public final int classId;
    /**
     * Held as Object because each case needs a different type, so a mismatch between id and target
     * only shows up as a ClassCastException when the view is clicked.
     */
    public final Object this$0;

    /**
     * Ids 0 to 20 select a named case. Any other value does nothing.
     */
    public Toolbar$4(Object target, int classId) {
        this.classId = classId;
        this.this$0 = target;
    }

    /**
     * Every case returns right after its own work, so no case falls through into the next one.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only case 4 uses this flag. It starts false, so a collapsed layout that is GONE or
        // INVISIBLE counts as not visible.
        boolean collapsedVisible = false;
        Object obj = this.this$0;
        switch (this.classId) {
            case 0:
                // Collapses the expanded action view, if any.
                ((Toolbar) obj).collapseActionView();
                return;
            case 2:
                ((ActionMode) obj).finish();
                return;
            case 3:
                // Inverts the label's checked state on each click, e.g. checked becomes unchecked
                // and the next click checks it again.
                CompoundButton checkBox = ((PreFilterAdapter$FilterSelectVh) obj).mLabel;
                checkBox.setChecked(!checkBox.isChecked());
                return;
            case 4:
                SearchSuggestView searchSuggestView = (SearchSuggestView) obj;
                View collapsedLayout = searchSuggestView.mPrefilterCollapsedLayout;
                // collapsedVisible is true only while the collapsed layout is visible. The three
                // calls swap the layouts so exactly one shows, and setExpanded follows the expanded
                // one.
                if (collapsedLayout.getVisibility() == View.VISIBLE) {
                    collapsedVisible = true;
                }
                // Example: collapsed VISIBLE gives collapsed GONE, expanded VISIBLE and
                // setExpanded(true). Collapsed GONE or INVISIBLE gives collapsed VISIBLE, expanded
                // GONE and setExpanded(false).
                collapsedLayout.setVisibility(collapsedVisible ? View.GONE : View.VISIBLE);
                searchSuggestView.mPrefilterExpandedLayout.setVisibility(collapsedVisible ? View.VISIBLE : View.GONE);
                searchSuggestView.mPrefilterLayout.setExpanded(collapsedVisible);
                return;
            case 5:
                // The field is read as a SearchSuggestView and hidden when it is set. A null field
                // makes the click do nothing.
                View contentView = (SearchSuggestView) ((IndexTaskManager) obj).ntsManager;
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                    return;
                }
                return;
            case 6:
                LibraryAdapter libraryAdapter = (LibraryAdapter) obj;
                // The event is built and emitted only when a library click listener is registered.
                // It carries the adapter's locale and a tag of 1.
                if (libraryAdapter.mOnLibraryClickListener != null) {
                    LibEvent$LocaleLibEvent localeEvent = new LibEvent$LocaleLibEvent(libraryAdapter.mLocale);
                    localeEvent.registeredItemViewTag = 1;
                    libraryAdapter.emitEvent(localeEvent);
                    return;
                }
                return;
            case 7:
                LibraryView$OutsideClickListener outsideClickListener = ((LibraryView) obj).outsideClickListener;
                // The library is hidden through the activity's view model only when a listener is
                // present. Without one, the outside click has no effect.
                if (outsideClickListener != null) {
                    ((MainActivity$Callbacks) outsideClickListener).activity.mActivityViewModel.showLibrary(false);
                    return;
                }
                return;
            case 8:
                ChapterChooser chapterChooser = (ChapterChooser) obj;
                PopupWindow popupWindow = chapterChooser.mWindow;
                // A click while the popup is showing closes it, so the chooser acts as a toggle.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                ChapterChooserAdapter adapter = chapterChooser.getAdapter();
                // An adapter that is missing or has no items opens nothing.
                if (adapter == null || adapter.getItemCount() <= 0) {
                    return;
                }
                View rootView = chapterChooser.getRootView();
                WindowInsets rootWindowInsets = chapterChooser.getRootWindowInsets();
                // The height is the root view height minus the stable top and bottom insets, minus
                // the chooser's own height and 20 pixels. Example: root 2000, insets 80 and 120,
                // chooser 100 gives 2000 - 200 - 100 - 20 = 1680.
                popupWindow.setHeight((rootView.getHeight() - (rootWindowInsets.getStableInsetBottom() + rootWindowInsets.getStableInsetTop())) - chapterChooser.getHeight() - 20);
                popupWindow.setWidth(chapterChooser.getWidth());
                popupWindow.showAsDropDown(chapterChooser);
                return;
            case 9:
                MainActivity menuEventListener = ((MenuBarCtrl) obj).mListener;
                if (menuEventListener != null) {
                    // Sends a menu event built from the values 4 and 2, but only when the activity
                    // is listening.
                    menuEventListener.onMenuEvent(new ChpNtPath$1(4, 2));
                    return;
                }
                return;
            case 10:
                ProjectCreateDialog$OkButtonAttacher createDialog = (ProjectCreateDialog$OkButtonAttacher) obj;
                String title = createDialog.titleEdit.getText().toString();
                String description = createDialog.descriptionEdit.getText().toString();
                // Angle brackets become round brackets in both fields, e.g. "<a>" becomes "(a)".
                // These replaced strings are what get stored as the printed title and the
                // description.
                String safeTitle = title.replace('<', '(').replace('>', ')');
                String safeDescription = description.replace('<', '(').replace('>', ')');
                // The length rule counts the title after bracket replacement but before the
                // character filter below. A title like "!!!!!" that the filter would empty is
                // refused as too short.
                if (safeTitle.length() >= 5 && !safeTitle.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "").isEmpty()) {
                    // The callback chain leads to the chooser dialog that opened this one and to
                    // its owner. Both dialogs are dismissed at the end, even when no listener
                    // exists to create the project.
                    StepStorageView$2 chooserCallback = (StepStorageView$2) createDialog.callback.target;
                    AlertDialog alertDialog = (AlertDialog) chooserCallback.target;
                    ConverterManager converterManager = ((ProjectsChooser) chooserCallback.owner).mListener;
                    // Without a listener no project is created, but both dialogs still close
                    // below.
                    if (converterManager != null) {
                        ProjectsViewModel projectsViewModel = (ProjectsViewModel) converterManager.iInstantConverters;
                        // The class removes underscores and every character that is not an ASCII
                        // word character, a listed umlaut, + or -. Example: "My Project_1" gives
                        // the name "MyProject1".
                        String projectName = safeTitle.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");
                        Locale locale = projectsViewModel.locale;
                        // The key combines the filtered name with the view model's current locale,
                        // so the same title under another locale gives a different key.
                        ProjectKeyImpl projectKeyImpl = new ProjectKeyImpl(projectName, locale);
                        // Registering with a consumer that does nothing yields the handle whose
                        // file receives the meta data and the shortcuts below.
                        FileContentRegistry$FileContentHandle projectHandle = (ProjectHandleImpl) projectsViewModel.mRegistry.registerConsumer(projectKeyImpl, new NoOpProjectConsumer());
                        ProjectMetaData projectMetaData = new ProjectMetaData(projectName, locale);
                        // print keeps the title as typed after bracket replacement, while the name
                        // keeps only the filtered characters.
                        projectMetaData.print = safeTitle;
                        projectMetaData.desc = safeDescription;
                        projectHandle.getFile().addContent(projectMetaData, "metaData");
                        ArrayList arrayList = new ArrayList();
                        // The shortcut list is filled only when a history exists. Otherwise an
                        // empty list is stored.
                        ArrayList history = projectsViewModel.mShortcutViewModel.mShortcutItems.getHistory();
                        if (history != null) {
                            // The current content, if any, goes first as a non-fixed shortcut.
                            // Every fixed item of the history follows in its history order, and
                            // non-fixed history items are dropped.
                            ChpKeyIdent currentContent = projectsViewModel.mShortcutViewModel.mCurrentContent;
                            if (currentContent != null) {
                                ShortcutItem shortcutItem = new ShortcutItem(currentContent);
                                shortcutItem.setFixed(false);
                                // clears only the alternative-parent flag and keeps all other flags
                                shortcutItem.mFlags &= ~ShortcutItem.FLAG_IS_ALTERNATIVE_PARENT;
                                arrayList.add(shortcutItem);
                            }
                            for (int i = 0; i < history.size(); i++) {
                                ShortcutItem fixedItem = (ShortcutItem) history.get(i);
                                if (fixedItem.isFixed()) {
                                    arrayList.add(fixedItem);
                                }
                            }
                        }
                        // Stored under its own key next to the meta data, so the project file
                        // holds both entries before it is saved.
                        projectHandle.getFile().addContent(new ShortcutList(arrayList), "shrtcts");
                        // Saving starts before the project is loaded. The follow-up task runs on
                        // the main thread once saving ends.
                        projectHandle.save().thenOnMainThread(new SavePubInfoTask(projectsViewModel, 8));
                        projectsViewModel.loadProject(projectKeyImpl, false);
                        // The project file may still be loading (getContent gives null then, and a
                        // file not yet written notifies nothing), so the new meta data is handed on.
                        projectsViewModel.onMetaChanged(projectMetaData);
                    }
                    alertDialog.dismiss();
                    createDialog.dialog.dismiss();
                    return;
                }
                // Reached when the title is shorter than five characters or filters to nothing.
                // The dialog stays open and shows the warning.
                TextView textView = createDialog.createDialog.mWarnText;
                textView.setText(R.string.msg_project_name_too_short);
                textView.setVisibility(View.VISIBLE);
                return;
            case 11:
                ProjectsController$1 projectsController = (ProjectsController$1) obj;
                // The clicked view itself is read as the checkbox, so this case must be attached
                // to a CheckBox.
                boolean isChecked = ((CheckBox) view).isChecked();
                FileContentRegistry$FileContentHandle currentProjectHandle = ((ProjectsViewModel) projectsController.owner.iInstantConverters).mCurrentProjecthandle;
                // The flag follows the checkbox. The change time is still set and the file saved
                // on every click, even when the flag already matched.
                ProjectMetaData currentMetaData = (ProjectMetaData) currentProjectHandle.getContent("metaData", true);
                if (isChecked != currentMetaData.readOnly) {
                    currentMetaData.readOnly = isChecked;
                }
                ZipUtil.getEnvInfo().getClass();
                currentMetaData.lastChange = System.currentTimeMillis();
                currentProjectHandle.save();
                return;
            case 12:
                VersionViewModel versionViewModel = (VersionViewModel) obj;
                // The counter lives in the view model, so clicks add up across calls. Example:
                // after two clicks the log reports 3 clicks left. The fifth click toggles
                // developer mode and resets the count to zero.
                int clickCount = versionViewModel.versionNumberClickCnt + 1;
                versionViewModel.versionNumberClickCnt = clickCount;
                if (clickCount >= 5) {
                    AppSettingsImpl settings = versionViewModel.tools.getSettings();
                    AppSettings appSettings = AppSettings.SET_DEV_MODE;
                    // This toggles rather than sets, so five further clicks switch developer mode
                    // back.
                    settings.set(appSettings, !settings.getBoolean(appSettings));
                    versionViewModel.versionNumberClickCnt = 0;
                    return;
                }
                Log.i("VersionViewModel", (5 - versionViewModel.versionNumberClickCnt) + " clicks to developer mode left");
                return;
            case 13:
                // The target's two fields hold the storage view model to commit and the button
                // used to report a path problem.
                FontRequest storageBinding = (FontRequest) obj;
                try {
                    if (false) {
                        throw (StorageException) null;
                    }
                    ((StorageSettingsViewModel) storageBinding.mIdentifier).onCommit();
                    return;
                } catch (StorageException e) {
                    Debug.printException(e);
                    ((Button) storageBinding.mProviderPackage).setText(R.string.setup_storage_path_problem);
                    return;
                }
            case 14:
                ((StorageSettingsViewModel) obj).tools.addTask(new MultiModeAsyncTask(obj, 2));
                return;
            case 15:
                TextSettingsViewModel textSettingsViewModel = (TextSettingsViewModel) obj;
                AppSettingsImpl textSettings = textSettingsViewModel.tools.getSettings();
                AppSettings rememberSetting = AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER;
                // Each click inverts the stored boolean that decides whether the content text size
                // is remembered.
                textSettings.set(rememberSetting, !textSettings.getBoolean(rememberSetting));
                return;
            case 16:
                SetupFragment setupFragment = (SetupFragment) obj;
                MainActivity mainActivity = (MainActivity) setupFragment.getActivity();
                SetupMode setupMode = setupFragment.mSetupMode;
                // The main view model is initialised before the locale is set. The locale comes
                // from the library step of the fragment's setup mode (the LocaleSetup of a full
                // setup, the chosen language's LocaleInfo of a language setup).
                mainActivity.initStepMainViewModel(null);
                mainActivity.mActivityViewModel.setPubLocale(((LibrarySetupInfo) setupMode.getInfo(LibrarySetupInfo.class)).mLocaleInfo.getLocale());
                return;
            case 17:
                StepBibleViewModel stepBibleViewModel = (StepBibleViewModel) obj;
                try {
                    // The selected translation's key gives both the locale and the ident to load.
                    String bibleKey = ((TranslationInfo) stepBibleViewModel.selectedTranslation.getValue()).mBibleKey;
                    Locale bibleLocale = BibleIdKey.getLocaleForBibleKey(bibleKey);
                    // reading the pattern makes sure IdentFactoryBible is initialised
                    Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
                    IdentFactoryBible$BibleIdKeyImpl bibleIdent = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, bibleLocale);
                    ((PrimeToolsImpl) stepBibleViewModel.tools.mWolFactory).load(bibleIdent).thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(stepBibleViewModel, 3)).thenOnMainThread(new DetailedLoader$2(stepBibleViewModel, bibleIdent, (byte) 2));
                    return;
                } catch (LibraryException | WolException e) {
                    Debug.printException(e);
                    stepBibleViewModel.stateLiveData.setValue(StepBibleViewModel$State.LOADING_FAILED);
                    return;
                }
            case 18:
                StepLibraryView stepLibraryView = (StepLibraryView) obj;
                try {
                    StepLibraryViewModel stepLibraryViewModel = (StepLibraryViewModel) stepLibraryView.getViewModel();
                    // Without a chosen language no catalog can be named; the step asks for the language.
                    if (((LibrarySetupInfo) stepLibraryViewModel.setupInfo).mLocaleInfo.getLocale() == null) {
                        stepLibraryView.libWarnMsg.setText(R.string.setup_locale_label_select);
                        return;
                    }
                    ((PrimeToolsImpl) stepLibraryViewModel.tools.mWolFactory).load(ConfigUtils.createCatParentIdent(((LibrarySetupInfo) stepLibraryViewModel.setupInfo).mLocaleInfo.getLocale())).thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(stepLibraryViewModel, 3))
                            // a load that ends without the whole catalog (a page failed) shows the download error too
                            .thenOnMainThread((SimpleTask) th -> {
                                if (!stepLibraryViewModel.setupInfo.isComplete(stepLibraryView.getContext())) {
                                    stepLibraryView.libWarnMsg.setText(R.string.error_lib_download);
                                }
                            });
                    return;
                } catch (WolException e) {
                    // A load that fails to start shows the download error at once.
                    stepLibraryView.libWarnMsg.setText(R.string.error_lib_download);
                    return;
                }
            case 19:
                StepPermissionsView stepPermissionsView = (StepPermissionsView) obj;
                StepPermissionViewModel stepPermissionViewModel = (StepPermissionViewModel) stepPermissionsView.getViewModel();
                // The launcher is registered by the setup fragment; launching asks for the storage
                // permissions.
                stepPermissionViewModel.requestPermission();
                return;
            case 20:
                InformationView informationView = (InformationView) obj;
                // The clicked view's adapter position picks the notification from the adapter's
                // list, so the view must be a child of this InformationView.
                NotificationMessage notificationMessage = (NotificationMessage) informationView.getAdapter().mNotifications.get(informationView.getChildViewHolder(view).getAdapterPosition());
                // Only notifications that are themselves click listeners react, and they receive
                // the same clicked view. Others ignore the click.
                if (notificationMessage instanceof View.OnClickListener) {
                    ((View.OnClickListener) notificationMessage).onClick(view);
                    return;
                }
                return;
            default:
                // The calendar's day/year toggle is done by the material
                // library's own listener; no app code creates this class for it.
                return;
        }
    }
}
