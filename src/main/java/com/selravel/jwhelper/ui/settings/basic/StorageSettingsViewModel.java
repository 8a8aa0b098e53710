/*
 * Holds the state of the storage section: the stored base path as LiveData, the path list helper,
 * the path the user picked and the storageAction step that decides what onCommit does.
 * StorageSelectionListener fills selectedPathInfo and sets storageAction to NONE, CALCULATING or
 * COMMIT. onCommit then writes SET_BASEPATH and either requests a restart or queues a folder move.
 * As a StatusEventListener, the model forwards task status to loadingStatusLiveData and removes
 * itself from the loader's status controller when cleared.
 */
package com.selravel.jwhelper.ui.settings.basic;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.event.StatusEventListener;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.File;

public final class StorageSettingsViewModel extends ViewModel implements StatusEventListener {

    /**
     * Starts at NONE, so onCommit does nothing until the value becomes COMMIT or MOVE_PENDING.
     */
    public final MutableLiveData storageAction = new MutableLiveData(StorageSettingsViewModel$StorageAction.NONE);
    public EventEmitter loadingStatusLiveData;
    public final PrimeToolsImpl tools;
    public final MetadataRepo storagePathList;
    public final MutableLiveData basePathLiveData = new MutableLiveData<>();
    /**
     * Set by StorageSelectionListener while a prio 2 path is being measured, and cleared on every
     * new pick.
     */
    public PathInfo pendingPathInfo = null;
    /**
     * Must be non-null whenever onCommit enters either branch, because both branches dereference
     * its path.
     */
    public PathInfo selectedPathInfo;

    public StorageSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        final AppSettingsImpl appSettings = tools.getSettings();
        this.storagePathList = new MetadataRepo(appSettings,
        		new UpdateInfoParser((byte) 1));
        basePathLiveData.setValue(appSettings.getString(AppSettings.SET_BASEPATH));
        appSettings.addSettingChangeListener(new GlideExperiments(this, (byte) 3),
                AppSettings.SET_BASEPATH);
    }

    public final void onCommit() {
        final PathInfo selectedPathInfo = this.selectedPathInfo;
        final MutableLiveData storageAction = this.storageAction;
        if (storageAction.getValue() == StorageSettingsViewModel$StorageAction.COMMIT) {
            // just mark as commited, restart will do the rest
            final File path = selectedPathInfo.path;

            tools.getSettings().set(AppSettings.SET_BASEPATH, path.getAbsolutePath());
            storageAction.setValue(StorageSettingsViewModel$StorageAction.RESTART_REQUEST);
        }
        else if (storageAction.getValue() == StorageSettingsViewModel$StorageAction.MOVE_PENDING) {
            // The old base path has to be read before the next line overwrites the setting;
            // otherwise source and target of the move would be the same folder.
            final File oldPath = new File(tools.getSettings().getString(AppSettings.SET_BASEPATH));
            tools.getSettings().set(AppSettings.SET_BASEPATH, selectedPathInfo.path.getAbsolutePath());
            final File newPath = selectedPathInfo.path;
            // The folder move is only queued, so storageAction's observers see NONE and then
            // COMMIT_OK before the move has run.
            storageAction.setValue(StorageSettingsViewModel$StorageAction.NONE);

            ((DetailedLoader) tools.mAsyncTaskHandler).addTask(new FolderMoveTask(oldPath, newPath, (byte) 0))
                    .thenOnMainThread(new PubDeleteTask$1(this, (byte) 9));
            storageAction.setValue(StorageSettingsViewModel$StorageAction.COMMIT_OK);
        }
    }

    @Override
    public final void onEvent(TaskStatusInfo data) {
        // loadingStatusLiveData must be assigned before the first event arrives, or this call
        // throws a NullPointerException.
        loadingStatusLiveData.setValue(data);
    }

    /**
     * Undoes the listener registration done where loadingStatusLiveData is created.
     */
    @Override
    public final void onCleared() {
        ((DetailedLoader) tools.mAsyncTaskHandler).loadingStatusCtrl.remove(this);
    }
}
