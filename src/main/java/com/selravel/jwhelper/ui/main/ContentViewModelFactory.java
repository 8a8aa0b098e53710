/*
 * Builds the app's view models for ViewModelProvider from CreationExtras, in one of two modes
 * fixed at construction: classId 0 makes the start, shortcut and main-screen models, and any other
 * value makes the settings models. Both modes fill the shared tools field from the
 * JWHelperApplication in the extras when it is still null, and every model they build receives
 * that same tools object. For the main screen it also builds and cross-links the highlight, notes,
 * main-content and secondary-content models, so they share one highlight model and one notes
 * model.
 */
package com.selravel.jwhelper.ui.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.display.TextSettingsViewModel;
import com.selravel.jwhelper.ui.settings.styles.HlTypeEditorViewModel;
import com.selravel.jwhelper.ui.start.StartFragmentViewModel;

public final class ContentViewModelFactory implements ViewModelProvider.Factory {
    public static ContentViewModelFactory instance;
    /**
     * Created lazily by instance() and returned on every later call; it runs in settings mode
     * (classId 2).
     */
    private static ContentViewModelFactory defaultInstance;
    // 0: content view models, any other value: settings view models
    private final int classId;
    /**
     * Set by the constructor or by the first create call that finds it null; after that every
     * create reuses it, so one factory hands the same tools object to all its models.
     */
    public @Nullable
    PrimeToolsImpl tools;

    /**
     * Returns a settings-mode factory whose tools are filled in from the extras of its first
     * create call.
     */
    public static ContentViewModelFactory instance() {
        if (defaultInstance == null) {
            defaultInstance = new ContentViewModelFactory(2);
        }
        return defaultInstance;
    }

    /**
     * Settings mode with tools supplied up front, so create never has to read the application from
     * the extras.
     */
    public ContentViewModelFactory(PrimeToolsImpl tools) {
        classId = 1;
        this.tools = tools;
    }

    /**
     * Picks the model with isAssignableFrom, which is true when modelClass is the listed class or
     * any of its supertypes, so the checks run in order and the first match wins; for example,
     * asking for ViewModel.class in content mode yields a StartFragmentViewModel. A class that
     * matches no branch gets UnsupportedOperationException.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        if (classId == 0) {
            // The APPLICATION_KEY entry must hold the JWHelperApplication, even when tools is
            // already set, because MainFragmentViewModel below is built with it. A missing one is
            // null and fails at the first use.
            JWHelperApplication application = (JWHelperApplication) extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY);
            // Only a null tools is replaced, so tools taken by an earlier call stay in place.
            if (tools == null) {
                tools = application.tools;
            }
            if (modelClass.isAssignableFrom(StartFragmentViewModel.class)) {
                //noinspection unchecked
                return (T) new StartFragmentViewModel(tools);
            }
            if (modelClass.isAssignableFrom(ShortcutViewModel.class)) {
                // tools.lib must be a LibraryInfoCacheImpl or this cast throws ClassCastException;
                // the shortcut model starts in the startup locale from settings.
                ShortcutViewModel viewModel = new ShortcutViewModel(tools, (LibraryInfoCacheImpl) tools.lib);
                viewModel.setLocale(tools.getSettings().getLocale(AppSettings.SET_STARTUP_LOCALE));
                //noinspection unchecked
                return (T) viewModel;
            }
            if (modelClass.isAssignableFrom(MainFragmentViewModel.class)) {
                // The registry pairs a data-file registry over the app environment with the
                // projects under its storage location; both casts require tools.appEnvInfo to be a
                // CardView$1.
                HlInfoRegistry hlInfoRegistry = new HlInfoRegistry(
                        new DataFileRegistry(2, (CardView$1) tools.appEnvInfo, tools),
                        new StorageProjects(((CardView$1) tools.appEnvInfo).getStorageLocation()));
                // This one highlight model goes to the notes model, the main content model, the
                // fragment model, its styler and its touch controller, so all of them work on the
                // same highlight state.
                HighlightBtnViewModel hlModeViewModel = new HighlightBtnViewModel(hlInfoRegistry);
                NotesViewModel notesViewModel = new NotesViewModel(hlModeViewModel, (MetadataRepo) tools.ntsManager);
                ContMainViewModel contMainViewModel = new ContMainViewModel(tools);
                // the main content's locale, read by the parallel text settings
                contMainViewModel.mLocale.setValue(tools.getSettings().getLocale(AppSettings.SET_STARTUP_LOCALE));
                contMainViewModel.mNotesViewModel = notesViewModel;
                contMainViewModel.mHlModeCtrl = hlModeViewModel;

                ContSecViewModel contSecViewModel = new ContSecViewModel(tools);
                MainFragmentViewModel mainFragmentViewModel = new MainFragmentViewModel(application, tools);
                mainFragmentViewModel.contMainViewModel = contMainViewModel;
                // observeForever needs no lifecycle owner, so the fragment model is told of every
                // active-chapter change while this observer stays registered, whether or not a
                // view is showing.
                contMainViewModel.mActiveChp.observeForever(mainFragmentViewModel::activeChpChanged);
                mainFragmentViewModel.contSecViewModel = contSecViewModel;
                mainFragmentViewModel.mHlModeViewModel = hlModeViewModel;
                // The styler gets a reference to the highlight model's styles object, so both work
                // on the same object.
                mainFragmentViewModel.styler.mHlStyles = hlModeViewModel.mHighlightStyles;
                mainFragmentViewModel.parTouchController.mHlCtrl = hlModeViewModel;
                mainFragmentViewModel.mNotesViewModel = notesViewModel;
                // Changes to notes visibility reach the fragment model through a ContMainCallbacks
                // created with key 24.
                notesViewModel.mNtsVisible.observeForever(new ContMainCallbacks(mainFragmentViewModel, 24));
                mainFragmentViewModel.imageRegistry = (LibraryInfoCacheImpl) tools.lib;
                //noinspection unchecked
                return (T) mainFragmentViewModel;
            }
            // Reached when modelClass matches none of the three content models.
            throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
        } else {
            // Unlike the content branch, this branch reads the extras only while tools is null, so
            // a settings factory built with tools never needs APPLICATION_KEY.
            if (tools == null) {
                JWHelperApplication application = (JWHelperApplication) extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY);
                tools = application.tools;
            }
            // for settings
            if (modelClass.isAssignableFrom(StorageSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new StorageSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(MeetingSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new MeetingSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(LocaleSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new LocaleSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(DebugSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new DebugSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(VersionViewModel.class)) {
                //noinspection unchecked
                return (T) new VersionViewModel(tools);
            }
            if (modelClass.isAssignableFrom(TextSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new TextSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(BibleSettingsViewModel.class)) {
                //noinspection unchecked
                return (T) new BibleSettingsViewModel(tools);
            }
            if (modelClass.isAssignableFrom(HlTypeEditorViewModel.class)) {
                //noinspection unchecked
                return (T) new HlTypeEditorViewModel(tools);
            }
            throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
        }
    }

    /**
     * Sets only the mode, and tools stays null until the first create call fills it; this is the
     * only constructor that can give content mode, by passing 0.
     */
    public ContentViewModelFactory(int classId) {
        this.classId = classId;
    }

}
