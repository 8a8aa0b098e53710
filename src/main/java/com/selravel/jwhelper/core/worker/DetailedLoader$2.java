/*
 * One SimpleTask class holds three completion actions and picks one by classId. Id 0 sends a
 * status event for a finished described task through a DetailedLoader's statusCb. Id 1 records the
 * time of the last update check once a Bible structure download has produced its target file. Any
 * other id stores a chosen Bible as the default and refreshes a StepBibleViewModel, or marks its
 * loading as failed. this$0 and val$task are typed Object and are cast in run according to
 * classId, so whoever builds this must pass an owner and a task that match the id.
 */
package com.selravel.jwhelper.core.worker;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.BibleStructureDwnlTask;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel$State;

import java.util.Objects;


public final class DetailedLoader$2 implements SimpleTask {
    // selects which of the shared task bodies run() executes
    public final byte classId;
    public final Object this$0;
    public final Object val$task;

    public DetailedLoader$2(Object owner, Object task, byte classId) {
        this.classId = classId;
        this.this$0 = owner;
        this.val$task = task;
    }

    @Override
    public final void run(Throwable ex) {
        switch (classId) {
            case 0:
                ((DetailedLoader) this$0).statusCb.onEvent(new TaskStatusInfo(((TaskStage) val$task).hashCode(), null, 2));
                return;
            case 1:
                {
                    Objects.toString(ex);
                    // The time is stored only when the download raised no error and its target
                    // file exists; otherwise the last check time is left unchanged.
                    if (ex == null && ((BibleStructureDwnlTask) val$task).mTargetFile.exists()) {
                        AutoPubDownloader downloader = (AutoPubDownloader) this$0;
                        AppSettingsImpl settings = (AppSettingsImpl) downloader.library;
                        // Milliseconds since the epoch, boxed as a Long for the settings store.
                        Long now = System.currentTimeMillis();
                        settings.set(AppSettings.SET_LAST_UPDATE_CHECK, now);
                    }
                    return;
                }
            default:
                {
                    StepBibleViewModel model = (StepBibleViewModel) this$0;
                    if (ex == null) {
                        IdentFactoryBible$BibleIdKeyImpl bibleKey = (IdentFactoryBible$BibleIdKeyImpl) val$task;
                        // The new default is stored before onStepChange and reloadBibleList run,
                        // so both run after the setting has changed.
                        model.tools.getSettings().set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, bibleKey);
                        model.onStepChange();
                        model.reloadBibleList();
                    } else {
                        // On any error only the view state changes; the default Bible setting is
                        // left as it was.
                        model.stateLiveData.setValue(StepBibleViewModel$State.LOADING_FAILED);
                    }
                    return;
                }
        }
    }
}
