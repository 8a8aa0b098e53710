/*
 * Handles the two buttons of the bible settings screen and reads the current selection from the
 * view model's live data. Setting the default stores a key built from the selected bible and
 * locale, then refreshes the bible info. The action button follows the pending action. For a bible
 * that is not downloaded, it starts a load whose result goes to a view model callback on the main
 * thread. For DELETE, it turns on loading and queues a task whose main-thread result ends loading
 * and reloads the bible list.
 */
package com.selravel.jwhelper.ui.settings.content;

import android.view.View;

import androidx.lifecycle.LiveData;

import com.selravel.jwhelper.MainActivityViewModel$$ExternalSyntheticLambda2;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.other.UpdateInfoReadingTask;
import com.selravel.jwhelper.wol.WolException;

import java.util.Locale;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * Click listener of the bible settings view. classId 0 sets the selected bible as default,
 * any other classId runs the pending action.
 */
public final class BibleSettingsView$BibleActionClickListener implements View.OnClickListener {
    public final byte classId;
    public final BibleSettingsViewModel viewModel;

    public BibleSettingsView$BibleActionClickListener(BibleSettingsViewModel viewModel, byte classId) {
        this.classId = classId;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View v) {
        switch (classId) {
            case 0: {
                Locale selLocale = viewModel.selectedLocaleLiveData.getValue();
                LiveData selectedBibleKey = viewModel.selectedBibleKeyLiveData;
                String bibleKey = (String) selectedBibleKey.getValue();
                // Both a locale and a bible key must be selected; otherwise illegalState is called
                // and no setting is written.
                if (selLocale != null && bibleKey != null) {
                    viewModel.tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, new IdentFactoryBible$BibleIdKeyImpl(bibleKey, selLocale));
                    // The refresh is called only after the new default has been written.
                    viewModel.updateBibleInfo();
                } else {
                    LocalDate$ThrowHelper.illegalState("Noting selected");
                }
                return;
            }
            default: {
                PrimeToolsImpl tools = viewModel.tools;
                LiveData selectedBibleKey = viewModel.selectedBibleKeyLiveData;
                BibleSettingsViewModel$BibleAction action = viewModel.pendingActionLiveData.getValue();
                // A null pending action matches neither branch, so the click does nothing.
                if (action == BibleSettingsViewModel$BibleAction.NOT_DOWNLOADED) {
                    String bibleKey = (String) selectedBibleKey.getValue();
                    try {
                        // Here the locale is derived from the bible key itself, not taken from the
                        // locale selection as in the other two key constructions.
                        Locale locale = BibleIdKey.getLocaleForBibleKey(bibleKey);
                        PrimeToolsImpl wolFactory = (PrimeToolsImpl) tools.mWolFactory;
                        wolFactory.load(new IdentFactoryBible$BibleIdKeyImpl(bibleKey, locale))
                                .thenOnMainThread(new MainActivityViewModel$$ExternalSyntheticLambda2(viewModel, (byte) 2));
                    } catch (WolException | LibraryException e) {
                        // Either exception only shows a message naming the key; the loading flag
                        // and pending action are left as they were.
                        tools.showMessage("Error loading " + bibleKey);
                    }
                } else if (action == BibleSettingsViewModel$BibleAction.DELETE) {
                    // Delete
                    viewModel.isLoadingLiveData.setValue(true);
                    // Unlike the download branch, this key is paired with the locale selected on
                    // screen.
                    String bibleKey = (String) selectedBibleKey.getValue();
                    Locale selLocale = viewModel.selectedLocaleLiveData.getValue();
                    IdentFactoryBible$BibleIdKeyImpl blKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, selLocale);
                    // The task gets the view model's bible storage together with the key.
                    UpdateInfoReadingTask task = new UpdateInfoReadingTask(blKey, viewModel.storageBible);
                    ((DetailedLoader) tools.mAsyncTaskHandler).addTask(task)
                            .thenOnMainThread(new BibleSettingsViewModel$BibleTaskResultHandler(viewModel, (byte) 1));
                }
                return;
            }
        }
    }
}
