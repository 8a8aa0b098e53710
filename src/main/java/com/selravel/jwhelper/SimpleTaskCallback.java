/*
 * Task-completion callback that acts on target according to type. Type 0 dismisses a dialog
 * reached through the target's fields, 1 records the settings load result and fires the loader's
 * ready callback, 2 refreshes Bible info, and any other type calls onStepChange. Only type 1 reads
 * the throwable.
 */
package com.selravel.jwhelper;

import android.app.AlertDialog;

import com.selravel.jwhelper.core.settings.AppSettingsLoader;
import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.setup.StepBaseViewModel;

public final class SimpleTaskCallback implements SimpleTask {
    public final byte type;
    public final Object target;

    public SimpleTaskCallback(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run(Throwable th) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                ((AlertDialog) ((HlPreview) ((ContMainView$3) obj).target).removeSpan).dismiss();
                return;
            case 1:
                AppSettingsLoader appSettingsLoader = (AppSettingsLoader) obj;
                // Sets readyState to 4 for incompatible settings, 5 for any other failure and 2 on
                // success; fireReadyCb(true) runs in every case.
                if (th != null) {
                    if (th instanceof IncompatibleSettingsException) {
                        appSettingsLoader.readyState = 4;
                    } else {
                        appSettingsLoader.readyState = 5;
                    }
                } else {
                    appSettingsLoader.readyState = 2;
                }
                appSettingsLoader.fireReadyCb(true);
                return;
            case 2:
                ((BibleSettingsViewModel) obj).updateBibleInfo();
                return;
            default:
                ((StepBaseViewModel) obj).onStepChange();
                return;
        }
    }
}
