/*
 * Completion callback that receives only a throwable and runs one of four actions chosen by
 * classId, each casting the single captured object to its own type. Id 0 saves a parsed
 * Bible-extras chapter to storage. Id 1 dismisses a dialog reached through a ContMainView$3. Id 2
 * reports the outcome of a library update. Any other id asks a BibleSettingsViewModel to refresh
 * its Bible info.
 */
package com.selravel.jwhelper.wol;

import android.app.AlertDialog;
import android.util.Log;

import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.ui.library.LibraryViewModel;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.wol.bible.BibleExtrasParsingTarget;

import org.acra.util.UriUtils;

public final class WolLoaderFactory$7 extends UriUtils {
    public final int classId;
    public final Object captured;

    public WolLoaderFactory$7(Object captured, int classId) {
        super();
        this.classId = classId;
        this.captured = captured;
    }

    @Override
    public final void onComplete(Throwable throwable) {
        switch (classId) {
            case 0: {
                StorageBibleImpl storageBibleImpl;
                final BibleExtrasParsingTarget target = (BibleExtrasParsingTarget) captured;
                // The parent chapter data is written to the target's storage before the chapter
                // itself, and the throwable is not checked in this branch.
                target.parentChpBlData.write(storageBibleImpl = target.storage);
                Log.i(BibleExtrasParsingTarget.class.getSimpleName(), "Save bible extras chapter " + target.chpIdent);
                target.writeChapterToStorage(storageBibleImpl, true);
                return;
            }
            case 1:
                ((AlertDialog) ((DecoderWorker) ((ContMainView$3) captured).this$0).threadPoolExecutor).dismiss();
                return;
            case 2:
                // Only this branch looks at the throwable, whose text is appended to the error
                // message.
                if (throwable != null) {
                    LibraryViewModel.showMessage$2("Error during library update " + throwable);
                } else {
                    LibraryViewModel.showMessage$2("Library updated.");
                }
                return;
            default:
                ((BibleSettingsViewModel) captured).updateBibleInfo();
                return;
        }
    }
}
