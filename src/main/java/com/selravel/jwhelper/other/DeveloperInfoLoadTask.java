/*
 * Queues two downloads as subtasks, an update check and an in-app info file. Each is fetched from
 * a server script whose query carries the app version code, display language and SDK level, and is
 * written to a path taken from the storage location. runTask only builds and adds the subtasks,
 * then returns an already completed future. The update-check subtask also gets a finish listener
 * built from this task.
 */
package com.selravel.jwhelper.other;

import android.os.Build;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.highlight.HlInfoRegistry$1;
import com.selravel.jwhelper.settings.AppSettingsCtrl;
import com.selravel.jwhelper.storage.StorageLocation;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class DeveloperInfoLoadTask extends DetailedTask {
    public final StorageLocation mStorage;
    public final AppSettingsCtrl mSettings;

    public DeveloperInfoLoadTask(AppSettingsCtrl settings, StorageLocation storage) {
        mStorage = storage;
        mSettings = settings;
    }

    /**
     * Query string with app version code, display language and Android SDK level.
     */
    public static String getUrlParameters() {
        // English is the fallback when the context or locale list cannot be read, because any
        // exception there is swallowed.
        String language = "en";
        try {
            language = JWHelperApplication.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } catch (Exception e) {
            // keep default language
        }
        // Example: version code 120, German display language and SDK 33 give
        // ?app_vers=120&loc=de&av=33.
        return "?app_vers=" + JWHelperApplication.getAppVersionCode() + "&loc=" + language + "&av=" + Build.VERSION.SDK_INT;
    }

    @Override
    public final int getPriority() {
        return 4;
    }

    /**
     * Any two instances of this exact class are equal and share one hash, so a HashSet would hold
     * at most one of them.
     */
    @Override
    final public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    final public int hashCode() {
        return Objects.hash(DeveloperInfoLoadTask.class.getName());
    }

    @Override
    public final CompletableFuture runTask(BackgroundRunnable runnable) {
        // Both subtasks are built before either is added, and nothing is downloaded inside this
        // method.
        final DetailedTask updareCheck;
        {
            final File file = new File(mStorage.getUpdateInfoFilePath());
            final String url = "https://downloads.example/app_data/update_check.php" + getUrlParameters();
            updareCheck = new DeveloperInfoLoadTask$UpdateCheckTask(file, url);

            updareCheck.addOnFinishedListener(new HlInfoRegistry$1(this, 5));
        }
        DeveloperInfoLoadTask$AppInfoDwnlTask infoLoadTask;
        {
            final File file = new File(mStorage.getOnlineUserInfoFilePath());
            final String url = "https://downloads.example/app_data/inapp_infos.php" + getUrlParameters();
            infoLoadTask = new DeveloperInfoLoadTask$AppInfoDwnlTask(file, url);
        }
        addSubTask(updareCheck);
        addSubTask(infoLoadTask);

        return CompletableFuture.completedFuture(null);
    }
}
