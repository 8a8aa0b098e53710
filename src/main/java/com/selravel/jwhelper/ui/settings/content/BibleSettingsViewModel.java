/*
 * Holds the Bible settings screen's state as LiveData: chosen locale, chosen bible key, pending
 * action, loaded translations, bible info and a loading flag. updateBibleList queues a
 * translations load for the selected locale, and updateBibleInfo queues a task for the selected
 * bible key. Both set the loading flag and null the bible info first, and their results come back
 * through handlers that run on the main thread. Task status events arrive through onEvent and are
 * republished on loadingStatusLiveData.
 */
package com.selravel.jwhelper.ui.settings.content;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.event.StatusEventListener;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.TranslationsLoadingTask;
import com.selravel.jwhelper.wol.bible.BibleTranslations;

import java.util.Locale;

/**
 * - Select a Bible by locale
 * - with the loaded bible info the user has the options:
 *   - download or delete the bible
 *   - set as default bible
 * - bible list is reloaded for the selected locale
 */
public final class BibleSettingsViewModel extends ViewModel implements StatusEventListener {

    /**
     * Starts at the startup locale from the app settings, which the constructor reads.
     */
    public final MutableLiveData<Locale> selectedLocaleLiveData;
    public final MutableLiveData<String> selectedBibleKeyLiveData = new MutableLiveData<>();

    public final MutableLiveData<BibleSettingsViewModel$BibleAction> pendingActionLiveData = new MutableLiveData<BibleSettingsViewModel$BibleAction>();
    public final MutableLiveData<BibleTranslations> translationLiveData = new MutableLiveData<BibleTranslations>();
    public final MutableLiveData<StorageBibleImpl> bibleInfoLiveData = new MutableLiveData<StorageBibleImpl>();
    public final MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<Boolean>();
    public final HlPreview storageBible;

    public final PrimeToolsImpl tools;
    public EventEmitter loadingStatusLiveData;

    public BibleSettingsViewModel(PrimeToolsImpl tools) {
        this.tools = tools;
        // Each cast throws ClassCastException if the field holds another type, so construction
        // fails at this point.
        storageBible = (HlPreview) ((HlPreview) ((LibraryInfoCacheImpl) tools.lib).storage.mEmojiCharArray).viewWithPreviewHl;
        AppSettingsImpl settings = tools.getSettings();
        selectedLocaleLiveData = new MutableLiveData<Locale>(settings.getLocale(AppSettings.SET_STARTUP_LOCALE));
    }

    @Override
    public final void onEvent(TaskStatusInfo event) {
        // LiveData.setValue works only on the main thread, so events must be delivered there.
        loadingStatusLiveData.setValue(event);
    }

    /**
     * Undoes the listener registration done where loadingStatusLiveData is created.
     */
    @Override
    public final void onCleared() {
        ((DetailedLoader) tools.mAsyncTaskHandler).loadingStatusCtrl.remove(this);
    }

    public final void updateBibleInfo() {
        // The loading flag and the null info go out before the task is queued.
        // BibleSettingsViewModel$BibleTaskResultHandler with classId 0 publishes the result and clears the flag.
        isLoadingLiveData.setValue(true);
        bibleInfoLiveData.setValue(null);
        String selBibleKey = selectedBibleKeyLiveData.getValue();
        if (selBibleKey != null) {
            // The key is read once and handed to the task with this view model, so later changes
            // to selectedBibleKeyLiveData do not affect a task already queued.
            FolderMoveTask task = new FolderMoveTask(this, selBibleKey);
            ((DetailedLoader) tools.mAsyncTaskHandler).addTask(task)
                    .thenOnMainThread(new BibleSettingsViewModel$BibleTaskResultHandler(this, (byte) 0));
        } else {
            // With no bible key there is nothing to load, so the flag is cleared at once and
            // bibleInfoLiveData stays null.
            isLoadingLiveData.setValue(false);
        }
    }

    public final void updateBibleList() {
        isLoadingLiveData.setValue(true);
        bibleInfoLiveData.setValue(null);
        Locale locale = selectedLocaleLiveData.getValue();
        // Unlike updateBibleInfo, this takes the task handler from tools.mWolFactory rather than
        // from tools.
        PrimeToolsImpl wolFactory = (PrimeToolsImpl) tools.mWolFactory;
        // The steps run in order: the translations load, then a worker-thread step given the
        // library cache, then a main-thread step given this view model.
        TranslationsLoadingTask task = new TranslationsLoadingTask(locale, (byte) 0);
        ((DetailedLoader) wolFactory.mAsyncTaskHandler).addTask(task)
                .thenOnWorkerThread(new PubDeleteTask$1((LibraryInfoCacheImpl) tools.lib, (byte) 3))
                .thenOnMainThread(new LibraryInfoCacheImpl$2(this, (byte) 3));
    }
}
