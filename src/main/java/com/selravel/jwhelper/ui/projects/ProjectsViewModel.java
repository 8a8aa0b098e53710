/*
 * Holds the currently open project for the UI as LiveData (key, meta data, edit mode) and keeps
 * the shortcut view model in step with it. loadProject first closes any open project, then
 * registers this object as a consumer with the project registry to get a handle, and publishes the
 * key, edit mode and meta data. closeProject saves edits, drops the registration and clears the
 * LiveData. onMetaChanged, from ProjectConsumer, republishes meta data it receives. deleteProject
 * is independent of the open project: it removes the project folder and, if a list handle exists
 * for the locale, queues a list update.
 */
package com.selravel.jwhelper.ui.projects;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectConsumer;
import com.selravel.jwhelper.projects.registry.ProjectHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectRegistry;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.wol.SavePubInfoTask;

import java.util.Locale;

import com.selravel.jwhelper.merged.IOUtils;

public final class ProjectsViewModel extends ViewModel implements ProjectConsumer {
    public ShortcutViewModel mShortcutViewModel;
    /**
     * Starts false and is only set to a non-null boolean, which closeProject relies on when it
     * unboxes the value.
     */
    public final MutableLiveData isEditMode;
    public final MutableLiveData unsavedDataPresent = new MutableLiveData(false);
    public final PrimeToolsImpl mTools;
    /**
     * Set only by loadProject and cleared by closeProject, so it is non-null exactly while
     * projectKey holds a key.
     */
    public ProjectHandleImpl mCurrentProjecthandle;
    public final ProjectRegistry mRegistry;
    public final ProjectListRegistry mProjectListRegistry;

    public final MutableLiveData projectList = new MutableLiveData();
    public Locale locale;
    public ProjectListRegistry$ProjectListHandleImpl projectListHandle;

    public final MutableLiveData projectKey = new MutableLiveData();
    public final MutableLiveData projectMeta = new MutableLiveData();

    public ProjectsViewModel(ProjectRegistry registry, ProjectListRegistry projectListRegistry, PrimeToolsImpl tools) {
        isEditMode = new MutableLiveData(false);

        mRegistry = registry;
        mProjectListRegistry = projectListRegistry;
        mTools = tools;
    }

    public final void closeProject() {
        ProjectKeyImpl projectKey = (ProjectKeyImpl) this.projectKey.getValue();
        if(projectKey != null) {
            // Edit mode means the project may have changed, so the change time is stamped into the
            // meta data before the handle is saved.
            if((boolean)isEditMode.getValue()) {
                ProjectMetaData metaData = (ProjectMetaData) mCurrentProjecthandle.getContent("metaData", true);
                metaData.lastChange = System.currentTimeMillis();
                mCurrentProjecthandle.save();
            }
            // Unregistering before clearing the handle ensures the registry no longer holds this
            // consumer for the old key.
            mRegistry.unregisterConsumer(projectKey, this);
            mCurrentProjecthandle = null;
            this.projectKey.setValue(null);
            this.projectMeta.setValue(null);
        }
        // Runs even when no project was open, so every call leaves shortcuts writable and on
        // history 1.
        if(mShortcutViewModel != null) {
            mShortcutViewModel.mShortcutsWriteProtected.setValue(false);
            mShortcutViewModel.mShortcutItems.setActiveHistory(1);
        }
    }

    public final void deleteProject(ProjectKeyImpl projectKey) throws StorageException {
        StorageProjects storage = mRegistry.storage;
        // If the folder cannot be removed, a StorageException is thrown and the project list is
        // left untouched.
        if(!IOUtils.removeFileOrFolder(storage.getProjectBase(projectKey.intName, projectKey.locale))) {
            throw new StorageException("Error on deleting of project " + projectKey.intName);
        }
        if(mProjectListRegistry.getHandleIfExisting(projectKey.locale) != null) { // do we have project meta data list?
            // update stored list, remove project
            mProjectListRegistry.worker.addTask(new FolderMoveTask(projectKey.locale, mProjectListRegistry, (byte) 2))
                    .thenOnMainThread(new SavePubInfoTask(mProjectListRegistry, projectKey.locale, (byte) 8));
        }
    }

    public final void loadProject(ProjectKeyImpl projectKey, boolean readOnly) {
        // Closing first saves a pending edit of the previous project and drops its consumer
        // registration before the new one is made.
        closeProject(); // cleanup last open project
        mCurrentProjecthandle = (ProjectHandleImpl) mRegistry.registerConsumer(projectKey, this, new String[0]);

        isEditMode.setValue(!readOnly);

        this.projectKey.setValue(projectKey);

        ProjectMetaData metaData = (ProjectMetaData) mCurrentProjecthandle.getContent("metaData", false);
        this.projectMeta.setValue(metaData);

        if(mShortcutViewModel != null) {
            mShortcutViewModel.mShortcutItems.clear();
            // History 2 is used while a project is open and history 1 otherwise, matching what
            // closeProject restores.
            mShortcutViewModel.mShortcutItems.setActiveHistory(projectKey != null ? 2 : 1);
            mShortcutViewModel.mShortcutsWriteProtected.setValue(readOnly);
        }
    }

    @Override
    public final void onMetaChanged(ProjectMetaData meta) {
        projectMeta.setValue(meta);
    }

}
