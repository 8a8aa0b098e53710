/*
 * Downloads two info files, an update check and in-app user information, through the web download
 * worker. The app version, language and SDK level go in the query. downloadAppInfoFiles stores the
 * callback weakly and starts the worker, which asks getTaskList for the jobs. When all tasks
 * finish, the registered action records a timestamp if an update file exists. It then passes each
 * file, or null when absent, to the callback, while individual job failures are reported through
 * onFailed.
 */
package com.selravel.jwhelper.other;

import android.os.Build;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.WorkerWebDownload;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This loader downloads the app update info and the in-app info files
 */
public class UpdateChecker extends WorkerWebDownload {



    /**
     * Weak so the worker does not keep the receiver alive; every use checks for a cleared
     * reference.
     */
    public WeakReference<OnReadyCallback> mCallback;

    public UpdateChecker() {
        addAction(new LoaderActions.ActionOnAllTaskFinished() {
            @Override
            public void onFinished(BaseTreadedLoader loader, ProgressStatusListener loaderStatus) {
                UpdateChecker updateCheck = (UpdateChecker)loader;

                File updateInfoFile = new File(StorageLocation.getUpdateInfoFilePath());
                if (updateInfoFile.exists()) {
                    // Setting 107 gets the current time only when the update file exists.
                    // getTaskList deletes that file beforehand, so its presence here means it was
                    // written during this run.
                    AppSettingsRoutines.getInstance().set(107, JWHelperApplication.getSystemTime());
                }

                File userInfoFile = new File(StorageLocation.getOnlineUserInfoFilePath());

                if (mCallback != null && mCallback.get() != null) {
                    mCallback.get().onDownloadFinished(updateInfoFile.exists() ? updateInfoFile : null, userInfoFile.exists() ? userInfoFile : null);
                }
            }
        });
    }

    public void downloadAppInfoFiles(OnReadyCallback callbackTarget) {
        mCallback = new WeakReference<>(callbackTarget);
        start();
    }

    @Override
    public ArrayList<DownloadJob> getTaskList(BaseTreadedLoader.ProgressUpdate progressStatus) {
        int appVersionCode = JWHelperApplication.getAppVersionCode();
        ArrayList<DownloadJob> taskList = new ArrayList<>();
        File updateFile = new File(StorageLocation.getUpdateInfoFilePath());
        if (updateFile.exists()) {
            // Removed before downloading so the finish action cannot mistake a stale file for this
            // run's result.
            updateFile.delete();
        }
        String locale = "en";
        try {
            // Falls back to "en" if the locale lookup throws.
            locale = MainActivity.getSystemLocale().getLanguage();
        } catch (Exception ex){
        }
        // For example, version code 42, language de and SDK 30 give ?app_vers=42&loc=de&av=30;
        // both requests share this query.
        String parameters = "?app_vers=" + appVersionCode + "&loc=" + locale + "&av=" + Build.VERSION.SDK_INT;
        taskList.add(new DevInfoDownloadJob("https://updates.example/app_data/update_check.php" + parameters, updateFile.getAbsolutePath()));

        File userInfoFile = new File(StorageLocation.getOnlineUserInfoFilePath());
        // Unlike the update file, the user info file is not deleted before its download.
        taskList.add(new DevInfoDownloadJob("https://updates.example/app_data/inapp_infos.php" + parameters, userInfoFile.getAbsolutePath()));

        return taskList;
    }

    public class DevInfoDownloadJob extends DownloadJobBase {

        public DevInfoDownloadJob(String url, String file) {
            super(url, file);
        }

        @Override
        public void onReady() {
        }
        @Override
        public void onFailed(IOException e) {
            // Both jobs report failures to the same callback, so it may hear of more than one
            // failure in a run.
            if (mCallback != null) {
                OnReadyCallback callback = mCallback.get();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }
    }


    public interface OnReadyCallback {
        void onDownloadFinished(File updateInfoFile, File userInfoFile);

        void onFailed();
    }
}
