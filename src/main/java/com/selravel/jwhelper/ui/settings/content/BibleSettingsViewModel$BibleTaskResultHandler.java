/*
 * Turns task results into live data updates for the bible settings screen. For a loaded bible, it
 * publishes the bible and, when the bible is fully downloaded, marks its entry in the translation
 * list complete. It then sets the pending action from two tests, downloaded or not and default for
 * its locale or not, and ends loading last. The other case ends loading and reloads the bible
 * list. The throwable argument is not read in either case.
 */
package com.selravel.jwhelper.ui.settings.content;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

/**
 * Result handler of the view model tasks. classId 0 handles the loaded bible info,
 * any other classId reloads the bible list.
 */
public final class BibleSettingsViewModel$BibleTaskResultHandler implements DirectTask {
    public final byte classId;
    public final BibleSettingsViewModel viewModel;

    public BibleSettingsViewModel$BibleTaskResultHandler(BibleSettingsViewModel viewModel, byte classId) {
        this.classId = classId;
        this.viewModel = viewModel;
    }

    @Override
    public final Object runTask(Object object, Throwable throwable) {
        switch (classId) {
            case 0:
                StorageBibleImpl bl = (StorageBibleImpl)object;
                MutableLiveData action = viewModel.pendingActionLiveData;
                viewModel.bibleInfoLiveData.setValue(bl);
                // A null bible counts as not downloaded, so it leads to NOT_DOWNLOADED below.
                boolean downloaded = bl != null && bl.isBibleLoaded();
                // a finished download marks the list's entry of this Bible complete
                BibleTranslations list = viewModel.translationLiveData.getValue();
                // The entry is looked up by the bible key string, and only for a downloaded bible
                // when a list is present.
                TranslationInfo listed = !downloaded || list == null ? null
                        : list.combined.get(((IdentFactoryBible$BibleIdKeyImpl) bl.mBibleIdKey).mBibleKey);
                if (listed != null && !listed.mIsComplete) {
                    listed.mIsComplete = true;
                    // Setting the same list object again notifies its observers, including the one
                    // that rebuilds the bible spinner's adapter.
                    viewModel.translationLiveData.setValue(list);
                }
                if (downloaded) {
                    if (!bl.mBibleIdKey.equals(((LibraryInfoCacheImpl) viewModel.tools.lib).getDefBible(((IdentFactoryBible$BibleIdKeyImpl) bl.mBibleIdKey).mLocale))) {
                        // "Delete Bible"
                        action.setValue(BibleSettingsViewModel$BibleAction.DELETE);
                    } else {
                        // loaded bible is the default bible, no action
                        action.setValue(null);
                    }
                } else {
                    // "Download Bible"
                    action.setValue(BibleSettingsViewModel$BibleAction.NOT_DOWNLOADED);
                }
                // Loading is switched off only after the action has been set, so the action views
                // are updated before the indicator hides.
                viewModel.isLoadingLiveData.setValue(false);
                return null;
            default:
                viewModel.isLoadingLiveData.setValue(false);
                // This case follows the delete task. Loading is cleared first, then the bible list
                // is reloaded.
                viewModel.updateBibleList();
                return null;
        }
    }
}
