/*
 * Builds the view models for the setup steps and for the main screen, and picks which family to
 * build from the classId given at construction. On the first create call it takes the
 * application's tools from the extras and keeps them, so every model this factory builds later
 * shares them. It then matches the requested class against the known model types. A setup step
 * model is built from its info object, looked up in the SetupMode extra, and is then given the
 * tools and registered for loading status. The main activity model is also given a projects model
 * whose registries sit on the storage location.
 */
package com.selravel.jwhelper.ui.setup;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivityViewModel;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.projects.registry.ProjectRegistry;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.setup.LocaleSetup;
import com.selravel.jwhelper.setup.StoragePermissions;
import com.selravel.jwhelper.setup.StorageSetupInfo;
import com.selravel.jwhelper.ui.library.LibraryViewModel;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;

import java.util.Locale;

public final class SetupViewModelFactory implements ViewModelProvider.Factory {
    public static SetupViewModelFactory instance;
    public static SetupViewModelFactory mainInstance;
    /**
     * Null until the first create call, then reused for every model this factory builds.
     */
    public PrimeToolsImpl tools;
    // selects which set of view models this factory creates (0: setup steps, otherwise main screen)
    public final byte classId;

    public SetupViewModelFactory(byte classId) {
        this.classId = classId;
    }

    /**
     * Matching uses isAssignableFrom, so the requested class may be the concrete model class or
     * any supertype of it, and the first branch that fits wins. For example, asking for
     * ViewModel.class in setup mode yields a SetupFragmentViewModel.
     */
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ViewModel model = null;
        switch (this.classId) {
            case 0:
                // tools is taken once, from the application stored in the extras under
                // APPLICATION_KEY. Later calls on the same factory reuse the cached value even if
                // different extras are passed.
                if (this.tools == null) {
                    this.tools = ((JWHelperApplication) extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY)).tools;
                }
                // Read again on every call. The step branches call getInfo on it, so they need
                // this extra to be present. SetupFragmentViewModel receives the value exactly as
                // found.
                SetupMode setupMode = (SetupMode) extras.get(SetupFragment.CREATION_EXTRA_SETUP_MODE_KEY);
                if (modelClass.isAssignableFrom(SetupFragmentViewModel.class)) {
                    model = new SetupFragmentViewModel(setupMode);
                } else if (modelClass.isAssignableFrom(StepPermissionViewModel.class)) {
                    // getInfo is keyed by class, and each result is cast back to the type that was
                    // asked for.
                    StoragePermissions storagePermissions = (StoragePermissions) setupMode.getInfo(StoragePermissions.class);
                    model = new StepPermissionViewModel(storagePermissions);
                } else if (modelClass.isAssignableFrom(StepStorageViewModel.class)) {
                    StorageSetupInfo storageSetupInfo = (StorageSetupInfo) setupMode.getInfo(StorageSetupInfo.class);
                    model = new StepStorageViewModel(storageSetupInfo);
                } else if (modelClass.isAssignableFrom(StepLocaleViewModel.class)) {
                    LocaleSetup localeSetup = (LocaleSetup) setupMode.getInfo(LocaleSetup.class);
                    model = new StepLocaleViewModel(localeSetup);
                } else if (modelClass.isAssignableFrom(StepBibleViewModel.class)) {
                    BibleSetupInfo bibleSetupInfo = (BibleSetupInfo) setupMode.getInfo(BibleSetupInfo.class);
                    model = new StepBibleViewModel(bibleSetupInfo);
                } else if (modelClass.isAssignableFrom(StepLibraryViewModel.class)) {
                    LibrarySetupInfo librarySetupInfo = (LibrarySetupInfo) setupMode.getInfo(LibrarySetupInfo.class);
                    model = new StepLibraryViewModel(librarySetupInfo);
                } else {
                    // Any other class is passed to illegalState together with the message prefix.
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(modelClass, "Not implemented for ");
                }
                // Step models take only their setup info in the constructor, so the tools are
                // injected here after construction. Registering with loadingStatusCtrl is what
                // routes task status to StepBaseViewModel.onEvent, and its onCleared removes the
                // model again.
                if (model instanceof StepBaseViewModel) {
                    StepBaseViewModel stepBaseViewModel = (StepBaseViewModel) model;
                    PrimeToolsImpl tools = this.tools;
                    stepBaseViewModel.tools = tools;
                    DetailedLoader asyncTaskHandler = (DetailedLoader) tools.mAsyncTaskHandler;
                    // Without an async loader the step model is still returned, but it gets no
                    // status events.
                    if (asyncTaskHandler != null) {
                        asyncTaskHandler.loadingStatusCtrl.add(stepBaseViewModel);
                    }
                }
                return (T) model;
            default:
                // The application is read on every call because MainActivityViewModel needs it as
                // a constructor argument, not only for the tools.
                JWHelperApplication application = (JWHelperApplication) extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY);
                if (this.tools == null) {
                    this.tools = application.tools;
                }
                if (modelClass.isAssignableFrom(MainActivityViewModel.class)) {
                    // The handle comes from the extras, so the model's saved state is tied to this
                    // creation request.
                    SavedStateHandle createSavedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);
                    LibraryViewModel libraryViewModel = new LibraryViewModel(this.tools);
                    MainActivityViewModel mainActivityViewModel = new MainActivityViewModel(createSavedStateHandle, this.tools, application, libraryViewModel);
                    model = mainActivityViewModel;
                    // The storage location is fetched twice. The project registry and the project
                    // list registry each get their own StorageProjects instance.
                    MetadataRepo storageLocation = ((CardView$1) this.tools.appEnvInfo).getStorageLocation();
                    CardView$1 envInfo = (CardView$1) this.tools.appEnvInfo;
                    DataFileRegistry dataFileRegistry = new DataFileRegistry(2, envInfo, this.tools);
                    StorageProjects storageProjects = new StorageProjects(storageLocation);
                    ProjectRegistry projectRegistry = new ProjectRegistry(dataFileRegistry, storageProjects);
                    MetadataRepo listStorageLocation = ((CardView$1) this.tools.appEnvInfo).getStorageLocation();
                    StorageProjects listStorageProjects = new StorageProjects(listStorageLocation);
                    ProjectListRegistry projectListRegistry = new ProjectListRegistry(listStorageProjects, this.tools);
                    ProjectsViewModel projectsViewModel = new ProjectsViewModel(projectRegistry, projectListRegistry, this.tools);
                    // The projects model is attached to the main model and not returned; the
                    // caller receives only mainActivityViewModel.
                    mainActivityViewModel.mProjectsViewModel = projectsViewModel;
                    // This copies the publication locale's value once, at creation time. A later
                    // change to mPublicationLocale does not reach the projects model through this
                    // line.
                    projectsViewModel.locale = (Locale) mainActivityViewModel.mPublicationLocale.getValue();
                } else if (modelClass.isAssignableFrom(MenuBarViewModel.class)) {
                    // The menu bar model gets its own handle, built from the same extras.
                    model = new MenuBarViewModel(this.tools, SavedStateHandleSupport.createSavedStateHandle(extras));
                } else {
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(modelClass, "Not implemented for ");
                }
                return (T) model;
        }
    }
}
